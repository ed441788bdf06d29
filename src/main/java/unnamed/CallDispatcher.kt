/*
 * Packs several roles into four untyped slots, holder, state, cache and pending, whose contents
 * depend on the constructor used; each method casts them to the type it needs, so calling it on an
 * instance built for another role fails. As a call dispatcher, calls wait in pending,
 * promoteAndExecute moves them into the running deque in state and onto the pool kept in holder,
 * and onCallFinished removes each finished call and promotes again. Other roles wrap an
 * ActionMode.Callback, compute fling decay, forward visitor calls, cache permission checks, queue
 * messages, send event batches and chain tasks.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Message
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import java.io.InterruptedIOException
import java.util.ArrayDeque
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Dispatcher used to throttle when each call is submitted.
 */
class CallDispatcher : SubscriptionSource, ActionModeCallback {
    @JvmField
    var holder: Any? = null

    @JvmField
    var state: Any? = null

    @JvmField
    var cache: Any? = null

    @JvmField
    var pending: Any? = null

    @Synchronized
    fun getExecutorService(): ExecutorService {
        if (holder == null) {
            holder = ThreadPoolExecutor(
                0, Int.MAX_VALUE, 60, TimeUnit.SECONDS,
                SynchronousQueue(), NamedThreadFactory("${Util.clientName} Dispatcher", false)
            )
        }
        return holder as ThreadPoolExecutor
    }

    /** Signals that an async call has completed. */
    fun onCallFinished(call: AsyncCall) {
        // The host count drops before the lock is taken, so the promotion below already sees the
        // freed per-host slot.
        call.callsPerHost.decrementAndGet()
        val runningAsyncCalls = state as ArrayDeque<AsyncCall>
        synchronized(this) {
            // A call absent from the running deque was finished twice or never promoted; this
            // throws AssertionError instead of going on.
            if (!runningAsyncCalls.remove(call)) throw AssertionError("Call wasn't in-flight!")
        }
        promoteAndExecute()
    }

    /**
     * Moves ready calls from pending to the running deque under the lock, then submits them
     * outside it, so execution and failure callbacks run without the dispatcher lock held.
     * Example: with 63 running, the first ready call whose host has fewer than 5 calls is
     * promoted, and the next pass breaks at 64.
     */
    fun promoteAndExecute() {
        val executableCalls = mutableListOf<AsyncCall>()
        val isRunning: Boolean
        synchronized(this) {
            val i = (pending as ArrayDeque<AsyncCall>).iterator()
            while (i.hasNext()) {
                val asyncCall = i.next()
                if ((state as ArrayDeque<AsyncCall>).size >= 64) break // Max capacity.
                // Unlike the break above, this continues: a later call for a less busy host may
                // still fit.
                if (asyncCall.callsPerHost.get() >= 5) continue // Host max capacity.
                i.remove()
                asyncCall.callsPerHost.incrementAndGet()
                executableCalls.add(asyncCall)
                (state as ArrayDeque<AsyncCall>).add(asyncCall)
            }
            isRunning = synchronized(this) {
                (state as ArrayDeque<*>).size + (cache as ArrayDeque<*>).size
            } > 0
        }
        for (i in 0 until executableCalls.size) {
            val asyncCall = executableCalls[i]
            val executorService = getExecutorService()
            val call = asyncCall.call
            var success = false
            try {
                (executorService as ThreadPoolExecutor).execute(asyncCall)
                success = true
            } catch (e: RejectedExecutionException) {
                // A rejected call ends its exchanges with an InterruptedIOException that keeps the
                // rejection as its cause, and the callback then gets the same exception.
                val ioException = InterruptedIOException("executor rejected")
                ioException.initCause(e)
                call.noMoreExchanges(ioException)
                asyncCall.callback.onFailure(call, ioException)
            } finally {
                // A call that did not reach the executor is finished right away.
                if (!success) {
                    // Going through onCallFinished frees the running slot and host count that the
                    // promotion took, then promotes again.
                    call.client.dispatcher.onCallFinished(asyncCall)
                }
            }
        }
    }

    /**
     * Finds the wrapper for a mode by identity in the list in cache, skipping null entries, so a
     * mode keeps one ActionModeWrapper across all callbacks; an unseen mode gets a new wrapper
     * built with the Context in state and appended.
     */
    fun getOrCreateWrapper(mode: CompatActionMode): ActionModeWrapper {
        val wrappers: ArrayList<ActionModeWrapper?> = cache as ArrayList<ActionModeWrapper?>
        val size = wrappers.size
        for (i in 0 until size) {
            val wrapper: ActionModeWrapper? = wrappers[i]
            if (wrapper != null && wrapper.wrappedMode === mode) {
                return wrapper
            }
        }
        val wrapper = ActionModeWrapper(state as Context, mode)
        wrappers.add(wrapper)
        return wrapper
    }

    override fun onActionItemClicked(mode: CompatActionMode, item: MenuItem): Boolean {
        return (holder as ActionMode.Callback).onActionItemClicked(
            getOrCreateWrapper(mode),
            MenuItemWrapper(state as Context, item as CompatMenuItem)
        )
    }

    /**
     * The menu wrapper is stored in the map in pending keyed by the original menu, so
     * onCreateActionMode and onPrepareActionMode hand the callback the same wrapped object for one
     * menu.
     */
    override fun onCreateActionMode(mode: CompatActionMode, menu: Menu): Boolean {
        val callback = holder as ActionMode.Callback
        val wrapper = getOrCreateWrapper(mode)
        val menus = pending as SimpleMap<Menu, Menu>
        var wrappedMenu = menus.get(menu)
        if (wrappedMenu == null) {
            wrappedMenu = MenuWrapper(state as Context, menu as CompatMenu)
            menus.put(menu, wrappedMenu)
        }
        return callback.onCreateActionMode(wrapper, wrappedMenu)
    }

    override fun onDestroyActionMode(mode: CompatActionMode) {
        (holder as ActionMode.Callback).onDestroyActionMode(getOrCreateWrapper(mode))
    }

    override fun onPrepareActionMode(mode: CompatActionMode, menu: Menu): Boolean {
        val callback = holder as ActionMode.Callback
        val wrapper = getOrCreateWrapper(mode)
        val menus = pending as SimpleMap<Menu, Menu>
        var wrappedMenu = menus.get(menu)
        if (wrappedMenu == null) {
            wrappedMenu = MenuWrapper(state as Context, menu as CompatMenu)
            menus.put(menu, wrappedMenu)
        }
        return callback.onPrepareActionMode(wrapper, wrappedMenu)
    }

    /**
     * Delegates to the function in pending that the storage-manager constructor built with
     * memoize, passing classId and list as one ClassRequest, and casts the result to
     * ClassDescriptor.
     */
    fun findClass(classId: ClassId, list: List<*>): ClassDescriptor {
        return (pending as MemoizedFunction).invoke(ClassRequest(classId, list)) as ClassDescriptor
    }

    /**
     * Computes the value at which each component of the fling comes to rest.
     */
    fun calculateTarget(initialValue: Vector, initialVelocity: Vector): Vector {
        // The output vector is created once in pending and reused, so each call overwrites the
        // previous result; a caller that keeps it must copy it.
        if (pending == null) {
            pending = initialValue.newVector()
        }
        for (i in 0 until (pending as Vector).size()) {
            val spec = holder as DecaySpec
            val value = initialValue.get(i)
            val velocity = initialVelocity.get(i)
            val flingPhysics = spec.flingPhysics as FlingPhysics
            val deceleration = flingPhysics.splineDeceleration(velocity)
            val rate = FlingConstants.decelerationRate
            val scale = flingPhysics.friction * flingPhysics.coefficient
            // Distance is exp(rate / (rate - 1) * deceleration) * friction * coefficient, and the
            // sign of the velocity sets the direction. Example: value 100, velocity -500 and
            // distance 200 give a target of -100; zero velocity keeps the value.
            val distance = (Math.exp(rate / (rate - 1.0) * deceleration) * scale).toFloat()
            (pending as Vector).set(i, Math.signum(velocity) * distance + value)
        }
        return pending as Vector
    }

    /**
     * Velocity of each component at nanos into its fling, written to a reused vector in cache: the
     * elapsed fraction picks a spline coefficient, which is scaled by distance / duration and by
     * 1000 to turn per-millisecond into per-second.
     */
    fun calculateVelocity(
        nanos: Long,
        initialValue: Vector,
        initialVelocity: Vector
    ): Vector {
        if (cache == null) {
            cache = initialValue.newVector()
        }
        for (i in 0 until (cache as Vector).size()) {
            val spec = holder as DecaySpec
            val velocity = initialVelocity.get(i)
            val playTimeMillis = nanos / 1_000_000L
            val flingInfo = (spec.flingPhysics as FlingPhysics).flingInfo(velocity)
            val duration = flingInfo.duration
            val coefficient = SplineCurve.evaluate(
                if (duration > 0L) playTimeMillis.toFloat() / duration else 1.0F
            ).velocityCoefficient
            (cache as Vector).set(
                i,
                Math.signum(flingInfo.initialVelocity) * coefficient * flingInfo.distance / duration * 1000.0F
            )
        }
        return cache as Vector
    }

    /**
     * The delegate in state flushes first; then the element CollectionUtils.elementOf takes from
     * the list in pending is added to the collector in cache as an ItemEntry.
     */
    override fun flushBatch() {
        (state as VisitorDelegate).flushBatch()
        ((cache as ItemCollector).items as ArrayList<Any?>).add(
            ItemEntry(CollectionUtils.elementOf(pending as ArrayList<*>) as ItemValue)
        )
    }

    /**
     * This and the next four overrides forward unchanged to the VisitorDelegate in holder, whereas
     * flushBatch uses the one in state.
     */
    override fun putValue(key: EntryKey, value: Any?) {
        (holder as VisitorDelegate).putValue(key, value)
    }

    override fun putEntry(key: EntryKey, value: EntryValue) {
        (holder as VisitorDelegate).putEntry(key, value)
    }

    override fun getItem(key: EntryKey): ItemSource {
        return (holder as VisitorDelegate).getItem(key)
    }

    override fun putLink(key: EntryKey, classId: ClassId, linkedKey: EntryKey) {
        (holder as VisitorDelegate).putLink(key, classId, linkedKey)
    }

    override fun createChild(classId: ClassId, key: EntryKey): SubscriptionSource? {
        return (holder as VisitorDelegate).createChild(classId, key)
    }

    // Checks for the ACCESS_NETWORK_STATE permission
    fun hasAccessNetworkState(context: Context): Boolean {
        // The permission is checked only on the first call and the Boolean is kept in cache; later
        // calls reuse it, whatever context they pass.
        if (cache == null) {
            cache = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) ==
                    PackageManager.PERMISSION_GRANTED
        }
        if (!(cache as Boolean)) {
            if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                Log.d(
                    "FirebaseMessaging",
                    "Missing Permission: " +
                            Manifest.permission.ACCESS_NETWORK_STATE +
                            " this should normally be included by the manifest merger, but may needed to be manually added to your manifest"
                )
            }
        }
        return cache as Boolean
    }

    // Checks for the WAKE_LOCK permission
    fun hasWakeLock(context: Context): Boolean {
        if (state == null) {
            state = context.checkCallingOrSelfPermission(Manifest.permission.WAKE_LOCK) ==
                    PackageManager.PERMISSION_GRANTED
        }
        if (!(state as Boolean)) {
            if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                Log.d(
                    "FirebaseMessaging",
                    "Missing Permission: " +
                            Manifest.permission.WAKE_LOCK +
                            " this should normally be included by the manifest merger, but may needed to be manually added to your manifest"
                )
            }
        }
        return (state as Boolean)
    }

    /**
     * Walks the chain linked through holder, returning true at the first node whose key in state
     * equals hg and false when holder is null. Example: for a → b, a.hasAncestor(b.state) misses
     * at a, then matches at b.
     */
    fun hasAncestor(hg: NodeKey): Boolean {
        if ((state as NodeKey) != hg) {
            return (holder as CallDispatcher?)?.hasAncestor(hg) == true
        }
        return true
    }

    /**
     * offer never blocks: if the deque in cache is full, the message is logged and dropped.
     */
    fun enqueueMessage(message: Message) {
        val queue = cache as LinkedBlockingDeque<Message>
        if (queue.offer(message)) {
            Log.d("SessionLifecycleClient", "Queued message " + message.what + ". Queue size " + queue.size)
            return
        }
        Log.d("SessionLifecycleClient", "Failed to enqueue message " + message.what + ". Dropping.")
    }

    /**
     * Posts the batch to the endpoint in the current remote config; only a 2xx reply gives
     * Success(Unit). Other outcomes pass through raise.bind and come back from the
     * RaiseCancellation catch as Failure: 4xx gives MisconfiguredRequest, other codes ServerError,
     * a SendException SendFailed.
     */
    suspend fun sendBatch(d: EventBatch?): Outcome {
        val raise = RaiseScope()
        try {
            val b = ((((cache as SenderConfig).source as ConfigSource).state.value as RemoteConfig).endpoint.url)
            val logger = pending as EventLogger
            if ((logger.config as LogConfig).minLevel.compareTo(LogLevel.Debug) <= 0) {
                logger.log(LogLevel.Debug, logger.tag, "Send events to a remove server. URL: `$b`. Batch: `${d}`", null)
            }
            // Any throwable from building or sending the request first goes to
            // ThrowableUtils.nonFatalOrThrow and, if that returns, becomes a Failure for the
            // mapping below.
            val outcome: Outcome = try {
                val httpClient = (holder as EventHttpClient)
                val url = ((((cache as SenderConfig).source as ConfigSource).state.value as RemoteConfig).endpoint.url)
                val request = RequestBuilder()
                request.method = HttpMethods.post
                UrlUtils.takeFrom(request.url, url)
                val s = ContentTypes.eventsType.toString()
                request.headers.validateValue(s)
                val values = request.headers.valuesFor("Content-Type")
                values.clear()
                values.add(s)
                // A null batch sends EmptyContent; either way the body type is recorded as
                // EventBatch, and a failure to build the type reference leaves it null.
                if (d == null) {
                    request.body = EmptyContent.instance
                    val bodyClass = ReflectionSupport.factory.classOf(EventBatch::class.java)
                    var bodyType: KTypeRef? = null
                    try {
                        bodyType = ReflectionSupport.typeOf(EventBatch::class.java)
                    } catch (e: Throwable) {
                    }
                    request.setBodyType(BodyTypeInfo(bodyClass, bodyType))
                } else {
                    request.body = d
                    val bodyClass = ReflectionSupport.factory.classOf(EventBatch::class.java)
                    var bodyType: KTypeRef? = null
                    try {
                        bodyType = ReflectionSupport.typeOf(EventBatch::class.java)
                    } catch (e: Throwable) {
                    }
                    request.setBodyType(BodyTypeInfo(bodyClass, bodyType))
                }
                val response = RequestStatement(10, request, httpClient).execute()
                Success(response as ServerResponse)
            } catch (cause: Throwable) {
                ThrowableUtils.nonFatalOrThrow(cause)
                Failure(cause)
            }
            val mapped: Outcome = when (outcome) {
                is Failure -> {
                    val cause = outcome.value as Throwable
                    if ((logger.config as LogConfig).minLevel.compareTo(LogLevel.Error) <= 0) {
                        logger.log(LogLevel.Error, logger.tag, "Can't send events to a remote server. URL: `$b`", cause)
                    }
                    if (cause !is SendException) {
                        throw cause
                    }
                    Failure(SendFailed(cause))
                }
                is Success -> Success(outcome.value)
            }
            val code = (raise.bind(mapped) as ServerResponse).status().code
            val result: Outcome
            if (200 <= code && code < 300) {
                if ((logger.config as LogConfig).minLevel.compareTo(LogLevel.Debug) <= 0) {
                    logger.log(LogLevel.Debug, logger.tag, "Events were sent", null)
                }
                result = Success(Unit)
            } else if (400 <= code && code < 500) {
                if ((logger.config as LogConfig).minLevel.compareTo(LogLevel.Error) <= 0) {
                    logger.log(
                        LogLevel.Error, logger.tag,
                        "Can't send event to a remote server. The request is misconfigured. Code: `$code`. URL: `$b`",
                        null
                    )
                }
                result = Failure(MisconfiguredRequest.instance)
            } else {
                if ((logger.config as LogConfig).minLevel.compareTo(LogLevel.Error) <= 0) {
                    logger.log(LogLevel.Error, logger.tag, "Can't send event to a remote server. Code: `$code`. URL: `$b`", null)
                }
                result = Failure(ServerError.instance)
            }
            raise.bind(result)
            raise.complete()
            return Success(Unit)
        } catch (e: RaiseCancellation) {
            raise.complete()
            return Failure(RaiseSupport.raisedOrRethrow(e, raise))
        } catch (e: Throwable) {
            raise.complete()
            ThrowableUtils.nonFatalOrThrow(e)
            throw e
        }
    }

    /**
     * Serializes submissions under the lock object in cache: the callable runs after the tail task
     * in state, on the executor in holder, and the tail becomes a continuation of it, so the next
     * submission waits. The caller gets the callable's task.
     */
    fun submitTask(callable: Callable<*>?): Task<*> {
        synchronized(cache!!) {
            val task = (state as Task<*>).continueWith(
                holder as Executor,
                DispatchHolder(callable, 4)
            )
            state = task.continueWith(
                holder as Executor,
                TaskCallback(11)
            )
            return task
        }
    }

    fun submitTaskChained(callable: Callable<*>?): Task<*> {
        synchronized(cache!!) {
            val task = (state as Task<*>).continueWithTask(
                holder as Executor,
                DispatchHolder(callable, 4)
            )
            state = task.continueWith(
                holder as Executor,
                TaskCallback(11)
            )
            return task
        }
    }

    /**
     * Drains the queued messages from the deque in cache, appends a new one whose what is code,
     * and hands the list to a coroutine in the scope from holder.
     */
    fun sendMessageCode(code: Int) {
        val messagesToSend = ArrayList<Message>()
        (cache as LinkedBlockingDeque<Message>).drainTo(messagesToSend)
        val message = Message.obtain(null, code, 0, 0)
        messagesToSend.add(message)
        CoroutineLauncher.launch(
            BundleConverter.scopeOf(holder as ScopeContext), null, null,
            MessageSendBlock(this, messagesToSend, null, 4), 3
        )
    }

    companion object {
        @JvmField
        var instance: CallDispatcher? = null

        /**
         * Creates the shared instance lazily under the class lock; mode 0 takes the else branch,
         * so only pending holds an empty deque.
         */
        @JvmStatic
        fun getInstance(): CallDispatcher {
            synchronized(CallDispatcher::class.java) {
                if (instance == null) {
                    instance = CallDispatcher(0)
                }
                return instance!!
            }
        }

        /**
         * Looks for the [Message.what] [messageType] in the input message list and if present
         * select the latest one.
         */
        @JvmStatic
        fun findLatestMessageByWhat(
            dispatcher: CallDispatcher,
            messages: ArrayList<Message>,
            messageType: Int
        ): Message? {
            // When several messages share the latest when, the first in list order wins; no match
            // gives null.
            return messages.filter { it.what == messageType }
                .maxByOrNull { it.`when` }
        }
    }

    constructor()

    constructor(holder: Any?, state: Any?, cache: Any?, pending: Any?) {
        this.holder = holder
        this.state = state
        this.cache = cache
        this.pending = pending
    }

    constructor(spec: DecaySpec) {
        this.holder = spec
    }

    constructor(storageManager: StorageManager, module: ModuleDescriptor) {
        this.holder = storageManager
        this.state = module
        this.cache = storageManager.memoize(ModuleLookupFunction(this, 1))
        this.pending = storageManager.memoize(ModuleLookupFunction(this, 0))
    }

    /**
     * Mode 5 makes empty deques for ready calls in pending and running calls in state, leaving
     * holder null so the pool is made on demand; any other mode gives only pending a deque.
     */
    constructor(mode: Int) {
        when (mode) {
            5 -> {
                pending = ArrayDeque<Any>()
                state = ArrayDeque<Any>()
                cache = ArrayDeque<Any>()
            }
            else -> {
                holder = null
                state = null
                cache = null
                pending = ArrayDeque<Any>()
            }
        }
    }

    /**
     * Checks every property before failing, so one exception names all that are unset. Example:
     * with only holder set, the message is "Missing required properties: pid importance
     * defaultProcess".
     */
    fun buildProcessInfo(): ProcessInfo {
        var missing = ""
        if (this.holder == null) {
            missing += " processName"
        }
        if (this.cache == null) {
            missing += " pid"
        }
        if (this.pending == null) {
            missing += " importance"
        }
        if (this.state == null) {
            missing += " defaultProcess"
        }
        if (!missing.isEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }
        return ProcessInfo(
            this.holder as String,
            this.cache as Int,
            this.pending as Int,
            this.state as Boolean
        )
    }
}
