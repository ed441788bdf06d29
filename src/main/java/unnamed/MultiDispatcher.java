/*
 * Adapts many single-method callback interfaces onto one class: each instance holds a kind tag and
 * two captured objects, and each interface method casts those objects to the types it needs and
 * forwards them, with the callback's own arguments, to a static helper or instance method. Methods
 * that serve several uses (execute, consume, onDone, compute and the one-argument apply) pick
 * their body by kind; the rest ignore it. The fields are final and set once by a constructor, so
 * one instance always dispatches the same way. A few methods do real work inline: deleting event
 * rows, batching event queries and merging their metadata, deriving platform strings for config
 * entries, and starting asynchronous work with disposal hooks.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Trace;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.messaging.EnhancedIntentService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.coroutines.ContinuationInterceptor;

import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.apprating.PrenlyAppRatingManager;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.databinding.DialogLoginBinding;
import se.synenia.media.reader.dialog.LoginModalDialog;
import se.synenia.media.reader.job.FetchCompleteIssueJob;
import se.synenia.media.reader.job.FetchThumbnailJob;
import se.synenia.media.reader.model.ReaderParagraphStyle;
import se.synenia.media.reader.model.articlereader.DocumentFragment;
import se.synenia.media.reader.model.articlereader.OnTextViewCallback;
import se.synenia.media.reader.replica.ReplicaAttachmentsView;
import se.synenia.media.reader.replica.screens.state.ReplicaSubDestination;
import se.synenia.media.reader.screens.adapter.items.RemovableItem;
import se.synenia.media.reader.screens.archive.ArchiveFragment;
import se.synenia.media.reader.screens.archive.ArchiveViewModel;
import se.synenia.media.reader.screens.archive.datasource.PagingDataSource;
import se.synenia.media.reader.screens.startpage.StartPageViewModel;
import se.synenia.media.reader.service.OnPageMediaListener;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.thread.EventCallback;
import se.synenia.media.reader.titlemanager.TitleManagerImpl;
import se.synenia.media.reader.titlemanager.model.UserTitleSelection;
import se.synenia.media.reader.utils.OneArgFunction;
import se.synenia.media.reader.utils.PrenlyDialogBuilder;
import se.synenia.media.reader.utils.TwoArgFunction;
import se.synenia.media.reader.widget.ChildLayoutCallback;
import se.synenia.media.reader.widget.ReaderPageLayout;
import se.synenia.media.reader.widget.ReaderTextView;
import se.synenia.media.reader.widget.startpage.CarouselComponentKt;
import se.synenia.media.reader.widget.startpage.CustomStringBuilder;
import se.synenia.media.reader.widget.startpage.PublicationComponentPresenter;
import se.synenia.media.reader.widget.startpage.SingleIssueComponentKt;
import se.synenia.prenly.domain.model.HttpError;
import se.synenia.prenly.domain.model.Issue;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.net.DataResult;

public final class MultiDispatcher implements
        PrenlyDialogBuilder.ButtonPressedListener,
        NativeReadyListener,
        CustomStringBuilder.OnDoneListener,
        GuardedAction,
        OnTextViewCallback,
        ResultConsumer,
        EventCallback,
        OnPageMediaListener,
        Remover,
        OneArgFunction,
        ComponentReadyListener,
        ChildLayoutCallback,
        FetchThumbnailJob.BitmapListener,
        Acceptor,
        SubscribeAction,
        StreamSubscription,
        ErrorConsumer,
        ValueConsumer,
        IssueDownloadService.IssueReadyListener,
        TwoArgFunction,
        ConfigConsumer,
        ResultHandler,
        FutureProducer {
    /**
     * Picks the body in methods that branch: 25 in execute, 5 in consume, 2 in onDone, 3 in
     * compute and 18 in apply(Object), with each method's default taking every other value; the
     * typed constructors fix 16 and 27.
     */
    public final int kind;
    /**
     * Its runtime type depends on which interface method will be called; a type that does not
     * match that method's cast throws ClassCastException only when the callback fires, not at
     * construction.
     */
    public final Object first;
    public final Object second;

    /**
     * The caller must pair kind with a first and second of the types that the matching method
     * casts to, because nothing is checked here.
     */
    public MultiDispatcher(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Kind 25 deletes event rows by id; every other kind reports each map entry as a failure. Both
     * paths return null.
     */
    @Override
    public Object execute() {
        switch (kind) {
            case 25: {
                DbHolder _this = (DbHolder) this.first;
                Iterable _ids = (Iterable) this.second;
                EventDatabase __this = (EventDatabase) _this.handle;
                // The DELETE is only built and run when at least one id exists, so an empty
                // iterable returns null without touching the database.
                if (_ids.iterator().hasNext()) {
                    __this.database().compileStatement(
                            "DELETE FROM events WHERE _id in " + EventDatabase.idList(_ids))
                            .execute();
                }
                return null;
            }
            // Unlike case 25, this path reads the sink field of the holder rather than handle.
            default: {
                DbHolder _this = (DbHolder) this.first;
                // Each key is passed as the third argument and its value as the int code; a null
                // value would throw NullPointerException when unboxed.
                for (Map.Entry<String, Integer> entry
                        : ((HashMap<String, Integer>) this.second).entrySet()) {
                    ((EventDatabase) _this.sink)
                            .reportFailure(
                                    entry.getValue().intValue(),
                                    EventFailureReason.INVALID_PAYLOD,
                                    entry.getKey());
                }
                return null;
            }
        }
    }

    @Override
    public void onError(Object arg) {
        // Forwards the error, with the captured activity and purchase request, to the activity's
        // purchase-flow error handler.
        StartPageActivity
                .onPurchaseFlowError(
                        (StartPageActivity) this.first,
                        (PurchaseRequest) this.second,
                        (Throwable) arg);
    }

    @Override
    public Object apply(Object arg1, Object arg2, Object arg3) {
        // The three callback arguments are cast to Set, Map and search result in that order, so
        // the producer must emit them in that order.
        return ArchiveViewModel.toArchiveItemData(
                (ArchiveViewModel) this.first,
                (Application) this.second,
                (Set) arg1,
                (Map) arg2,
                (PagingDataSource.SearchResult) arg3);
    }

    /**
     * Notifies first and then second with the same component; if the first listener throws, the
     * second is never called.
     */
    @Override
    public void onNativeComponentReady(final NativeComponent nativeComponent) {
        ((ComponentReadyListener) this.first).onNativeComponentReady(nativeComponent);
        ((ComponentReadyListener) this.second).onNativeComponentReady(nativeComponent);
    }

    /**
     * Runs the captured function on the executor and returns UnitResult at once; any result
     * reaches the caller through the completer, not through this return value.
     */
    @Override
    public Object produce(FutureCompleter completer) {
        Executor executor = (Executor) this.first;
        LambdaBase lambdaBase = (LambdaBase) this.second;

        // The flag starts false and is shared by the cancel handler and the runnable, which is how
        // a cancellation registered below can reach the task running on the executor.
        AtomicBoolean isActive = new AtomicBoolean(false);
        CancelHandler cancelHandler = new CancelHandler(isActive, 1);
        NoOpListener listener = NoOpListener.INSTANCE;

        // A null target means the completer cannot be cancelled; no handler is registered and the
        // task still runs.
        CancelTarget _this = completer.cancellable;
        if (_this != null) {
            _this.register(cancelHandler, listener);
        }

        // The cast holds only when second came from the Executor constructor, which stores a
        // ZeroArgFunction.
        executor.execute(new CancelableRunnable(isActive, completer, (ZeroArgFunction) lambdaBase));

        return UnitResult.INSTANCE;
    }

    @Override
    public void doLayout(final View child, int left, int top, int right, int bottom) {
        // Adds the captured Rect to the child bounds before handing off to the page layout.
        ReaderPageLayout
                .layoutChildWithMargins(
                        (ReaderPageLayout) this.first,
                        (Rect) this.second,
                        child,
                        left,
                        top,
                        right,
                        bottom);
    }

    @Override
    public void consume(Token token) {
        // Kind 5 hands the captured intent to the service and ignores the token; every other kind
        // uses the token to show a review prompt.
        switch (this.kind) {
            case 5: {
                EnhancedIntentService enhancedIntentService = (EnhancedIntentService) this.first;
                Intent intent = (Intent) this.second;
                int i = EnhancedIntentService.k;
                enhancedIntentService.a(intent);
                return;
            }
            default:
                PrenlyAppRatingManager
                        .promptReview((RatingManager) this.first, (Activity) this.second, token);
        }
    }

    @Override
    public void onButtonPressed(Dialog dialog) {
        // Runs when the confirm button is pressed, removing the captured item from the archive
        // fragment.
        ArchiveFragment.onRemoveIssueConfirmed(
                (ArchiveFragment) this.first, (RemovableItem) this.second, dialog);
    }

    @Override
    public void onDone(final String string) {
        // Kind 2 sets a carousel header from the captured string plus the finished one; other
        // kinds set a single-issue header, with the component data available for a fallback.
        switch (this.kind) {
            case 2: {
                CarouselComponentKt
                        .setHeaderPair(
                                (CarouselHeader) this.first, (String) this.second, string);
                return;
            }
            default: {
                SingleIssueComponentKt
                        .setHeaderTextWithFallback(
                                (TextView) this.first,
                                (PublicationComponentPresenter.PublicationComponentModel.PublicationComponentData) this.second,
                                string);
            }
        }
    }

    @Override
    public void onEvent(Object event) {
        // Reflectively invokes the captured method on the captured target, passing the event as
        // its argument.
        EventBus.invokeMethod((Method) this.first, this.second, event);
    }

    @Override // se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService.IssueReadyListener
    public void onIssueReady(IssueIdentifier item, Issue offlineIssue, int issueReservedSize, int pagesToDownload, int pagesToDownloadSize) {
        // Pairs the ready issue and its download sizes with the captured replica destination
        // before emitting it.
        StartPageViewModel.emitReplicaDestination(
                (StartPageViewModel) this.first,
                (ReplicaSubDestination) this.second,
                item,
                offlineIssue,
                issueReservedSize,
                pagesToDownload,
                pagesToDownloadSize);
    }

    @Override // se.synenia.media.reader.service.OnPageMediaListener
    public void onPageMedia(int spreadNumber, List paths) {
        // Registers the media paths of one spread against the captured issue identifier.
        FetchCompleteIssueJob.registerPartMedia(
                (FetchCompleteIssueJob) this.first,
                (IssueIdentifier) this.second,
                spreadNumber,
                paths);
    }

    @Override // se.synenia.media.reader.model.articlereader.OnTextViewCallback
    public void onTextView(
            int x,
            Spanned text,
            ReaderParagraphStyle style,
            ReaderTextView callback) {
        // The captured span filter decides which text is collected into the captured list.
        DocumentFragment.collectAcceptedText(
                (DocumentFragment.SpanFilter) this.first,
                (ArrayList) this.second,
                x,
                text,
                style,
                callback);
    }

    @Override // se.synenia.media.reader.job.FetchThumbnailJob.BitmapListener
    public void onThumbnailFetched(String url, Bitmap bitmap) {
        // Posts the fetched bitmap to the captured image view via the attachments view.
        ReplicaAttachmentsView.AttachmentJob
                .postThumbnail(
                        (ImageView) this.first,
                        (ReplicaAttachmentsView) this.second,
                        url,
                        bitmap);
    }

    @Override
    public void subscribe(CompletionEmitter emitter) {
        ScopeContext _this = (ScopeContext) this.first;
        SuspendLambdaBase suspendingFunction = (SuspendLambdaBase) this.second;

        // The scope is merged over an empty context; the true flag is passed through unchanged.
        ScopeContext _scope = ContextMerger
                .withDispatcher(EmptyContext.INSTANCE, _this, true);
        PooledDispatcher dispatcher = IoDispatcher.dispatcher;
        // Falls back to the pooled dispatcher when the context has no interceptor of its own
        ScopeContext _scope2 = (_scope == dispatcher)
                || (_scope.get(ContinuationInterceptor.Key) != null)
                ? _scope
                : _scope.plus(dispatcher);

        // The emitter must be a CompletionEmitterImpl, or this cast throws.
        CompletionEmitterImpl emitterImpl = (CompletionEmitterImpl) emitter;
        ScopedSubscriber scopedSubscriber = new ScopedSubscriber(_scope2, emitterImpl);

        DisposableHolder disposableHolder = new DisposableHolder(scopedSubscriber);

        // The disposable is attached before the block starts, so a disposal arriving while the
        // block runs already has the subscriber to reach.
        DisposableRefs
                .set(emitterImpl, new CompletableDisposable(disposableHolder, 0));

        // The same subscriber is passed as both receiver and completion, so the block's outcome is
        // reported back to it.
        StartMode.DEFAULT.invoke((SuspendBlock) suspendingFunction, scopedSubscriber, scopedSubscriber);
    }

    /**
     * True when the result orders at or after the captured event: a compare value of 0 or 2 gives
     * true, and -1 gives false.
     */
    @Override
    public boolean test(Object result) {
        OrderingFunction _this = (OrderingFunction) this.first;
        Object _event = this.second;

        return _this.compare(result, _event) >= 0;
    }

    /**
     * Removes the captured key from the metadata while holding the lock on the pending-requests
     * object, then returns the token unchanged.
     */
    @Override
    public Object remove(Token token) {
        PendingRequests _this = (PendingRequests) this.first;
        String _key = (String) this.second;

        // Locking on the same object as other users of it keeps this removal from interleaving
        // with their changes.
        synchronized (_this) {
            ((MetadataKey) _this.metadata).remove(_key);
            return token;
        }
    }

    @Override
    public Object compute(ContextMap context) {
        // Kind 3 times the delegate inside a named trace section; every other kind builds a
        // key/value result from the app context.
        switch (this.kind) {
            case 3: {
                String _name = (String) this.first;
                ContextSource _source = (ContextSource) this.second;

                try {
                    Trace.beginSection(_name);
                    return _source.delegate.compute(context);
                } finally {
                    Trace.endSection();
                }
            }
            // The value stays empty when the entry kind finds nothing, for example when
            // ApplicationInfo is null or no device type matches.
            default: {
                String _key = (String) this.first;
                ConfigEntry _entry = (ConfigEntry) this.second;

                String packageVersion = "";
                Context context1 = (Context) context.get(Context.class);
                switch (_entry.kind) {
                    // Kind 6 yields the target SDK as text, for example "34"; kind 7 yields the
                    // minimum SDK the same way.
                    case 6: {
                        ApplicationInfo applicationInfo = context1.getApplicationInfo();
                        if (applicationInfo != null) {
                            packageVersion =
                                    String.valueOf(applicationInfo.targetSdkVersion);
                        }
                        break;
                    }
                    case 7: {
                        ApplicationInfo applicationInfo = context1.getApplicationInfo();
                        if (applicationInfo != null) {
                            packageVersion =
                                    String.valueOf(applicationInfo.minSdkVersion);
                        }
                        break;
                    }
                    // Device types are tested in order television, watch, automotive, embedded,
                    // and the first match wins, so a device reporting two features gets the
                    // earlier name.
                    case 8:
                        if (context1.getPackageManager()
                                .hasSystemFeature(
                                        "android.hardware.type.television")) {
                            packageVersion = "tv";
                        } else if (context1.getPackageManager()
                                .hasSystemFeature(
                                        "android.hardware.type.watch")) {
                            packageVersion = "watch";
                        } else if (context1.getPackageManager()
                                .hasSystemFeature(
                                        "android.hardware.type.automotive")) {
                            packageVersion = "auto";
                        } else if (Build.VERSION.SDK_INT >= 26
                                && context1.getPackageManager()
                                .hasSystemFeature(
                                        "android.hardware.type.embedded")) {
                            packageVersion = "embedded";
                        }
                        break;
                    // Any other entry kind looks up the installer package name; when there is
                    // none, the value stays empty.
                    default: {
                        String installerPackageName =
                                context1.getPackageManager()
                                        .getInstallerPackageName(
                                                context1.getPackageName());
                        if (installerPackageName != null) {
                            packageVersion = FirebaseCommonRegistrar.a(installerPackageName);
                        }
                        break;
                    }
                }

                // The result pairs the captured key with the derived value, even when that value
                // is empty.
                return new ResultHolder(_key, packageVersion);
            }
        }
    }

    /**
     * Fixes kind 16 for the emitter subscribe; function must be a SuspendLambdaBase or the cast
     * throws here.
     */
    public MultiDispatcher(ScopeContext context, SuspendBlock function) {
        this.kind = 16;
        this.first = context;
        this.second = (SuspendLambdaBase) function;
    }

    @Override
    public void handleResult(final Object arg) {
        LoginModalDialog.dispatchLoginResult(
                (LoginModalDialog) this.first,
                (DialogLoginBinding) this.second,
                (HttpError) arg);
    }

    /**
     * Fixes kind 27 for produce; zeroArgFunction must be a LambdaBase or the cast throws here.
     */
    public MultiDispatcher(Executor executor, ZeroArgFunction zeroArgFunction) {
        this.kind = 27;
        this.first = executor;
        this.second = (LambdaBase) zeroArgFunction;
    }

    @Override
    public void apply(Object p0, Object p1) {
        // Passes both group lists and the captured function to the title cache's update method.
        TitleCache.applyUpdatedGroups(
                (TitleCache) this.first,
                (TwoArgFunction) this.second,
                (List) p0,
                (List) p1);
    }

    @Override
    public Object apply(Object p0) {
        // Kind 18 reads one batch of events with their metadata from the open database passed as
        // p0; every other kind applies a user title selection to a data result.
        switch (this.kind) {
            case 18: {
                EventDatabase eventStore = (EventDatabase) this.first;
                EventQuery eventQuery = (EventQuery) this.second;

                SQLiteDatabase database = (SQLiteDatabase) p0;
                // The first query uses the full limit, and each group after that gets only the
                // capacity left over.
                ArrayList eventsInBatch =
                        eventStore.queryEvents(database, eventQuery, eventStore.options.limit);
                // Groups are visited in enum order, skipping the query's exclude group. For
                // example, with a limit of 100 and 60 events from the first query, the next group
                // may add at most 40; once the batch is full, remaining is 0 and the loop stops.
                for (QueryGroup queryGroup : QueryGroup.values()) {
                    if (queryGroup != eventQuery.excludeGroup) {
                        int remaining =
                                eventStore.options.limit - eventsInBatch.size();
                        if (remaining <= 0) {
                            break;
                        } else {
                            eventsInBatch.addAll(
                                    eventStore.queryEvents(
                                            database,
                                            eventQuery.withGroup(queryGroup),
                                            remaining));
                        }
                    }
                }

                // Builds a selection such as "event_id IN (3,7,9)", with a comma after every id
                // except the last.
                HashMap hashMap = new HashMap();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("event_id IN (");
                for (int i = 0; i < eventsInBatch.size(); i++) {
                    stringBuilder.append(((EventRecord) eventsInBatch.get(i)).id);
                    if (i < eventsInBatch.size() - 1) {
                        stringBuilder.append(',');
                    }
                }
                stringBuilder.append(')');
                Cursor rawQuery =
                        database.query(
                                "event_metadata",
                                new String[]{"event_id", "name", "value"},
                                stringBuilder.toString(),
                                null,
                                null,
                                null,
                                null);
                // The cursor is closed in finally, so it is released even if reading a row throws.
                try {
                    while (rawQuery.moveToNext()) {
                        long eventId = rawQuery.getLong(0);
                        // Ids are boxed to Long both when stored and when looked up, so the keys
                        // match.
                        Set set = (Set) hashMap.get(eventId);
                        if (set == null) {
                            set = new HashSet();
                            hashMap.put(eventId, set);
                        }
                        set.add(new EventMetadata(rawQuery.getString(1), rawQuery.getString(2)));
                    }
                } finally {
                    rawQuery.close();
                }

                // Records that have metadata are replaced in place with a copy whose payload also
                // holds those name/value pairs; records without metadata stay as they are, and
                // list order is kept.
                ListIterator listIterator = eventsInBatch.listIterator();
                while (listIterator.hasNext()) {
                    EventRecord eventRecord = (EventRecord) listIterator.next();
                    long recordId = eventRecord.id;
                    if (hashMap.containsKey(recordId)) {
                        ContextMap contextMap = eventRecord.payload.toContext();
                        Iterator it = ((Set) hashMap.get(recordId)).iterator();
                        while (it.hasNext()) {
                            EventMetadata item = (EventMetadata) it.next();
                            contextMap.put(item.name, item.value);
                        }
                        listIterator
                                .set(
                                        new EventRecord(
                                                recordId,
                                                eventRecord.query,
                                                contextMap.build()));
                    }
                }
                return eventsInBatch;
            }
            default: {
                TitleManagerImpl _this = (TitleManagerImpl) this.first;
                // Forwards the data result, with the captured manager and selection, to the
                // user-selection helper.
                return TitleManagerImpl
                        .applyUserSelection(
                                _this, (UserTitleSelection) this.second, (DataResult) p0);
            }
        }
    }

    @Override
    public void subscribe(Registrar sink) {
        ScopeContext _outerScope = (ScopeContext) this.first;
        ValueStream _stateFlow = (ValueStream) this.second;

        DirectDispatcher _dispatcher = IoDispatcher.directDispatcher;
        ScopeContext _scope =
                CoroutineHelper.withContext(_dispatcher, _outerScope);
        StartMode _startMode = StartMode.ATOMIC;
        // The sink must be a Disposer, or this cast throws.
        Disposer disposer = (Disposer) sink;
        SuspendingTaskLambda _lifecycleScope = new SuspendingTaskLambda(
                _stateFlow, disposer, null, 22);
        RunningJob _job = Launcher.launch(RootScope.INSTANCE, _scope, _startMode, _lifecycleScope);
        DisposableHolder _holder = new DisposableHolder(_job);
        DisposableRefs
                .set(disposer, new CompletableDisposable(_holder, 0));
    }
}
