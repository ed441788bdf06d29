/*
 * A single adapter that implements many callback interfaces and forwards each call to the delegate
 * it was built with. kind selects the behaviour only in execute and release. The other methods
 * ignore kind and cast the delegate to the type their interface needs. The caller must therefore
 * pair delegate and kind with the method it will invoke; a mismatch appears as ClassCastException.
 * execute runs one of several SQLite event-store jobs inside a transaction, and release completes
 * or cancels its delegate. The remaining callbacks forward to a view model, a TTS service or
 * adapter, a dialog or a latch.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledFuture;

import se.synenia.media.reader.screens.usertitlepicker.UserTitlePickerDialog;
import se.synenia.media.reader.screens.usertitlepicker.adapter.TitleAdapter;
import se.synenia.media.reader.screens.voiceselect.VoiceSelectViewModel;
import se.synenia.tts.Logger;
import se.synenia.tts.TtsAdapter;
import se.synenia.tts.TtsService;

public final class ServiceCallbacks implements TtsService.OnAdditionalTtsInstancesCreatedListener, Logger, Executable, TitleAdapter.TitleClickListener, Releasable, TriFunction, ServiceMarker, OpenHelperFactory {
    /**
     * Receiver of every callback. Its runtime type must match the method invoked, for example a
     * Context for create or a CountDownLatch for onResult.
     */
    public final Object delegate;
    public final int kind;

    public ServiceCallbacks(Object delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override // unnamed.TriFunction
    public final Object apply(Object obj, Object obj2, Object obj3) {
        // Forwards the three inputs unchanged to the view model's voice mapping; kind is not
        // consulted.
        return VoiceSelectViewModel.mapVoices((VoiceSelectViewModel) this.delegate, (VoiceInfo) obj, (VoiceFilter) obj2, (List) obj3);
    }

    @Override // unnamed.OpenHelperFactory
    public final OpenHelper create(OpenHelperConfiguration openHelperConfiguration) {
        Context context = (Context) this.delegate;
        String str = openHelperConfiguration.name;
        OpenHelperCallback openHelperCallback = openHelperConfiguration.callback;
        Intrinsics.checkNotNullParameter(openHelperCallback, "callback");
        // A null or empty name is rejected before any helper is built. For example, "" throws
        // IllegalArgumentException.
        if (str == null || str.length() == 0) {
            throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.");
        }
        return new FrameworkOpenHelper(context, str, openHelperCallback, true, true);
    }

    @Override // unnamed.Executable
    public final Object execute() {
        SqliteEventStore eventStore;
        SQLiteDatabase readableDatabase;
        Object valueOf;
        // Kinds 2, 3 and 4 run event-store maintenance jobs. Any other kind, including 0 and 1,
        // dispatches stored events and returns null.
        switch (this.kind) {
            case 2:
                eventStore = (SqliteEventStore) (EventSink) this.delegate;
                eventStore.getClass();
                int version = MetricsReport.VERSION;
                ClientBuilder clientBuilder = new ClientBuilder();
                clientBuilder.store = null;
                clientBuilder.handler = new ArrayList();
                clientBuilder.pending = null;
                clientBuilder.seen = "";
                HashMap hashMap = new HashMap();
                readableDatabase = eventStore.getDatabase();
                readableDatabase.beginTransaction();
                try {
                    // The query result, which runQuery builds with a RowMapper that holds the
                    // store, the map and the builder, becomes the return value.
                    // setTransactionSuccessful is reached only if the query does not throw.
                    // endTransaction in finally closes the transaction either way.
                    valueOf = (MetricsReport) SqliteEventStore.runQuery(readableDatabase.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new RowMapper(eventStore, hashMap, clientBuilder, 14));
                    readableDatabase.setTransactionSuccessful();
                } finally {
                    readableDatabase.endTransaction();
                }
                break;
            case 3:
                eventStore = (SqliteEventStore) ((DatabaseHandle) this.delegate);
                // Events older than the retention window are selected. For example, now =
                // 100,000,000 and maxAgeMs = 86,400,000 give a cutoff of 13,600,000.
                long cutoff = eventStore.clock.now() - eventStore.retention.maxAgeMs;
                readableDatabase = eventStore.getDatabase();
                readableDatabase.beginTransaction();
                try {
                    String[] strArr = {String.valueOf(cutoff)};
                    // The per-transport counts are recorded as MESSAGE_TOO_OLD drops before the
                    // rows are deleted. Both steps share one transaction, so a failure before
                    // setTransactionSuccessful does not commit the delete.
                    Cursor rawQuery = readableDatabase.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", strArr);
                    try {
                        while (rawQuery.moveToNext()) {
                            eventStore.recordDrop(rawQuery.getInt(0), EventFailureReason.MESSAGE_TOO_OLD, rawQuery.getString(1));
                        }
                    } finally {
                        // Closed in finally so that the cursor is released even if recordDrop
                        // throws.
                        rawQuery.close();
                    }
                    // Returns the number of deleted rows, boxed as an Integer.
                    valueOf = Integer.valueOf(readableDatabase.delete("events", "timestamp_ms < ?", strArr));
                    readableDatabase.setTransactionSuccessful();
                } finally {
                    readableDatabase.endTransaction();
                }
                break;
            case 4:
                eventStore = (SqliteEventStore) ((EventSink) ((DbHolder) this.delegate).store);
                readableDatabase = eventStore.getDatabase();
                readableDatabase.beginTransaction();
                try {
                    // Clearing the drop records and stamping the upload time share one
                    // transaction, so neither is committed unless setTransactionSuccessful is
                    // reached. The result is null.
                    readableDatabase.compileStatement("DELETE FROM log_event_dropped").execute();
                    readableDatabase.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + eventStore.clock.now()).execute();
                    readableDatabase.setTransactionSuccessful();
                    valueOf = null;
                } finally {
                    readableDatabase.endTransaction();
                }
                break;
            default:
                EventDispatcher eventDispatcher = (EventDispatcher) this.delegate;
                // Each event returned by the query with filter 3 is passed to the controller with
                // arguments 1 and false.
                for (EventQuery eventQuery : (Iterable<EventQuery>) ((SqliteEventStore) ((DatabaseHandle) eventDispatcher.store)).queryEvents(new EventQueryFilter(3))) {
                    ((MediaController) eventDispatcher.controller).dispatch(eventQuery, 1, false);
                }
                valueOf = null;
                break;
        }
        return valueOf;
    }

    @Override // unnamed.Releasable
    public final void release(ScopeJobImpl scopeJobImpl) {
        // Kind 8 completes the Intent and kind 9 sets a null result on the holder's source. Any
        // other kind cancels the ScheduledFuture without interrupting a run already in progress.
        switch (this.kind) {
            case 8:
                IntentCompletion.complete((Intent) this.delegate);
                return;
            case 9:
                ((ResultHolder) this.delegate).source.setResult(null);
                return;
            default:
                ((ScheduledFuture) this.delegate).cancel(false);
                return;
        }
    }

    @Override // se.synenia.tts.Logger
    public final void log(String str) {
        ((TtsAdapter) this.delegate).debugLog(str);
    }

    @Override // se.synenia.tts.TtsService.OnAdditionalTtsInstancesCreatedListener
    public final void onAdditionalTtsInstancesCreated(List list) {
        TtsService.runInitializeTts((TtsService) this.delegate, list);
    }

    @Override // se.synenia.media.reader.screens.usertitlepicker.adapter.TitleAdapter.TitleClickListener
    public final void onTitleClick(int i) {
        UserTitlePickerDialog.selectTitle((UserTitlePickerDialog) this.delegate, i);
    }

    /**
     * Counts the latch down once, releasing waiters when it reaches zero, and returns null.
     */
    @Override // unnamed.ServiceMarker
    public final Object onResult(ScopeJobImpl scopeJobImpl) {
        ((CountDownLatch) this.delegate).countDown();
        return null;
    }
}
