/*
 * Stores an Integer under a key with putInt. A null value removes the key, and a missing key reads
 * as the caller's default.
 */
package se.synenia.media.reader.utils.rxpreferences.datafetcher;

import android.content.SharedPreferences;

public class IntegerDataFetcher implements DataFetcher<Integer> {
    @Override
    public Integer getValue(SharedPreferences preferences, String key, Integer defaultValue) {
        return preferences.contains(key) ? Integer.valueOf(preferences.getInt(key, 0)) : defaultValue;
    }

    @Override
    public void setValue(SharedPreferences preferences, String key, Integer value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            // apply changes the in-memory values at once and writes to disk in the background.
            preferences.edit().putInt(key, value).apply();
        }
    }
}
