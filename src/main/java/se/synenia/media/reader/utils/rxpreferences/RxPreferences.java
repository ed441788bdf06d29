/*
 * Wraps one SharedPreferences and builds a typed Preference per key. Each Preference pairs the key
 * and its default with a DataFetcher that reads and writes that type. Every call returns a new
 * Preference, so two calls with the same key give two objects over the same stored value.
 */
package se.synenia.media.reader.utils.rxpreferences;

import android.content.SharedPreferences;

import java.util.Set;

import se.synenia.media.reader.utils.rxpreferences.datafetcher.BooleanDataFetcher;
import se.synenia.media.reader.utils.rxpreferences.datafetcher.IntegerDataFetcher;
import se.synenia.media.reader.utils.rxpreferences.datafetcher.IntegerSetDataFetcher;

/** Hands out observable {@link Preference}s over one SharedPreferences file. */
public class RxPreferences {
    private final SharedPreferences preferences;

    public RxPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public Preference<Integer> getInt(String key, Integer defaultValue) {
        return new Preference<>(preferences, new IntegerDataFetcher(), key, defaultValue);
    }

    public Preference<Boolean> getBoolean(String key, Boolean defaultValue) {
        return new Preference<>(preferences, new BooleanDataFetcher(), key, defaultValue);
    }

    public Preference<Set<Integer>> getIntegerSet(String key, Set<Integer> defaultValue) {
        return new Preference<>(preferences, new IntegerSetDataFetcher(), key, defaultValue);
    }
}
