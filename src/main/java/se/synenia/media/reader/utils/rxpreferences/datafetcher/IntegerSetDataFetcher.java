/*
 * Converts the set on every read and write. A null value removes the key, and a missing key
 * returns the caller's default instance itself.
 */
package se.synenia.media.reader.utils.rxpreferences.datafetcher;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/** Keeps a set of integers as a string set of their decimal forms. */
public class IntegerSetDataFetcher implements DataFetcher<Set<Integer>> {
    @Override
    public Set<Integer> getValue(SharedPreferences preferences, String key, Set<Integer> defaultValue) {
        // A null default tells an absent key apart from an empty stored set.
        Set<String> stored = preferences.getStringSet(key, null);
        if (stored == null) {
            return defaultValue;
        }
        // A new set is built on each read, so callers may change it without touching the stored
        // set. An element that is not a decimal integer makes Integer.valueOf throw
        // NumberFormatException.
        Set<Integer> result = new HashSet<>();
        for (String value : stored) {
            result.add(Integer.valueOf(value));
        }
        return result;
    }

    @Override
    public void setValue(SharedPreferences preferences, String key, Set<Integer> value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
            return;
        }
        // A fresh set is written, so the caller's set is never handed to SharedPreferences.
        Set<String> stored = new HashSet<>();
        for (Integer id : value) {
            stored.add(String.valueOf(id));
        }
        preferences.edit().putStringSet(key, stored).apply();
    }
}
