/*
 * A single coroutine class carries many unrelated suspending tasks, and the integer kind picks
 * which one runs. Each task is a resumable state machine keyed on label. create() builds a fresh
 * instance bound to a completion, and invoke() creates one and starts it at once with Unit. Every
 * branch rethrows a failed input, sets label before each suspending call, and returns
 * COROUTINE_SUSPENDED when the callee suspends, so the next resume re-enters at the saved label.
 * The fields receiver, argument and label are the only state carried between the first entry and
 * later resumptions.
 */
package unnamed

import android.net.ConnectivityManager
import android.util.Log
import se.synenia.media.audio.service.AudioService
import se.synenia.prenly.domain.model.net.DataResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Holds the two captured values and the branch selector. It passes 2 to SuspendLambdaBase,
 * matching the two-argument function type it also implements, so an instance can be handed
 * wherever such a function is expected.
 */
class CoroutineTask(
    var receiver: Any?,
    val argument: Any?,
    completion: Continuation<Any?>?,
    val kind: Int
) : SuspendLambdaBase(2, completion), (Any?, Any?) -> Any? {

    /**
     * Resume point of the state machine: 0 on first entry, then set just before each suspension. A
     * value that a branch does not handle throws IllegalStateException.
     */
    var label: Int = 0

    /**
     * Leaves receiver null. create() uses this constructor for the kinds that assign receiver
     * right after construction.
     */
    constructor(argument: Any?, completion: Continuation<Any?>?, kind: Int) : this(null, argument, completion, kind)

    // These kinds take the value passed to create() as their receiver; the others keep the captured one.
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        when (kind) {
            // For example, kind 2 gets the ProducerChannel passed to create() as its receiver,
            // while kind 4 keeps the AudioService it captured at construction.
            2, 3, 7, 8, 11, 12, 15, 17, 18, 21, 22, 25, 27 ->
                CoroutineTask(argument, completion as Continuation<Any?>, kind).also {
                    // Assigned after construction because the secondary constructor has no
                    // receiver parameter.
                    it.receiver = value
                }
            else -> CoroutineTask(receiver, argument, completion as Continuation<Any?>, kind)
        }

    /**
     * The scope passed in becomes create()'s value, so for the kinds listed in create() it
     * replaces receiver. The new instance starts with a Unit input and returns either
     * COROUTINE_SUSPENDED or the branch's final value.
     */
    override fun invoke(scope: Any?, completion: Any?): Any? =
        (create(scope, completion as Continuation<*>) as CoroutineTask).invokeSuspend(Unit)

    /**
     * On a successful DataResult, casts the data to a String map, persists it under the locale and
     * only then sets repo.strings in memory. A failed result, a failed cast or any exception from
     * persisting only reaches Logger2.log(), and the in-memory strings stay unchanged.
     */
    private fun handleStrings(repo: CustomStringsManager, locale: String, value: Any?) {
        try {
            val result = value as DataResult<*>
            // Only a success result is read; any other result is logged and otherwise ignored.
            if (result.indicatesSuccess()) {
                @Suppress("UNCHECKED_CAST")
                val fetched = result.data as Map<String, String>
                fetched.let {
                    // Persisting comes first, so if it throws, repo.strings keeps its previous
                    // value.
                    CustomStringsManager.persistStrings(repo, locale, it)
                    repo.strings = it
                }
            } else {
                Logger2.log()
            }
        } catch (_: Exception) {
            Logger2.log()
        }
    }

    /**
     * Dispatches first on kind, then on label. Branches that produce a value return it themselves.
     * All the others fall through to the final return of Unit.
     */
    override fun invokeSuspend(input: Any?): Any? {
        when (kind) {
            0 -> when (label) {
                0 -> {
                    // Rethrows when the coroutine was started or resumed with a failure, which
                    // stops the task before it emits anything.
                    ResultChecks.throwOnFailure(input)
                    // Set before emit so that, if emit suspends, the resume lands in the label 1
                    // branch instead of emitting the event again.
                    label = 1
                    if ((receiver as InteractionSourceImpl).emit(argument as InteractionEvent, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
                // Resumed after the emit suspended: only a failure needs handling, and the branch
                // then ends with Unit.
                1 -> ResultChecks.throwOnFailure(input)
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // Same flow as kind 0, but the emitted argument is an InteractionChange.
            1 -> when (label) {
                0 -> {
                    ResultChecks.throwOnFailure(input)
                    label = 1
                    if ((receiver as InteractionSourceImpl).emit(argument as InteractionChange, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
                1 -> ResultChecks.throwOnFailure(input)
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // Registers a default-network callback on the ConnectivityManager held in
            // monitor.first and keeps the producer open until its channel closes. CloseAction
            // receives the monitor and the callback so that it can act on them when the channel
            // closes.
            2 -> when (label) {
                0 -> {
                    ResultChecks.throwOnFailure(input)
                    val monitor = argument as SharedHolder
                    val scope = receiver as ProducerChannel
                    val callback = DefaultNetworkCallback(monitor, scope)
                    (monitor.first as ConnectivityManager).registerDefaultNetworkCallback(callback)
                    val onClose = CloseAction(1, monitor, callback)
                    // The resumed step reads only its input, so the channel reference is not kept
                    // across the suspension.
                    receiver = null
                    label = 1
                    // Suspends until the producer channel closes; the close action runs at that
                    // point.
                    if (ProducerScopes.awaitClose(scope, onClose, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
                1 -> ResultChecks.throwOnFailure(input)
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // Requests update info for this app's package and turns the result into producer
            // events. The producer stays open until its channel closes.
            3 -> {
                val updateManager = argument as UpdateManager
                when (label) {
                    0 -> {
                        ResultChecks.throwOnFailure(input)
                        val scope = receiver as ProducerChannel
                        val listeners = UpdateListeners(UpdateInfoForwarder(scope, updateManager), ScopeCallback(scope, 9))
                        val impl = updateManager as UpdateManagerImpl
                        val service = impl.service
                        val packageName = impl.context.packageName
                        val connection = service.connection
                        val task: UpdateTask
                        // With no service connection, the request is never sent. The error is
                        // logged only when PlayCore logging is enabled at that level, and an
                        // already-failed task carrying InstallFailure(-9) is used instead.
                        if (connection == null) {
                            val logger = UpdateService.logger
                            val args = arrayOf<Any?>(-9)
                            if (Log.isLoggable("PlayCore", 6)) {
                                Log.e("PlayCore", PlayLogger.format(logger.tag, "onError(%d)", *args))
                            }
                            task = CommonUtils.failedTask(InstallFailure(-9))
                        } else {
                            // Otherwise the request is posted to the connection's handler, and the
                            // TaskSource's task completes once the service answers.
                            UpdateService.logger.info("requestUpdateInfo(%s)", packageName)
                            val source = TaskSource()
                            val request = ServiceRequest(service, source, packageName, source)
                            val post = ServiceRequest(connection, source, source, request, 2)
                            connection.handler().post(post)
                            task = source.task
                        }
                        // Both listeners run on the main-thread executor. The success holder keeps
                        // the scope, the manager and the listeners, and failures go to
                        // FailureListener with the same scope.
                        val onSuccess = SharedHolder(scope, updateManager, listeners, 7)
                        val executor = TaskExecutors.mainThread
                        task.addSuccessListener(executor, onSuccess)
                        task.addFailureListener(executor, FailureListener(scope, 15))
                        // DisposeAction gets the manager and the listeners so that it can act on
                        // them when the channel closes. Label 1 is set before awaitClose keeps the
                        // producer alive.
                        val onClose = DisposeAction(6, updateManager, listeners)
                        label = 1
                        if (ProducerScopes.awaitClose(scope, onClose, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> ResultChecks.throwOnFailure(input)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            // Enqueues the argument list of MediaItems into the service's audio queue, then ends.
            4 -> {
                when (label) {
                    0 -> {
                        ResultChecks.throwOnFailure(input)
                        val q = (receiver as AudioService).audioQueue
                        label = 1
                        if (q.enqueue(argument as ArrayList<MediaItem>, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> ResultChecks.throwOnFailure(input)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            5 -> when (label) {
                0 -> {
                    ResultChecks.throwOnFailure(input)
                    val q = (receiver as AudioService).audioQueue
                    val item = argument as MediaItem
                    label = 1
                    // The queue id is that of the first queue entry whose audio item has the same
                    // id as the argument, or 0L when there is none. For example, a match with
                    // queueId 5 passes 5, and an empty queue passes 0.
                    val value = q.startPlayback(
                        item, -1,
                        q.queue.firstOrNull { it.audioItem.getId() == item.getId() }?.queueId
                            ?: 0L,
                        true, this
                    )
                    if (value === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
                1 -> ResultChecks.throwOnFailure(input)
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // The receiver is a suspending function over AudioQueue; here it is called with the
            // argument service's queue.
            6 -> when (label) {
                0 -> {
                    ResultChecks.throwOnFailure(input)
                    val block = receiver as (AudioQueue, Continuation<Unit>) -> Any?
                    val q = (argument as AudioService).audioQueue
                    label = 1
                    val value = block.invoke(q, this)
                    if (value === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
                1 -> ResultChecks.throwOnFailure(input)
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // Polling loop. It waits 1000 ms, runs an AudioServiceTask on the background
            // dispatcher, and repeats while the scope is active. Label 1 resumes after a delay and
            // label 2 after the task.
            7 -> {
                val scope = receiver as TaskScope
                when (label) {
                    // Label 2 also lands here after the background task suspended. It repeats the
                    // same activity check and the next delay that the inline path runs after
                    // withContext.
                    0, 2 -> {
                        ResultChecks.throwOnFailure(input)
                        // An inactive scope ends the task with Unit before any further delay.
                        if (!ScopeChecks.isActive(scope)) return Unit
                        receiver = scope
                        label = 1
                        if (Coroutines.delay(1000L, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> ResultChecks.throwOnFailure(input)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Runs the service task once a second for as long as the scope is active.
                while (true) {
                    // A new AudioServiceTask is built on each pass and run on
                    // BackgroundDispatcher.instance.
                    val task = AudioServiceTask(argument as AudioService, null, 1)
                    receiver = scope
                    label = 2
                    if (Coroutines.withContext(BackgroundDispatcher.instance, task, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    // Leaving the loop falls through to the final return of Unit.
                    if (!ScopeChecks.isActive(scope)) break
                    receiver = scope
                    label = 1
                    if (Coroutines.delay(1000L, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
            }
            // Attaches a ConstraintListener for the producer to the controller's tracker, then
            // keeps the producer open until its channel closes.
            8 -> when (label) {
                0 -> {
                    ResultChecks.throwOnFailure(input)
                    val scope = receiver as ProducerChannel
                    val controller = argument as ConstraintController
                    val listener = ConstraintListener(controller, scope)
                    val tracker = controller.tracker
                    // Adding the listener, starting the tracker and delivering the first state all
                    // happen under tracker.lock, so no state change can slip in between them.
                    synchronized(tracker.lock) {
                        // When add returns false, nothing is started or delivered for this
                        // listener.
                        if (tracker.listeners.add(listener)) {
                            // Only the first listener reads the initial state, logs it and starts
                            // tracking. Later listeners reuse currentState.
                            if (tracker.listeners.size == 1) {
                                tracker.currentState = tracker.readState()
                                WorkLogger.get().debug(
                                    StateTrackerLog.TAG,
                                    tracker.javaClass.simpleName + ": initial state = " + tracker.currentState
                                )
                                tracker.startTracking()
                            }
                            // Each newly added listener gets the current state at once, while
                            // still inside the lock.
                            listener.onChanged(tracker.currentState)
                        }
                    }
                    // Given the controller and the listener, so that it can act on them when the
                    // channel closes.
                    val onClose = DisposeAction(8, argument as ConstraintController, listener)
                    label = 1
                    if (ProducerScopes.awaitClose(scope, onClose, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
                1 -> ResultChecks.throwOnFailure(input)
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // Pipes the receiver ChannelSource into the argument ChannelSink and ends when pipe()
            // returns.
            9 -> when (label) {
                0 -> {
                    ResultChecks.throwOnFailure(input)
                    label = 1
                    if (ChannelBridge.pipe(receiver as ChannelSource, argument as ChannelSink, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
                1 -> ResultChecks.throwOnFailure(input)
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // Collects the receiver's interactions into an InteractionCollector bound to the
            // argument tracker. The task ends only when that collection returns.
            10 -> when (label) {
                0 -> {
                    ResultChecks.throwOnFailure(input)
                    val interactions = (receiver as InteractionSourceImpl).interactions
                    val collector = InteractionCollector(argument as InteractionTracker, 0)
                    label = 1
                    if (SharedEventFlow.collect(interactions, collector, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
                1 -> ResultChecks.throwOnFailure(input)
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // Collects the argument flow into the receiver producer channel.
            11 -> when (label) {
                0 -> {
                    ResultChecks.throwOnFailure(input)
                    label = 1
                    if ((argument as ChannelBackedFlow).collectTo(receiver as ProducerChannel, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
                1 -> ResultChecks.throwOnFailure(input)
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // Collects the argument flow into the receiver ValueCollector.
            12 -> when (label) {
                0 -> {
                    ResultChecks.throwOnFailure(input)
                    label = 1
                    if ((argument as OperatorFlow).collectInto(receiver as ValueCollector, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
                1 -> ResultChecks.throwOnFailure(input)
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // Animates the dismiss offset, then marks the state not visible and runs the argument
            // Runnable. The last two steps run after the animation, whether it finished inline or
            // after a resume.
            13 -> {
                val state = receiver as DismissState
                when (label) {
                    0 -> {
                        ResultChecks.throwOnFailure(input)
                        val offset = state.offset
                        label = 1
                        // The target is the negation of the current offset: an offset of 120f
                        // animates to -120f.
                        if (offset.animateTo(0.0f - offset.value, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> ResultChecks.throwOnFailure(input)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                (state.visibility.holder as ObservableValue).setValue(false)
                (argument as Runnable).run()
            }
            // Fetches the custom strings for a locale, unless that locale's strings were saved
            // less than an hour ago. The result is then persisted and kept through handleStrings.
            14 -> {
                val repo = receiver as CustomStringsManager
                val locale = argument as String
                when (label) {
                    0 -> {
                        ResultChecks.throwOnFailure(input)
                        // Both conditions must hold to skip the fetch. For example, the same
                        // locale saved 10 minutes ago is skipped, while one saved 2 hours ago is
                        // fetched again. Math.abs also treats a save time in the future by its
                        // distance from now.
                        if (repo.currentLocale == locale &&
                            Math.abs(System.currentTimeMillis() - repo.storageProvider.getCustomStringsSavedAt()) < 3600000L
                        ) {
                            return Unit
                        }
                        // Label is set before the request so a suspension resumes at label 1. The
                        // catch only covers exceptions thrown while the call starts.
                        val value = try {
                            label = 1
                            repo.repository.requestCustomStringsForLocale(locale, this)
                        } catch (_: Exception) {
                            Logger2.log()
                            return Unit
                        }
                        // A result that arrived without suspending is handled at once, on the same
                        // path a resumed result takes.
                        if (value === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        handleStrings(repo, locale, value)
                    }
                    // Resumed after the request: a failure is logged and ends the task with Unit
                    // instead of propagating to the caller.
                    1 -> {
                        try {
                            ResultChecks.throwOnFailure(input)
                        } catch (_: Exception) {
                            Logger2.log()
                            return Unit
                        }
                        handleStrings(repo, locale, input)
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            // Runs ListOps.runAll over the argument list within the receiver ItemScope.
            15 -> when (label) {
                0 -> {
                    ResultChecks.throwOnFailure(input)
                    label = 1
                    if (ListOps.runAll(argument as List<*>, receiver as ItemScope, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
                1 -> ResultChecks.throwOnFailure(input)
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // Collects the receiver flow and forwards each value to the argument channel through
            // ForwardingCollector variant 0.
            16 -> when (label) {
                0 -> {
                    ResultChecks.throwOnFailure(input)
                    val flow = receiver as ValueFlow
                    val collector = ForwardingCollector(argument as ProducerChannel, 0)
                    label = 1
                    if (flow.collect(collector, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
                1 -> ResultChecks.throwOnFailure(input)
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // Here the roles are swapped: the argument flow is forwarded into the receiver channel
            // through ForwardingCollector variant 1.
            17 -> when (label) {
                0 -> {
                    ResultChecks.throwOnFailure(input)
                    val scope = receiver as ProducerChannel
                    val flow = argument as ValueFlow
                    val collector = ForwardingCollector(scope, 1)
                    label = 1
                    if (flow.collect(collector, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
                1 -> ResultChecks.throwOnFailure(input)
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // Waits for the pending size, stores it on the holder and then notifies every callback
            // that was waiting for it.
            18 -> {
                val scope: TaskScope
                val result: Any?
                when (label) {
                    0 -> {
                        ResultChecks.throwOnFailure(input)
                        scope = receiver as TaskScope
                        val source = (argument as AsyncSizeHolder).sizeSource as SizeSource
                        // The scope is kept in receiver so that the label 1 branch can read it
                        // back after the await.
                        receiver = scope
                        label = 1
                        result = source.pending.await(this)
                        if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> {
                        scope = receiver as TaskScope
                        ResultChecks.throwOnFailure(input)
                        result = input
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val size = result as ResolvedSize
                val holder = argument as AsyncSizeHolder
                // Stores the size and takes the waiting callbacks under the scope's lock.
                val pending = synchronized(scope) {
                    holder.size = size
                    // Callbacks are copied and cleared under the lock but invoked only after it is
                    // released. A callback registered during onSizeReady is therefore not part of
                    // the list being iterated.
                    val copy = ArrayList(holder.callbacks)
                    holder.callbacks.clear()
                    copy
                }
                for (callback in pending) {
                    (callback as SizeCallbackImpl).onSizeReady(size.width, size.height)
                }
            }
            // Executes the argument request on the engine, but only while the engine's job exists
            // and is active. Otherwise it throws EngineException("Client already closed").
            19 -> {
                val engine = receiver as ClientEngine
                when (label) {
                    0 -> {
                        ResultChecks.throwOnFailure(input)
                        val job = engine.coroutineContext.get(JobKeys.JOB) as JobHandle?
                        if (job == null || !job.isActive()) {
                            throw EngineException("Client already closed", 0)
                        }
                        label = 1
                        // execute's return value is passed straight through: either
                        // COROUTINE_SUSPENDED or the final result.
                        return (engine as ClientEngineImpl).execute(argument as RequestData, this)
                    }
                    1 -> {
                        ResultChecks.throwOnFailure(input)
                        // Resumed after execute suspended: the input is the result.
                        return input
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            // Runs an InputBlock built from the argument InputState inside the receiver
            // InputScope.
            20 -> when (label) {
                0 -> {
                    ResultChecks.throwOnFailure(input)
                    val scope = receiver as InputScope
                    val block = InputBlock(argument as InputState, null, 1)
                    label = 1
                    if (InputOps.process(scope, block, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
                1 -> ResultChecks.throwOnFailure(input)
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // Launches a LaunchBlock in the receiver scope, then receives one GestureEvent from
            // the argument source and returns it. The launched job is kept in receiver while the
            // receive is suspended.
            21 -> {
                val job: JobHandle = when (label) {
                    0 -> {
                        ResultChecks.throwOnFailure(input)
                        Coroutines.launch(receiver as TaskScope, null, null, LaunchBlock(2, null, 1), 3)
                    }
                    // On resume the job comes back from receiver, where it was stored before
                    // suspending.
                    1 -> receiver as JobHandle
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // The launched job is cancelled once the event arrived or waiting for it failed.
                val event = try {
                    // Label 0 means the receive has not started yet. Otherwise the input is the
                    // received event, or a failure that is rethrown here and handled by the catch.
                    val result = if (label == 0) {
                        val source = argument as ReceiveSource
                        receiver = job
                        label = 1
                        val received = source.receive(this)
                        if (received === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        received
                    } else {
                        ResultChecks.throwOnFailure(input)
                        input
                    }
                    result as GestureEvent
                } catch (e: Throwable) {
                    job.cancel(null)
                    throw e
                }
                job.cancel(null)
                return event
            }
            // Event loop: receives each gesture event from the processor's channel and processes
            // it against the scroll target. Label 1 resumes after a receive and label 2 after
            // processing. The loop stops when the scope's context is no longer active.
            22 -> {
                val processor = argument as EventProcessor
                val startLabel = label
                if (startLabel == 0) {
                    ResultChecks.throwOnFailure(input)
                } else if (startLabel != 1 && startLabel != 2) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val scope = receiver as TaskScope
                // The processor's job is cleared when the loop ends or fails, not while suspended.
                try {
                    // For resumes, the failure check sits inside the try, so a failed input still
                    // clears the processor's job.
                    if (startLabel != 0) ResultChecks.throwOnFailure(input)
                    var received: Any? = input
                    // After resuming at label 1, the input already holds the event, so the first
                    // pass skips receive. After label 2 it fetches the next event.
                    var needsEvent = startLabel != 1
                    while (true) {
                        if (needsEvent) {
                            // An inactive context ends the loop, which clears the job and returns
                            // Unit.
                            if (!CommonUtils.isActive(scope.coroutineContext)) break
                            val events = processor.events as EventChannel
                            receiver = scope
                            label = 1
                            received = events.receive(this)
                            if (received === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                        }
                        needsEvent = true
                        val event = received as GestureEvent
                        // Both thresholds are converted to pixels with the processor's density on
                        // every event, so a density change takes effect for the next event.
                        val minimum = (processor.density as DensityProvider).toPx(GestureThresholds.minimum)
                        val maximum = (processor.density as DensityProvider).toPx(GestureThresholds.maximum)
                        val target = processor.target as ScrollTarget
                        receiver = scope
                        label = 2
                        if (EventProcessor.process(processor, target, event, minimum, maximum, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                } catch (e: Throwable) {
                    processor.job = null
                    throw e
                }
                processor.job = null
            }
            // Scrolls the receiver target with the argument block at UserInput priority.
            23 -> when (label) {
                0 -> {
                    ResultChecks.throwOnFailure(input)
                    val target = receiver as ScrollTarget
                    val block = argument as (Any?, Any?) -> Any?
                    label = 1
                    if (target.scroll(ScrollPriority.UserInput, block, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
                1 -> ResultChecks.throwOnFailure(input)
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // Waits 1000 ms, then logs and sends ConstraintsState(7) into the argument channel.
            // Both steps are skipped if the wait is cancelled first.
            24 -> {
                when (label) {
                    0 -> {
                        ResultChecks.throwOnFailure(input)
                        label = 1
                        if (Coroutines.delay(1000L, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> ResultChecks.throwOnFailure(input)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                WorkLogger.get().debug(
                    NetworkConstraintLog.TAG,
                    "NetworkRequestConstraintController didn't receive neither onCapabilitiesChanged/onLost callback, sending `ConstraintsNotMet` after 1000 ms"
                )
                (argument as ProducerChannelImpl).trySend(ConstraintsState(7))
            }
            // Passes the scope's current value to the handler's onUpdate and ends when that call
            // returns.
            25 -> when (label) {
                0 -> {
                    ResultChecks.throwOnFailure(input)
                    val scope = receiver as UpdateScope
                    val handler = argument as UpdateHandlerImpl
                    val current = scope.current
                    label = 1
                    if (handler.onUpdate.invoke(current, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
                1 -> ResultChecks.throwOnFailure(input)
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // Runs a CombinedBlock over the owner's StateHolder and this host in the argument
            // scope, and returns runIn's result directly.
            26 -> {
                val host = receiver as StateCollectorHost
                when (label) {
                    0 -> {
                        ResultChecks.throwOnFailure(input)
                        val holder = host.owner.holder as StateHolder
                        val block = CombinedBlock(4, holder, host)
                        label = 1
                        // Returns either COROUTINE_SUSPENDED or the block's result; on resume,
                        // label 1 returns the input unchanged.
                        return FlowUtils.runIn(block, argument as TaskScope, this)
                    }
                    1 -> {
                        ResultChecks.throwOnFailure(input)
                        return input
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            // Keeps a client id current. Without a stored id, it publishes NoClientId and creates
            // one. With a stored id, it publishes KnownClientId, waits until that id expires, then
            // publishes NoClientId and creates a new one. Labels 2 and 3 resume after a creation
            // and simply end.
            27 -> {
                val manager = argument as ClientIdManager
                when (label) {
                    0 -> {
                        ResultChecks.throwOnFailure(input)
                        val stored = receiver as StoredClientId?
                        if (stored == null) {
                            val logger = manager.logger as ScopedLogger
                            val tag = logger.tag
                            // Each debug line is logged only when the logger's minimum level is
                            // Debug or lower.
                            if ((logger.config as LoggerConfig).minLevel.compareTo(LogLevel.Debug) <= 0) {
                                logger.log(LogLevel.Debug, tag, "There is no client id. Create a new one.", null)
                            }
                            (manager.state as StateSlot).update(null, NoClientId.INSTANCE)
                            receiver = null
                            label = 3
                            // Label 3 marks the resume after this creation. A creation that
                            // finishes without suspending returns here with Unit.
                            if (ClientIdManager.createClientId(manager, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                            return Unit
                        }
                        val logger = manager.logger as ScopedLogger
                        val tag = logger.tag
                        if ((logger.config as LoggerConfig).minLevel.compareTo(LogLevel.Debug) <= 0) {
                            logger.log(LogLevel.Debug, tag, "A new stored client id data received: " + stored, null)
                        }
                        (manager.state as StateSlot).update(null, KnownClientId(stored.id))
                        val waitLogger = manager.logger as ScopedLogger
                        val waitTag = waitLogger.tag
                        if ((waitLogger.config as LoggerConfig).minLevel.compareTo(LogLevel.Debug) <= 0) {
                            waitLogger.log(
                                LogLevel.Debug, waitTag,
                                "Wait until the current client id data becomes expired. Valid until: "
                                        + stored.validity.addTo(stored.savedAt), null
                            )
                        }
                        // Time left is measured from now until expiry at savedAt plus validity. For
                        // example, savedAt 10:00 with a 2 h validity checked at 11:30 leaves 30
                        // min to wait.
                        val remaining = (manager.clock as TimeSource).now().until(stored.validity.addTo(stored.savedAt))
                        // The stored data is not needed after the delay, so it is dropped before
                        // suspending.
                        receiver = null
                        label = 1
                        if (Coroutines.delayFor(remaining, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                    }
                    1 -> ResultChecks.throwOnFailure(input)
                    2, 3 -> {
                        ResultChecks.throwOnFailure(input)
                        return Unit
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Reached after the expiry wait, either inline or via a label 1 resume.
                val logger = manager.logger as ScopedLogger
                val tag = logger.tag
                if ((logger.config as LoggerConfig).minLevel.compareTo(LogLevel.Debug) <= 0) {
                    logger.log(LogLevel.Debug, tag, "The client id was expired. Create a new one", null)
                }
                (manager.state as StateSlot).update(null, NoClientId.INSTANCE)
                receiver = null
                // Label 2 marks the resume after this creation, which then ends with Unit.
                label = 2
                if (ClientIdManager.createClientId(manager, this) === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
            }
            // Logs the ids being removed, then runs a StorageTask for them on the storage's
            // dispatcher.
            28 -> when (label) {
                0 -> {
                    ResultChecks.throwOnFailure(input)
                    val storage = (receiver as EventStore).storage as SharedHolder
                    val ids = argument as HashSet<*>
                    // Label is set before logging; the only suspension point follows it in the
                    // withContext call.
                    label = 1
                    val logger = storage.third as ScopedLogger
                    val tag = logger.tag
                    if ((logger.config as LoggerConfig).minLevel.compareTo(LogLevel.Debug) <= 0) {
                        logger.log(
                            LogLevel.Debug, tag,
                            Strings.concat(
                                "Remove events from the storage. ID: `",
                                CollectionUtils.joinToString(ids, null, null, null, null, 63), "`"
                            ), null
                        )
                    }
                    val value = Coroutines.withContext(storage.second as DispatcherContext, StorageTask(storage, ids, null, 2), this)
                    if (value === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
                }
                1 -> ResultChecks.throwOnFailure(input)
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            else -> when (label) {
                // Combines the store's state flow with the argument EventFilter in a
                // CombinedBlock, wraps it, and returns the first value of the wrapped flow. Any
                // kind not matched above runs this branch.
                0 -> {
                    ResultChecks.throwOnFailure(input)
                    val holder = ((receiver as EventStore).source as EventSource).holder as StateHolder
                    val flow = FlowUtils.asFlow(StateReader(holder, 7))
                    val filter = argument as EventFilter
                    val block = CombinedBlock(5, flow, filter)
                    val wrapped = FlowWrapper(block, 6)
                    label = 1
                    // Returns either COROUTINE_SUSPENDED or the first value; on resume, label 1
                    // returns the input.
                    return FlowUtils.awaitFirst(wrapped, this)
                }
                1 -> {
                    ResultChecks.throwOnFailure(input)
                    return input
                }
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
        // Branches that do not return a value themselves end here with Unit.
        return Unit
    }
}
