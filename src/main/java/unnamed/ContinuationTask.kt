/*
 * Runs one of eight coroutine bodies, chosen by `type`, through a single two-argument suspend
 * lambda. The constructors store captured values in `arg1`..`arg4`. `invoke` calls `create` to
 * build a fresh copy holding the first argument, then starts that copy's `invokeSuspend` with
 * `Unit`. `invokeSuspend` is a state machine keyed on `label`: before each suspending call it sets
 * the next `label` and saves needed locals into `receiver` and `arg1`..`arg3`, and on resume it
 * re-enters the matching branch. Because those fields are reused as saved state, their meaning
 * depends on both `type` and `label`.
 */
package unnamed

import androidx.work.impl.WorkDatabase_Impl
import java.nio.charset.Charset

/**
 * Each instance carries one variant. `type` picks the branch in `create` and `invokeSuspend`, and
 * `arg1`..`arg4` start out as that variant's captured values.
 */
class ContinuationTask(
    var arg1: Any?,
    var arg2: Any?,
    var arg3: Any?,
    val arg4: Any?,
    completion: Continuation?,
    val type: Int
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * Zero before the first run, and set to the next resume point just before each suspending
     * call; a value the variant does not handle makes `invokeSuspend` throw
     * `IllegalStateException`.
     */
    var label = 0
    /**
     * Holds the value passed to `invoke` for most variants; type 5 rewrites it before each
     * suspension, and type 6 stores its job here while suspended.
     */
    var receiver: Any? = null

    /**
     * Type 5 keeps the dispatcher in `arg4`, leaving `arg1`..`arg3` free for state saved across
     * suspensions.
     */
    constructor(dispatcher: EventDispatcher?, completion: Continuation?) :
        this(null, null, null, dispatcher, completion, 5)

    /**
     * Type 6 leaves `arg1` null at first; it later holds the dispose handle while the body is
     * suspended.
     */
    constructor(
        recomposer: Recomposer?,
        block: RecomposeBlock?,
        frameClock: FrameClock?,
        completion: Continuation?
    ) : this(null, recomposer, block, frameClock, completion, 6)

    /**
     * Type 2 keeps the sources in `arg3` and the entries in `arg4`; `create` then puts the
     * starting value in `arg2`, and `arg1` later holds the iterator.
     */
    constructor(sources: List<*>?, entries: ArrayList<*>?, completion: Continuation?) :
        this(null, null, sources, entries, completion, 2)

    /**
     * Builds a new instance with the same captured values and type, so each invocation gets its
     * own state machine starting at `label` 0. Types 2, 5 and 6 go through the secondary
     * constructors, which put each value back into the slot it was read from.
     */
    override fun create(value: Any?, completion: Continuation): Continuation {
        val cont: ContinuationTask
        when (type) {
            1 -> {
                cont = ContinuationTask(
                    arg1 as WorkDatabase_Impl?,
                    arg2 as Collector?,
                    arg3 as Array<String>?,
                    arg4 as QueryBlock?,
                    completion,
                    1
                )
            }
            0 -> {
                cont = ContinuationTask(
                    arg1 as Session?,
                    arg2 as Controller?,
                    arg3 as SessionTarget?,
                    arg4 as Job?,
                    completion,
                    0
                )
            }
            2 -> {
                cont = ContinuationTask(
                    arg3 as List<*>?,
                    arg4 as ArrayList<*>?,
                    completion
                )
            }
            3 -> {
                cont = ContinuationTask(
                    arg1 as Host?, arg2 as Mode?, arg3 as ExecutionContext?, arg4 as FlowSource?, completion, 3
                )
            }
            4 -> {
                cont = ContinuationTask(
                    arg1 as StreamEncoder?,
                    arg2,
                    arg3 as Serializer?,
                    arg4 as Charset?,
                    completion,
                    4
                )
            }
            5 -> {
                cont = ContinuationTask(
                    arg4 as EventDispatcher?, completion
                )
            }
            6 -> {
                cont = ContinuationTask(
                    arg2 as Recomposer?, arg3 as RecomposeBlock?, arg4 as FrameClock?, completion
                )
            }
            else -> {
                // Any type outside 0 to 6 is rebuilt as type 7.
                cont = ContinuationTask(
                    arg1 as GestureScope?,
                    arg2 as GestureState?,
                    arg3 as GestureConfig?,
                    arg4 as GestureHandler?,
                    completion,
                    7
                )
            }
        }
        // the list variant keeps its starting value in arg2, all others in receiver
        if (type == 2) {
            cont.arg2 = value
        } else {
            cont.receiver = value
        }
        return cont
    }

    /**
     * The casts only check the argument's type and pass it through unchanged; type 2 takes it as
     * is.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val value: Any? = when (type) {
            0 -> p1 as ReceiverScope?
            1 -> p1 as CoroutineScope?
            2 -> p1
            3 -> p1 as CollectorScope?
            4 -> p1 as WriteChannel?
            else -> p1 as CoroutineScope?
        }
        // Returns whatever the new instance's first step returns: a final value, or the suspension
        // marker if it suspended.
        return (create(value, p2 as Continuation) as ContinuationTask).invokeSuspend(Unit)
    }

    /**
     * `result` is the value the last suspending call resumed with, and `throwOnFailure` rethrows a
     * failure carried in it before any work continues.
     */
    override fun invokeSuspend(result: Any?): Any? {
        when (type) {
            0 -> {
                val target = arg3 as SessionTarget?
                val controller = arg2 as Controller?
                val session = arg1 as Session?
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                // Label 0 gives the session a new handle built from the controller and target,
                // then runs the session with two callbacks; label 1 only checks the resumed result
                // and ends with `Unit`.
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        val scope = receiver as ReceiverScope?
                        session!!.handle = Controller.createHandle(controller, target)
                        val scopeCallback = ScopeCallback(controller, arg4 as Job?, scope, 4)
                        val sessionCallback = SessionCallback(controller, session, target, 3)
                        // `label` is set before the call, so a resume lands in branch 1 instead of
                        // repeating the setup.
                        label = 1
                        if (session.run(scopeCallback, sessionCallback, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> CoroutineUtils.throwOnFailure(result)
                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                return Unit
            }
            1 -> {
                val database = arg1 as WorkDatabase_Impl?
                var outcome: Any = Unit
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        val scope = receiver as CoroutineScope
                        // Puts one `Unit` into the observer channel up front, so the channel
                        // already holds a pending element when it is handed to `QueryLauncher`.
                        val observerChannel = ChannelUtils.channel(-1, 6, null)
                        val observer = TableObserver(arg3 as Array<String>?, observerChannel)
                        observerChannel.trySend(Unit)
                        if (scope.coroutineContext.get(TransactionMarker.KEY) != null) {
                            throw ClassCastException()
                        }
                        // The dispatcher is cached in the database's `backingFieldMap` under
                        // `"QueryDispatcher"`. The first run wraps `internalQueryExecutor`; later
                        // runs of this branch on the same database reuse the stored object.
                        val fieldMap = database!!.backingFieldMap
                        var queryDispatcher = fieldMap.get("QueryDispatcher")
                        if (queryDispatcher == null) {
                            queryDispatcher = CoroutineUtils.asDispatcher(database.internalQueryExecutor)
                            fieldMap.put("QueryDispatcher", queryDispatcher)
                        }
                        val dispatcher = queryDispatcher as Dispatcher
                        val resultChannel = ChannelUtils.channel(0, 7, null)
                        // The query coroutine is launched as a child of `scope` on that dispatcher
                        // and is given `resultChannel`, which `emitAll` then forwards to the
                        // collector.
                        Coroutines.launch(
                            scope,
                            dispatcher,
                            null,
                            QueryLauncher(database, observer, observerChannel, arg4 as QueryBlock?, resultChannel, null),
                            2
                        )
                        val collector = arg2 as Collector?
                        label = 1
                        val emitted = FlowUtils.emitAll(collector, resultChannel, true, this)
                        // If `emitAll` suspended, the suspension marker is returned so the caller
                        // waits; otherwise the branch returns `Unit`.
                        if ((if (emitted !== suspended) outcome else emitted) === suspended) {
                            outcome = suspended
                        }
                    }
                    1 -> CoroutineUtils.throwOnFailure(result)
                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                return outcome
            }
            // Walks the sources with a saved iterator, carrying a current value and an entries
            // list across resumes. Label 0 takes the starting value from `arg2`; label 2 replaces
            // the value with the resumed result.
            2 -> {
                val value: Any?
                val entries: MutableList<Any?>?
                val iterator: Iterator<*>
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        value = arg2
                        val sources = arg3 as List<*>?
                        entries = arg4 as ArrayList<Any?>?
                        iterator = sources!!.iterator()
                    }
                    1 -> {
                        value = receiver
                        iterator = arg1 as Iterator<*>
                        entries = arg2 as MutableList<Any?>?
                        CoroutineUtils.throwOnFailure(result)
                        // A resumed `true` appends `ResultEntry(1, null)` to the entries before
                        // the state is saved again.
                        if (result as Boolean) {
                            entries!!.add(ResultEntry(1, null))
                            arg2 = entries
                            arg1 = iterator
                            receiver = null
                            label = 2
                            throw NullPointerException()
                        }
                    }
                    2 -> {
                        iterator = arg1 as Iterator<*>
                        entries = arg2 as MutableList<Any?>?
                        CoroutineUtils.throwOnFailure(result)
                        value = result
                    }
                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                // Once the iterator is exhausted, the carried value is the result; for an empty
                // sources list, that is the starting value from `arg2`, unchanged.
                if (!iterator.hasNext()) {
                    return value
                }
                if (iterator.next() != null) {
                    throw ClassCastException()
                }
                // The iterator, entries and value are saved into fields so that branch 1 can
                // restore them on resume.
                arg2 = entries
                arg1 = iterator
                receiver = value
                label = 1
                throw NullPointerException()
            }
            3 -> {
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        // Label 0 wraps the execution context, the flow source and the receiver
                        // scope in a `ScopedBlock`, then hands it to `FlowBuilders.runIn` with the
                        // host and mode.
                        val scope = receiver as CollectorScope?
                        val host = arg1 as Host?
                        val mode = arg2 as Mode?
                        val block = ScopedBlock(arg3 as ExecutionContext?, arg4 as FlowSource?, scope, null, 10)
                        label = 1
                        if (FlowBuilders.runIn(host, mode, block, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> CoroutineUtils.throwOnFailure(result)
                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                return Unit
            }
            4 -> {
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        val channel = receiver as WriteChannel?
                        val encoder = arg1 as StreamEncoder?
                        val source = arg2 as FlowSource
                        val serializer = arg3 as Serializer
                        val charset = arg4 as Charset?
                        label = 1
                        // Encodes the source flow into the write channel received by `invoke`,
                        // using the serializer and charset.
                        if (StreamEncoder.writeFlow(encoder, source, serializer, charset, channel, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> CoroutineUtils.throwOnFailure(result)
                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                return Unit
            }
            // Runs a send loop: it clears old events, builds a state combining the stored event
            // count with the configuration, then repeatedly waits, delays, loads a batch, prepares
            // it, sends it and handles the outcome. Labels 1 to 9 are resume points, and `step`
            // chooses where the loop continues after one.
            5 -> {
                val scope = receiver as CoroutineScope?
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                // These locals are reset on every entry, so anything needed after a suspension
                // must first be saved into `receiver` or `arg1`..`arg3`, which the resume branches
                // below read back.
                var current: StateSource? = null
                var pending: StateSource? = null
                var loaded: Any? = null
                var request: UploadRequest? = null
                var batchSettings: BatchSettings? = null
                var sendOutcome: Any? = null
                var prepared: Any? = null
                var merged: Any? = null
                var step = 0
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        val storage = (arg4 as EventDispatcher).storage as Component
                        receiver = scope
                        label = 1
                        val logger = storage.value as Logger
                        val tag = logger.tag
                        val level = LogLevel.Debug
                        // The log line is written only when the logger's minimum level is at or
                        // below `Debug`.
                        if ((logger.config as LoggerConfig).minLevel.compareTo(level) <= 0) {
                            logger.log(level, tag, "Remove old events from the storage", null)
                        }
                        // The cleanup runs on the storage's own context; if it suspends, the next
                        // resume comes in at label 1 and proceeds to build the merged state.
                        val cleanup = Coroutines.withContext(
                            storage.context as ExecutionContext?,
                            StorageTask(storage, null, 4),
                            this
                        )
                        if (cleanup === suspended) {
                            return suspended
                        }
                    }
                    1 -> CoroutineUtils.throwOnFailure(result)
                    2 -> {
                        CoroutineUtils.throwOnFailure(result)
                        merged = result
                    }
                    3 -> {
                        pending = arg1 as StateSource?
                        CoroutineUtils.throwOnFailure(result)
                        step = 1
                    }
                    4 -> {
                        pending = arg1 as StateSource?
                        CoroutineUtils.throwOnFailure(result)
                        step = 2
                    }
                    5 -> {
                        pending = arg1 as StateSource?
                        CoroutineUtils.throwOnFailure(result)
                        loaded = result
                        step = 3
                    }
                    6 -> {
                        pending = arg1 as StateSource?
                        CoroutineUtils.throwOnFailure(result)
                        prepared = result
                        step = 5
                    }
                    7 -> {
                        batchSettings = arg3 as BatchSettings?
                        request = arg2 as UploadRequest?
                        current = arg1 as StateSource?
                        CoroutineUtils.throwOnFailure(result)
                        sendOutcome = result
                        step = 4
                    }
                    8, 9 -> {
                        current = arg1 as StateSource?
                        CoroutineUtils.throwOnFailure(result)
                        step = 0
                    }
                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                // label 1 still has to combine the event count with the configuration
                if (label == 1) {
                    val storage = (arg4 as EventDispatcher).storage as Component
                    val queries = (storage.source as EventDatabase).eventQueries
                    val tables = arrayOf("event")
                    val driver = queries.driver as SqlDriver
                    val mapper = CountMapper(15)
                    val countFlow = FlowBuilders.asFlow(
                        SqlQuery(
                            -1666331394, tables, driver, "event.sq", "count",
                            "SELECT COUNT(*) FROM event", mapper
                        )
                    )
                    val context = storage.context as ExecutionContext?
                    val contextFlow = ContextFlow(countFlow, context, 0)
                    // Two sources are combined: the mapped count flow, and the configuration state
                    // from the API client.
                    val sources = arrayOf<FlowSource?>(
                        MappedFlow(contextFlow, 2),
                        ((((arg4 as EventDispatcher).apiClient as ApiClient).configState as Component).value as ObservableState)
                    )
                    val combined = MergedFlow(sources, 0)
                    receiver = scope
                    label = 2
                    // `stateIn` turns the merged flow into a state held in `scope`. A resume at
                    // label 2 receives that state as `merged`.
                    merged = FlowOperators.stateIn(combined, scope, this)
                    if (merged === suspended) {
                        return suspended
                    }
                }
                // A direct run from label 1 and a resume at label 2 both reach this point with
                // `merged` set, so the loop always begins at step 0.
                if (label == 2) {
                    current = merged as StateSource?
                    step = 0
                }
                // The steps are: 0 waits on the state; 1 delays for the send interval; 2 loads a
                // batch; 3 prepares a non-null batch; 4 handles the send outcome; any other step
                // takes the prepared request. Each suspending step sets a label from 3 to 9, and
                // the matching branch above sets `step` to the step that follows.
                loop@ while (true) {
                    when (step) {
                        0 -> {
                            // The loop's only normal exit: once `scope` is no longer active, the
                            // task returns `Unit`.
                            if (ScopeUtils.isActive(scope)) {
                                val task = DispatcherTask(arg4 as EventDispatcher?, null, 2)
                                val transformed = TransformedFlow(2, current, task)
                                val predicate = FlowPredicate(2, null)
                                receiver = scope
                                arg1 = current
                                arg2 = null
                                arg3 = null
                                label = 3
                                // Suspends until `first` finds an element, among those produced
                                // from `current` through the `DispatcherTask`, that passes
                                // `FlowPredicate`; `current` is saved in `arg1` so branch 3 can
                                // restore it.
                                if (FlowOperators.first(transformed, predicate, this) === suspended) {
                                    return suspended
                                }
                                pending = current
                                step = 1
                                continue@loop
                            }
                            return Unit
                        }
                        1 -> {
                            val logger = (arg4 as EventDispatcher).logger as Logger
                            val tag = logger.tag
                            val level = LogLevel.Debug
                            if ((logger.config as LoggerConfig).minLevel.compareTo(level) <= 0) {
                                logger.log(level, tag, "Prenlytics is waiting for the next sending interval", null)
                            }
                            // The interval is read from the settings store on every pass, so a
                            // changed setting applies to the next wait.
                            val interval = ((((arg4 as EventDispatcher).settingsStore as SettingsStore).state as ObservableState)
                                .flow.value as Settings).sendInterval.millis
                            receiver = scope
                            arg1 = pending
                            label = 4
                            if (Coroutines.delay(interval, this) === suspended) {
                                return suspended
                            }
                            step = 2
                            continue@loop
                        }
                        2 -> {
                            val dispatcher = arg4 as EventDispatcher
                            val storage = dispatcher.storage as Component
                            // The batch size is also read fresh on each pass, and loading runs on
                            // the storage context.
                            val size = (((dispatcher.settingsStore as SettingsStore).state as ObservableState)
                                .flow.value as Settings).batch.size
                            receiver = scope
                            arg1 = pending
                            label = 5
                            loaded = Coroutines.withContext(
                                storage.context as ExecutionContext?,
                                LoadBatch(size, storage, null),
                                this
                            )
                            if (loaded === suspended) {
                                return suspended
                            }
                            step = 3
                            continue@loop
                        }
                        3 -> {
                            val batch = loaded as EventBatch?
                            if (batch != null) {
                                val uploader = (arg4 as EventDispatcher).uploader as Uploader
                                receiver = scope
                                arg1 = pending
                                arg2 = null
                                label = 6
                                prepared = uploader.prepare(batch, this)
                                if (prepared === suspended) {
                                    return suspended
                                }
                                step = 5
                                continue@loop
                            }
                            request = null
                        }
                        4 -> {
                            val outcome = sendOutcome as Outcome?
                            if (outcome is Success) {
                                // `request` is restored from `arg2` by branch 7, which is the only
                                // path into step 4.
                                val events = request!!.events
                                val ids = HashSet<Any?>()
                                for (event in events as Iterable<StoredEvent>) {
                                    ids.add(event.id)
                                }
                                val context = ContextElements.NON_CANCELLABLE
                                val action = DispatcherAction(arg4 as EventDispatcher?, ids, null, 28)
                                receiver = scope
                                arg1 = current
                                arg2 = null
                                arg3 = null
                                label = 8
                                if (Coroutines.withContext(context, action, this) === suspended) {
                                    return suspended
                                }
                                step = 0
                                continue@loop
                            }
                            // An outcome that is neither `Success` nor `Failure` throws
                            // `UnexpectedBranchException`.
                            if (outcome !is Failure) {
                                throw UnexpectedBranchException(false)
                            }
                            // Only the `OutdatedConfig` error waits for a new configuration, for
                            // at most five minutes. Any other failure returns to step 0 without
                            // further action.
                            if ((outcome.error as ApiError?) == OutdatedConfig.INSTANCE) {
                                val dispatcher = arg4 as EventDispatcher
                                receiver = scope
                                arg1 = current
                                arg2 = null
                                arg3 = null
                                label = 9
                                val timeout = DurationUtils.toDuration(5, TimeScale.MINUTES)
                                val logger = dispatcher.logger as Logger
                                val tag = logger.tag
                                val level = LogLevel.Debug
                                if ((logger.config as LoggerConfig).minLevel.compareTo(level) <= 0) {
                                    logger.log(level, tag, "Prenlytics is waiting for a new server configuration", null)
                                }
                                // `batchSettings` is the value captured just before sending, which
                                // branch 7 restores from `arg3`.
                                val action = DispatcherAction(dispatcher, batchSettings, null, 29)
                                if (ChannelUtils.runWithTimeout(Coroutines.toMillis(timeout), action, this) === suspended) {
                                    return suspended
                                }
                                step = 0
                                continue@loop
                            }
                            step = 0
                            continue@loop
                        }
                        else -> request = prepared as UploadRequest?
                    }
                    // `pending` carries the state source through the wait, load and prepare steps,
                    // and becomes `current` again here.
                    current = pending
                    if (request != null) {
                        // Throws if `scope` was cancelled after preparation, before any request is
                        // sent.
                        ScopeUtils.ensureActive(scope)
                        // The batch settings in effect at send time are saved in `arg3`, so the
                        // outdated-configuration path uses the same settings after resuming.
                        batchSettings = ((((arg4 as EventDispatcher).settingsStore as SettingsStore).state as ObservableState)
                            .flow.value as Settings).batch
                        val apiClient = (arg4 as EventDispatcher).apiClient as ApiClient
                        receiver = scope
                        arg1 = current
                        arg2 = request
                        arg3 = batchSettings
                        label = 7
                        sendOutcome = apiClient.send(request, this)
                        if (sendOutcome === suspended) {
                            return suspended
                        }
                        step = 4
                    } else {
                        step = 0
                    }
                }
            }
            // Label 0 registers this coroutine's job as the recomposer's runner, adds an apply
            // observer, records the recomposer's info in the running set, invalidates every
            // composition and runs the block. The cleanup below the `if` runs on both a direct
            // finish and a resume.
            6 -> {
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                val job: Job?
                val handle: DisposeHandle?
                var failure: Throwable? = null
                if (label == 0) {
                    CoroutineUtils.throwOnFailure(result)
                    job = ContextUtils.jobOf((receiver as CoroutineScope).coroutineContext)
                    val recomposer = arg2 as Recomposer
                    // Under `stateLock`, a stored `closeCause` is rethrown. Running is refused
                    // when the state is at or below `ShuttingDown`, or when a runner job is
                    // already set.
                    synchronized(recomposer.stateLock) {
                        val cause = recomposer.closeCause
                        if (cause != null) {
                            throw cause
                        }
                        if ((recomposer.stateFlow.value as RecomposerState).compareTo(RecomposerState.ShuttingDown) <= 0) {
                            throw IllegalStateException("Recomposer shut down")
                        }
                        if (recomposer.runnerJob != null) {
                            throw IllegalStateException("Recomposer already running")
                        }
                        recomposer.runnerJob = job
                        recomposer.deriveStateLocked()
                    }
                    val callback = RecomposerCallback(arg2 as Recomposer?, 11)
                    // The global snapshot is advanced before the callback is added to the apply
                    // observers under the snapshot lock. The `DisposeHandle` built afterwards is
                    // what cleanup disposes.
                    SnapshotGlobals.advanceGlobalSnapshot(EmptyCallbacks.NOOP)
                    synchronized(SnapshotGlobals.lock) {
                        SnapshotGlobals.applyObservers =
                            CollectionUtils.plus(SnapshotGlobals.applyObservers as Collection<*>?, callback)
                    }
                    handle = DisposeHandle(callback, 26)
                    val info = (arg2 as Recomposer).info
                    // append this recomposer's info to the shared ordered set
                    while (true) {
                        // Builds a new set from the value just read and retries if another thread
                        // changed it first. For an empty set, `info` becomes both first and last,
                        // with links (end, end). For a set whose last element is L, L's next link
                        // becomes `info`, and `info` gets links (L, end). If `info` is already
                        // present, the set is unchanged and nothing is written.
                        val running = Recomposer.runningRecomposers
                        val value = running.value as PersistentSet?
                        var updated = value as OrderedPersistentSet
                        val end = EndOfChain.INSTANCE
                        val map = updated.map
                        if (!map.containsKey(info)) {
                            if (updated.isEmpty()) {
                                val newMap = map.put(info, Links(end, end))
                                updated = OrderedPersistentSet(info, info, newMap)
                            } else {
                                val last = updated.last
                                val links = map.get(last)!! as Links
                                val newMap = map.put(last, Links(links.previous, info)).put(info, Links(last, end))
                                updated = OrderedPersistentSet(updated.first, info, newMap)
                            }
                        }
                        if (value !== updated && !running.compareAndSet(value, updated)) {
                            continue
                        }
                        break
                    }
                    var outcome: Any? = null
                    // Errors from setup or from `coroutineScope` are caught into `failure`, so the
                    // cleanup still runs before the error is rethrown.
                    try {
                        val owner = arg2 as Recomposer
                        val compositions = synchronized(owner.stateLock) {
                            owner.compositionsLocked()
                        }
                        val size = compositions.size
                        for (i in 0 until size) {
                            (compositions.get(i) as Composition).invalidateAll()
                        }
                        val block = ScopedBlock(arg3 as RecomposeBlock?, arg4 as FrameClock?, null, 20)
                        // The job and handle are saved into `receiver` and `arg1`, so that a
                        // resume at label 1 can restore them for cleanup.
                        receiver = job
                        arg1 = handle
                        label = 1
                        outcome = ScopeUtils.coroutineScope(block, this)
                    } catch (e: Throwable) {
                        failure = e
                    }
                    // The suspension marker is returned only when nothing failed; a thrown error
                    // skips ahead to cleanup.
                    if (failure == null && outcome === suspended) {
                        return suspended
                    }
                } else {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    handle = arg1 as DisposeHandle?
                    job = receiver as Job?
                    try {
                        CoroutineUtils.throwOnFailure(result)
                    } catch (e: Throwable) {
                        failure = e
                    }
                }
                // Cleanup disposes the observer handle, then clears `runnerJob` only if it still
                // holds this job, so another runner that took over is left in place. It re-derives
                // the state, removes the info from the running set, and finally rethrows any saved
                // failure.
                handle!!.dispose()
                val recomposer = arg2 as Recomposer
                synchronized(recomposer.stateLock) {
                    if (recomposer.runnerJob === job) {
                        recomposer.runnerJob = null
                    }
                    recomposer.deriveStateLocked()
                }
                RunningRecomposers.remove((arg2 as Recomposer).info)
                if (failure != null) {
                    throw failure
                }
                return Unit
            }
            else -> {
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        CoroutineUtils.throwOnFailure(result)
                        // Label 0 builds a `GestureBlock` from the receiver scope and the state,
                        // config and handler, then runs it through `Gestures.forEachGesture` on
                        // the gesture scope.
                        val scope = receiver as CoroutineScope?
                        val gestureScope = arg1 as GestureScope?
                        val block = GestureBlock(
                            scope,
                            arg2 as GestureState?,
                            arg3 as GestureConfig?,
                            arg4 as GestureHandler?,
                            null
                        )
                        label = 1
                        if (Gestures.forEachGesture(gestureScope, block, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> CoroutineUtils.throwOnFailure(result)
                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                return Unit
            }
        }
    }
}
