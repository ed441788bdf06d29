package unnamed;

import android.text.Annotation;
import android.text.SpannableString;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * Turns style annotations into styled ranges, either from Annotation spans or from <annotation>
 * tags in plain text.
 */
public abstract class SpannedStyleParser {
   public static final RegexPattern ANNOTATION_PATTERN = new RegexPattern("<annotation\\s+([^>]+)>(.*?)</annotation>");
   public static final RegexPattern ATTRIBUTE_PATTERN = new RegexPattern("(\\w+)=\"(.*?)\"");

   public static final Object parseAnnotations(CharSequence sequence, TwoArgFunction callback) {
      boolean isSpanned = sequence instanceof Spanned;
      CreateOptions empty = CreateOptions.EMPTY;
      int index = 0;
      if (isSpanned) {
         Spanned spanned = (Spanned)sequence;
         // A span only counts when its key is "style" and its value names a known style; it is
         // then removed from the copy.
         Annotation[] spans = spanned.getSpans(0, spanned.length(), Annotation.class);
         if (spans.length == 0) {
            return callback.invoke(sequence, empty);
         }

         ArrayList styledSpans = new ArrayList<>();
         SpannableString string = SpannableString.valueOf(sequence);
         int length = spans.length;

         for (; index < length; index++) {
            Annotation annotation = spans[index];
            if (NullChecks.areEqual(annotation.getKey(), "style")) {
               int start = string.getSpanStart(annotation);
               int end = string.getSpanEnd(annotation);
               StyleParser parser = TextStyleKind.Companion;
               String value = annotation.getValue();
               NullChecks.checkValue(value, "getValue(...)");
               parser.getClass();
               TextStyleKind style = StyleParser.fromName(value);
               if (style != null) {
                  IndexRange range = new IndexRange(start, end, 1);
                  styledSpans.add(new StyledRange(style, range));
                  string.removeSpan(annotation);
               }
            }
         }

         return callback.invoke(string, styledSpans);
      }

      RegexPattern pattern = ANNOTATION_PATTERN;
      pattern.getClass();
      // Plain text without tags is passed to the callback unchanged.
      if (pattern.nativePattern.matcher(sequence).find()) {
         ArrayList styledSpans = new ArrayList<>();
         StringBuilder builder = new StringBuilder();
         MatchSequence matches = RegexPattern.findAll(pattern, sequence);
         SequenceIterator iterator = new SequenceIterator(matches);

         while (iterator.hasNext()) {
            MatchItem match = (MatchItem)iterator.next();
            Matcher matcher = match.matcher;
            IndexBounds bounds = Ranges.until(matcher.start(), matcher.end());
            // Copies the text between tags and replaces each tag with its content, so ranges refer
            // to the output string.
            builder.append(sequence, index, bounds.first);
            String attributes = (String)((GroupList)match.groups()).get(1);
            String content = (String)((GroupList)match.groups()).get(2);
            int start = builder.length();
            builder.append(content);
            int end = builder.length();
            MatchSequence attributeMatches = RegexPattern.findAll(ATTRIBUTE_PATTERN, attributes);
            SequenceIterator attributeIterator = new SequenceIterator(attributeMatches);

            while (attributeIterator.hasNext()) {
               MatchItem attribute = (MatchItem)attributeIterator.next();
               if (!NullChecks.areEqual((String)((GroupList)attribute.groups()).get(1), "style")) {
                  continue;
               }

               String value = (String)((GroupList)attribute.groups()).get(2);
               TextStyleKind.Companion.getClass();
               TextStyleKind style = StyleParser.fromName(value);
               if (style == null) {
                  continue;
               }

               IndexRange range = new IndexRange(start, end, 1);
               // A tag with several valid style attributes adds one range for each of them.
               styledSpans.add(new StyledRange(style, range));
            }

            // The next copy starts right after the end of the match.
            index = bounds.last + 1;
         }

         return callback.invoke(builder.append(sequence, index, sequence.length()), styledSpans);
      }

      return callback.invoke(sequence, empty);
   }
}
