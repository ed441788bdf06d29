/*
 * Wraps LocaleList.forLanguageTags, which splits comma-separated tags, so "en-US,fr" gives two
 * locales.
 */
package unnamed;

import android.os.LocaleList;

/**
 * Utilities to handle LocaleList
 */
public abstract class LocaleListUtil {

    public static LocaleList parseLocaleList(String languageListString) {
        return LocaleList.forLanguageTags(languageListString);
    }
}
