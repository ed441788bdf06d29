/*
 * Wraps one SharedPreferences key and its default, reading and writing it through a DataFetcher
 * that does the typed conversion. getValue and setValue call the fetcher directly. asObservable
 * returns a stream that, for each subscriber, first emits the current value and then re-reads and
 * emits it whenever that key changes. Each subscription owns a PreferenceListener, which is
 * registered on subscribe and unregistered when the subscriber disposes.
 */
package se.synenia.media.reader.utils.rxpreferences;

import android.content.SharedPreferences;

import se.synenia.media.reader.utils.rxpreferences.datafetcher.DataFetcher;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;

public class Preference<T> {

    private String key;
    private T defaultValue;
    private SharedPreferences preferences;
    private DataFetcher<T> dataFetcher;

    public Preference(SharedPreferences preferences, DataFetcher<T> dataFetcher, String key, T defaultValue) {
        this.preferences = preferences;
        this.dataFetcher = dataFetcher;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * Runs once per subscriber inside Observable.create, so every subscriber gets its own listener
     * bound to its own emitter.
     */
    private void subscribeListener(final DataFetcher<T> dataFetcher, final String key, ObservableEmitter<T> emitter) {
        PreferenceListener<T> listener = new PreferenceListener<>(dataFetcher, emitter, key, defaultValue);
        ObservableEmitter<T> createEmitter = emitter;
        if (!createEmitter.isDisposed()) {
            createEmitter.onNext(dataFetcher.getValue(preferences, key, defaultValue));
        }
        preferences.registerOnSharedPreferenceChangeListener(listener);
        // Unregister the listener once the subscriber disposes
        Action unregister = () -> preferences.unregisterOnSharedPreferenceChangeListener(listener);
        // The unregister action captures the listener, so the emitter keeps it strongly reachable
        // while the subscription lives; SharedPreferences holds registered listeners only weakly.
        createEmitter.setDisposable(Disposable.fromAction(unregister));
    }

    /**
     * Provides a reactive stream of preference values; the stream notifies the subscriber of the current value
     * and then notifies the subscriber of any change that happens after that.
     */
    private Observable<T> observeValue(final String key, final DataFetcher<T> dataFetcher) {
        // Cold: nothing is read or registered until a subscriber arrives.
        return Observable.create(emitter -> subscribeListener(dataFetcher, key, emitter));
    }

    public Observable<T> asObservable() {
        return observeValue(key, dataFetcher);
    }

    public T getValue() {
        return dataFetcher.getValue(preferences, key, defaultValue);
    }

    public void setValue(T value) {
        dataFetcher.setValue(preferences, key, value);
    }

    /**
     * Static, so it holds no reference to the enclosing Preference; it carries its own fetcher,
     * key and default.
     */
    public static class PreferenceListener<T> implements SharedPreferences.OnSharedPreferenceChangeListener {
        private DataFetcher<T> dataFetcher;
        private ObservableEmitter<T> emitter;
        private T defaultValue;
        private String key;

        public PreferenceListener(DataFetcher<T> dataFetcher, ObservableEmitter<T> emitter, String key, T defaultValue) {
            this.dataFetcher = dataFetcher;
            this.emitter = emitter;
            this.defaultValue = defaultValue;
            this.key = key;
        }

        @Override
        public void onSharedPreferenceChanged(final SharedPreferences preferences, final String key) {
            // SharedPreferences reports changes for every key, so other keys are ignored; equals
            // with a null key is false, so a null key emits nothing.
            if (this.key.equals(key)) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(dataFetcher.getValue(preferences, this.key, defaultValue));
                }
            }
        }
    }
}
