/*
 * Turns the plain string of a spanned text into sentence ranges once, in the constructor, and
 * hands them to the parent level, while length, text and content answer from the spanned text and
 * the view. generateSentenceLevels first cuts fragment ranges, then walks each fragment with
 * getSentenceRange, which scans backward for where a sentence begins and forward for where it
 * ends. The two static stateful conditions remember the last character they saw, so they are
 * shared state that getSentenceRange resets before every scan.
 */
package se.synenia.media.reader.reader;

import android.text.Spanned;

import java.util.ArrayList;

import se.synenia.media.reader.widget.ReaderTextView;

/**
 * Splits the text into fragments at blank lines and each fragment into sentences,
 * where a sentence ends at whitespace following ".", "!" or "?", or at a newline.
 */
class TextViewLevel extends DocumentLevel<FragmentLevel, SentenceLevel, ReaderTextView> {

	private static final Condition<Character> isNotWhitespace = new NotWhitespaceCondition();
	/**
	 * Read forward, it matches a newline, or whitespace whose previous character is '.', '!' or
	 * '?'. The match index becomes the exclusive sentence end, so the delimiter stays in the range
	 * and the whitespace does not. Right after a reset, only a newline can match.
	 */
	private static final StatefulCondition isNewlineOrWhitespaceAfterDelimiter = new StatefulCondition() {
		@Override
		public boolean apply(Character curChar) {
			if (curChar == null) {
				return false;
			}

			if (curChar.equals('\n')) {
				prevChar = curChar;
				return true;
			}

			if (prevChar == null) {
				prevChar = curChar;
				return false;
			}

			boolean outcome = false;

			if (".!?".indexOf(prevChar) != -1 && Character.isWhitespace(curChar)) {
				outcome = true;
			}

			prevChar = curChar;

			return outcome;
		}
	};
	/**
	 * Used in backward scans, where prevChar is the character to the right. It matches a newline,
	 * or a delimiter directly followed by whitespace, which is the end of the sentence before the
	 * one being sought.
	 */
	private static final StatefulCondition isNewlineOrDelimiterAfterWhitespace = new StatefulCondition() {
		@Override
		public boolean apply(Character curChar) {
			if (curChar == null) {
				return false;
			}

			if (curChar.equals('\n')) {
				prevChar = curChar;
				return true;
			}

			if (prevChar == null) {
				prevChar = curChar;
				return false;
			}

			boolean outcome = false;

			if (Character.isWhitespace(prevChar) && ".!?".indexOf(curChar) != -1) {
				outcome = true;
			}

			prevChar = curChar;

			return outcome;
		}
	};

	private final ReaderTextView readerTextView;
	private final Spanned spanned;

	public TextViewLevel(ReaderTextView readerTextView, Spanned spanned) {
		super(SentenceLevel.class, generateSentenceLevels(spanned.toString()));
		this.readerTextView = readerTextView;
		this.spanned = spanned;
	}

	public static boolean isNonWhitespace(Character c) {
		return !Character.isWhitespace(c);
	}

	/**
	 * Any negative increment becomes -1 and any other becomes 1. Returns the first matching index,
	 * or -1 once the scan leaves the string.
	 */
	private static int findFirst(int start, int increment, String text, Condition<Character> condition) {
		if (increment < 0) {
			increment = -1;
		} else {
			increment = 1;
		}

		for (int pos = start; pos >= 0 && pos < text.length(); pos += increment) {
			if (condition.apply(text.charAt(pos))) {
				return pos;
			}
		}
		return -1;
	}

	private static int findFirstAfter(int start, String text, Condition<Character> condition) {
		int result = findFirst(start + 1, 1, text, condition);
		if (result == -1) {
			return text.length();
		}
		return result;
	}

	/**
	 * A match at start itself is returned, so a newline at start ends the earlier sentence. Returns -1
	 * when there is no earlier match, which findFirstAfter turns into a search from index 0.
	 */
	private static int findFirstBefore(int start, String text, Condition<Character> condition) {
		int result = findFirst(start, -1, text, condition);
		if (result <= start) {
			return result;
		}
		return findFirst(start - 1, -1, text, condition);
	}

	private static SentenceLevel[] generateSentenceLevels(String textString) {
		ArrayList<Range> fragmentRanges = new ArrayList<>();
		int lastNewlineIndex = 0;
		while (true) {
			// Fragment ranges leave out both newlines, so "A\n\nB" yields (0,1) and (3,4). A text
			// ending in "\n\n" adds no empty trailing fragment.
			int nextNewlineIndex = textString.indexOf("\n\n", lastNewlineIndex);
			if (nextNewlineIndex >= 0) {
				fragmentRanges.add(new Range(lastNewlineIndex, nextNewlineIndex));
				lastNewlineIndex = nextNewlineIndex + 2;
			} else {
				if (textString.length() > lastNewlineIndex) {
					fragmentRanges.add(new Range(lastNewlineIndex, textString.length()));
				}
				break;
			}
		}

		ArrayList<Range> sentenceRanges = new ArrayList<>();
		for (Range fragmentRange : fragmentRanges) {
			int currentIndex = fragmentRange.start;
			while (true) {
				// Tracing "Hi. Yo!": from 0 this gives (0,3), covering "Hi.". From 3, the backward
				// scan stops at the '.', the start skips the space to 4, and the end runs to the
				// string end, giving (4,7). From 7, the range is empty.
				Range sentenceRange = getSentenceRange(currentIndex, textString);

				// End of fragment.
				if (sentenceRange.length() == 0) {
					break;
				}

				// Sentence's end exceeds fragment's range or is equal to the sentence's start,
				// meaning we've reached the end and should continue to next fragment.
				if (sentenceRange.end > fragmentRange.end || sentenceRange.end == currentIndex) {
					break;
				}

				sentenceRanges.add(sentenceRange);
				// The next scan starts at this sentence's end. When that end is the newline
				// closing the fragment, the next range lies in the following fragment, and the end
				// check above stops the loop.
				currentIndex = sentenceRange.end;
			}
		}

		SentenceLevel[] result = new SentenceLevel[sentenceRanges.size()];
		final int length = sentenceRanges.size();
		for (int i = 0; i < length; i++) {
			result[i] = new SentenceLevel(sentenceRanges.get(i));
		}
		return result;
	}

	private static Range getSentenceRange(int index, String text) {
		if (index < 0) {
			return new Range(0, 0);
		}

		if (index >= text.length()) {
			return new Range(text.length(), text.length());
		}

		// The start is the first non-whitespace after the newline or delimiter found at or before
		// index, or the first non-whitespace of the text when none is found. If only whitespace
		// follows, start and end both become text.length().
		isNewlineOrDelimiterAfterWhitespace.reset();
		int sentenceStart = findFirstBefore(index, text, isNewlineOrDelimiterAfterWhitespace);
		sentenceStart = findFirstAfter(sentenceStart, text, isNotWhitespace);

		isNewlineOrWhitespaceAfterDelimiter.reset();
		int sentenceEnd = findFirstAfter(sentenceStart, text, isNewlineOrWhitespaceAfterDelimiter);

		return new Range(sentenceStart, sentenceEnd);
	}

	@Override
	public int length() {
		return spanned.length();
	}

	@Override
	public String text() {
		return spanned.toString();
	}

	@Override
	public ReaderTextView content() {
		return readerTextView;
	}

	private static final class NotWhitespaceCondition implements Condition<Character> {

		@Override
		public boolean apply(Character object) {
			return isNonWhitespace(object);
		}
	}

	interface Condition<T> {
		boolean apply(T object);
	}

	public abstract static class StatefulCondition implements Condition<Character> {
		Character prevChar = null;

		public void reset() {
			prevChar = null;
		}
	}
}
