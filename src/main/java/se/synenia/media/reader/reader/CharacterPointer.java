package se.synenia.media.reader.reader;

/* Points at a character in a sentence. The index is normalized modulo the sentence length,
   so negative indices count from the end of the sentence.
*/

public class CharacterPointer {

    final SentencePointer sentencePointer;
    final int index;

    public CharacterPointer(SentencePointer sentencePointer, int index) {
        this.sentencePointer = sentencePointer;
        int sentenceLength = sentencePointer.length();
        // An empty sentence maps every index to 0 to avoid division by zero.
        if (sentenceLength <= 0) {
            this.index = 0;
        } else if (index >= 0) {
            this.index = index % sentenceLength;
        } else {
            // Example with length 5: index -1 gives (5 - 1) % 5 = 4 and index -5 gives (5 - 0) % 5
            // = 0; the outer modulo keeps the result in 0..length-1.
            this.index = (sentenceLength - ((-index) % sentenceLength)) % sentenceLength;
        }
    }

    private static final CharPredicate isWhitespace = Character::isWhitespace;


    private static final CharPredicate isNotWhitespace = CharacterPointer::isNotWhitespaceChar;

    interface CharPredicate {
        boolean matches(char c);
    }

    public static boolean isNotWhitespaceChar(Character c) {
        return !Character.isWhitespace(c);
    }

    // direction = +1 or -1
    // start is index of starting character which will be included in search
    private static int findFirst(int start, int direction, String text, CharPredicate isWhatToFind) {
        int current = start;
        while (current >= 0 && current < text.length()) {
            if (isWhatToFind.matches(text.charAt(current))) {
                return current;
            }
            current += direction;
        }
        return -1;
    }

    // result is index one past word end or text.length()
    private static int findFirstAfter(int start, String text, CharPredicate isWhatToFind) {
        // Searches from start + 1, so the character at start itself is never matched.
        int result = findFirst(start + 1, 1, text, isWhatToFind);
        if (result == -1) {
            result = text.length();
        }
        return result;
    }

    // result is index one before word start or -1
    private static int findFirstBefore(int start, String text, CharPredicate isWhatToFind) {
        return findFirst(start - 1, -1, text, isWhatToFind);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CharacterPointer that = (CharacterPointer) o;

        if (index != that.index) return false;
        if (!sentencePointer.equals(that.sentencePointer)) return false;

        return true;
    }

    public Range getWordRange() {
        return getWordRange(index, sentencePointer.text());
    }

    @Override
    public int hashCode() {
        int result = sentencePointer.hashCode();
        result = 31 * result + index;
        return result;
    }

    public CharacterPointer offsetBy(int offset) {
        return Document.documentOf(this).characterAtPositionInDocument(Document.positionInDocument(this) + offset);
    }

    public int positionInSentence() {
        return index;
    }

    // returns range of word containing character at index or of the next word if character at index is whitespace
    public static Range getWordRange(int index, String sentence) {
        if (index < 0) {
            return new Range(0, 0);
        }
        if (index >= sentence.length()) {
            return new Range(sentence.length(), sentence.length());
        }
        if (Character.isWhitespace(sentence.charAt(index))) {
            // From whitespace, the result is the next word; if only whitespace follows, both ends
            // are text.length() and the range is empty.
            int startOfNextWord = findFirstAfter(index, sentence, isNotWhitespace);
            int endOfNextWord = findFirstAfter(startOfNextWord, sentence, isWhitespace);
            return new Range(startOfNextWord, endOfNextWord);
        } else {
            // -1 from findFirstBefore becomes 0 here, so a word at sentence start begins at index
            // 0.
            int startOfWord = findFirstBefore(index, sentence, isWhitespace) + 1;
            int endOfWord = findFirstAfter(index, sentence, isWhitespace);
            return new Range(startOfWord, endOfWord);
        }
    }
}
