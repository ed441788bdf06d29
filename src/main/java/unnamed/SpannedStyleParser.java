/*
 * Extracts style ranges from text and hands the cleaned text, with those ranges, to a callback;
 * parseAnnotations returns whatever the callback returns. Spanned text is read through its
 * Annotation spans. Other text is scanned for literal annotation tags, which are removed from the
 * output. Only a key or attribute named style, whose value TextStyleKind recognizes, produces a
 * StyledRange.
 */
package unnamed;

import android.text.Annotation;
import android.text.SpannableString;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.functions.Function2;
import kotlin.ranges.IntRange;

public abstract class SpannedStyleParser {
   /**
    * Group 1 is the tag's attribute text and group 2 is the enclosed content. The lazy match stops
    * at the first closing tag, and content containing a line break does not match.
    */
   public static final Pattern ANNOTATION_PATTERN = Pattern.compile("<annotation\\s+([^>]+)>(.*?)</annotation>");
   public static final Pattern ATTRIBUTE_PATTERN = Pattern.compile("(\\w+)=\"(.*?)\"");

   public static final <T> T parseAnnotations(CharSequence sequence, Function2<? super CharSequence, ? super List<StyledRange>, ? extends T> callback) {
      boolean isSpanned = sequence instanceof Spanned;
      List<StyledRange> empty = Collections.emptyList();
      int index = 0;
      if (isSpanned) {
         Spanned spanned = (Spanned)sequence;
         Annotation[] spans = spanned.getSpans(0, spanned.length(), Annotation.class);
         // With no Annotation spans, the input goes to the callback unchanged with an empty list.
         if (spans.length == 0) {
            return callback.invoke(sequence, empty);
         }

         ArrayList<StyledRange> styledSpans = new ArrayList<>();
         // valueOf reuses the input when it is already a SpannableString, so removeSpan then
         // alters the caller's text; otherwise it alters a copy.
         SpannableString string = SpannableString.valueOf(sequence);
         int length = spans.length;

         for (; index < length; index++) {
            Annotation annotation = spans[index];
            if (Objects.equals(annotation.getKey(), "style")) {
               int start = string.getSpanStart(annotation);
               int end = string.getSpanEnd(annotation);
               String value = annotation.getValue();
               Objects.requireNonNull(value, "getValue(...)");
               TextStyleKind style = TextStyleKind.Companion.fromName(value);
               if (style != null) {
                  IntRange range = new IntRange(start, end);
                  styledSpans.add(new StyledRange(style, range));
                  // Only recognized style annotations are removed; all others stay in the returned
                  // string.
                  string.removeSpan(annotation);
               }
            }
         }

         return callback.invoke(string, styledSpans);
      }

      Pattern pattern = ANNOTATION_PATTERN;
      Matcher matcher = pattern.matcher(sequence);
      if (matcher.find()) {
         ArrayList<StyledRange> styledSpans = new ArrayList<>();
         StringBuilder builder = new StringBuilder();

         do {
            // Copies the text between the previous tag and this one, then the tag's content, so
            // start and end are positions in the rebuilt text. For example, 'Hi <annotation
            // style="x">there</annotation>!' becomes 'Hi there!' with the range 3 to 8, if x is
            // recognized.
            builder.append(sequence, index, matcher.start());
            String attributes = matcher.group(1);
            String content = matcher.group(2);
            int start = builder.length();
            builder.append(content);
            int end = builder.length();
            Matcher attributeMatcher = ATTRIBUTE_PATTERN.matcher(attributes);

            // Each recognized style attribute in one tag adds its own range over the same content.
            while (attributeMatcher.find()) {
               if (!Objects.equals(attributeMatcher.group(1), "style")) {
                  continue;
               }

               String value = attributeMatcher.group(2);
               TextStyleKind style = TextStyleKind.Companion.fromName(value);
               if (style == null) {
                  continue;
               }

               IntRange range = new IntRange(start, end);
               styledSpans.add(new StyledRange(style, range));
            }

            index = matcher.end();
         } while (matcher.find());

         // The text after the last tag is appended before the result is handed over.
         return callback.invoke(builder.append(sequence, index, sequence.length()), styledSpans);
      }

      // No tag was found, so the input is passed through unchanged.
      return callback.invoke(sequence, empty);
   }
}
