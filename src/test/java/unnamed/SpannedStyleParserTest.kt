/*
 * Checks that parseAnnotations drops the annotation tags and turns each known style into a range
 * of the plain text.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The <annotation style="..."> markup of the app's strings.
 */
@RunWith(RobolectricTestRunner::class)
class SpannedStyleParserTest {

    /**
     * Copies the callback's text and ranges out so assertEquals can compare them.
     */
    private fun parse(text: String): Pair<String, List<StyledRange>> =
        SpannedStyleParser.parseAnnotations(text) { src, ranges -> src.toString() to ranges.toList() }

    @Test
    fun annotatedPartsBecomeStyledRangesOfThePlainText() {
        val (text, ranges) = parse("Read the <annotation style=\"link\">terms</annotation> and <annotation style=\"link\">policy</annotation>.")

        assertEquals("Read the terms and policy.", text)
        // A range starts at the first annotated character and ends one past the last: terms fills
        // 9 to 13, policy 19 to 24.
        assertEquals(listOf(StyledRange(TextStyleKind.Link, 9..14), StyledRange(TextStyleKind.Link, 19..25)), ranges)
    }

    @Test
    fun unknownStylesAndPlainTextAreLeftAlone() {
        assertEquals("A bold word" to emptyList<StyledRange>(), parse("A <annotation style=\"bold\">bold</annotation> word"))
        assertEquals("No markup" to emptyList<StyledRange>(), parse("No markup"))
    }
}
