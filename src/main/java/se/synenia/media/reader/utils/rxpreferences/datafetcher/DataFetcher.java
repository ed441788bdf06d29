/*
 * Implemented once per stored type, each using its own SharedPreferences getter and putter.
 */
package se.synenia.media.reader.utils.rxpreferences.datafetcher;

import android.content.SharedPreferences;

/** Reads and writes one type of value under a SharedPreferences key. */
public interface DataFetcher<T> {
    /**
     * Each implementation here returns defaultValue when the key is absent.
     */
    T getValue(SharedPreferences preferences, String key, T defaultValue);

    /** A null value removes the key. */
    void setValue(SharedPreferences preferences, String key, T value);
}
