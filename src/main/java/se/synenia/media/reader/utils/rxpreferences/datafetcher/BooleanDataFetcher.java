/*
 * Stores a Boolean under a key. A null value removes the key, and a missing key reads as the
 * caller's default.
 */
package se.synenia.media.reader.utils.rxpreferences.datafetcher;

import android.content.SharedPreferences;

public class BooleanDataFetcher implements DataFetcher<Boolean> {
    @Override
    public Boolean getValue(SharedPreferences preferences, String key, Boolean defaultValue) {
        // contains is checked first so the default can be null or differ per call, which leaves
        // the false passed to getBoolean unused.
        return preferences.contains(key) ? Boolean.valueOf(preferences.getBoolean(key, false)) : defaultValue;
    }

    @Override
    public void setValue(SharedPreferences preferences, String key, Boolean value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putBoolean(key, value).apply();
        }
    }
}
