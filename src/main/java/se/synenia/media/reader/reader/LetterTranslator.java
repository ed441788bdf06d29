/*
 * Turns text into a form for spoken spelling by mapping each character below 256 through a
 * 256-entry table of strings. Most entries map a character to itself; the listed punctuation, the
 * space and four accented e letters map to a name from string resources, padded with a space on
 * each side. Characters from 256 up pass through unchanged. translate joins the results with no
 * separator, while getSpelledString puts ", " between characters. The names are read from the
 * context's resources once, in the constructor.
 */
package se.synenia.media.reader.reader;

import android.content.Context;

import se.synenia.media.reader.base.R;

/* Constructor loads translation table
   use getSpelledString to get a string with translated letters
*/
public class LetterTranslator {
    private final Context context;
    /**
     * One-element buffer reused by translate(char) to build a string for a character outside the
     * table.
     */
    private char[] ch = new char[1];
    /**
     * Indexed by char value, covering 0 to 255; é, É, è and È have code points below 256, so they
     * fit.
     */
    private String[] charTranslation = new String[256];

    public LetterTranslator(Context context) {
        this.context = context;
        // Every entry starts as its own character, so only the characters set below are renamed.
        for (int i = 0; i < 256; ++i) {
            char[] c = {(char)i};
            charTranslation[i] = new String(c);
        }

        setTranslation('.', R.string.translate_period);
        setTranslation(',', R.string.translate_comma);
        setTranslation(':', R.string.translate_colon);
        setTranslation(';', R.string.translate_semicolon);
        setTranslation('~', R.string.translate_tilde);
        setTranslation('*', R.string.translate_asterisk);
        setTranslation('_', R.string.translate_underscore);
        setTranslation('/', R.string.translate_slash);
        setTranslation('\\', R.string.translate_backslash);
        setTranslation('-', R.string.translate_minus);
        setTranslation('+', R.string.translate_plus);
        setTranslation('=', R.string.translate_equal);
        setTranslation('?', R.string.translate_question_mark);
        setTranslation('!', R.string.translate_exclamation_mark);
        setTranslation('\'', R.string.translate_single_quote);
        setTranslation('"', R.string.translate_double_quote);
        setTranslation('@', R.string.translate_at);
        setTranslation('#', R.string.translate_number);
        setTranslation('{', R.string.translate_left_brace);
        setTranslation('}', R.string.translate_right_brace);
        setTranslation('(', R.string.translate_left_parenthesis);
        setTranslation(')', R.string.translate_right_parenthesis);
        setTranslation('[', R.string.translate_left_bracket);
        setTranslation(']', R.string.translate_right_bracket);
        setTranslation('<', R.string.translate_less_than);
        setTranslation('>', R.string.translate_greater_than);
        setTranslation(' ', R.string.translate_space);

        setTranslation('é', R.string.translate_acute_e);
        setTranslation('É', R.string.translate_acute_E);
        setTranslation('è', R.string.translate_grave_e);
        setTranslation('È', R.string.translate_grave_E);
    }

    /**
     * Same lookup as getSpelledString but with nothing between characters: "a." gives "a" followed
     * by the space-padded name of the period.
     */
    private String doTranslate(String text, String[] charTranslation) {
        StringBuilder str = new StringBuilder();
        for (int i = 0, len = text.length(); i < len; ++i) {
            char c = text.charAt(i);
            // Characters with code 256 or more lie outside the table, so they are appended as they
            // are.
            if (c >= 256) {
                str.append(c);
            } else {
                str.append(charTranslation[c]);
            }
        }
        return str.toString();
    }

    private void setTranslation(char ch, int resourceId) {
        String tmp = context.getString(resourceId);
        // The spaces keep a name from running into neighbouring letters when translate joins
        // results with no separator.
        charTranslation[ch] = " " + tmp + " ";

    }

    /* Return a string where each letter is translated according to the translation table.
       Letters are separated by ", ".
    */
    public String getSpelledString(String text) {
        // Builds, for "ab", "a, b"; the ", " goes before every character except the first, so
        // empty text gives an empty string.
        StringBuilder str = new StringBuilder();
        for (int i = 0, len = text.length(); i < len; ++i) {
            if (i > 0) {
                str.append(", ");
            }
            char c = text.charAt(i);
            if (c >= 256) {
                str.append(c);
            } else {
                str.append(charTranslation[c]);
            }   
        }
        return str.toString();
    }

    /**
     * Returns the table entry for characters below 256, otherwise the character itself as a
     * one-character string.
     */
    public String translate(char c) {
        if (c >= 256) {
            ch[0] = c;
            return new String(ch);
        } else {
            return charTranslation[c];
        }
    }

    public String translate(String text) {
        return doTranslate(text, charTranslation);
    }
}
