/*
 * Runs one of many small resumable tasks behind a single type, chosen by an integer variant, with
 * up to three captured values held in first, second and third. A constructor fills the captures
 * and is used as a template; create copies them into a new instance bound to a completion, and
 * invoke runs create and then a first invokeSuspend with Unit. Each body is a state machine keyed
 * by label: 0 starts the work, the label set just before a call that may return
 * SuspendState.COROUTINE_SUSPENDED marks where work continues, and an unexpected label throws.
 * When a call suspends, the body returns that marker unchanged and is re-entered later with the
 * call's result. Values that must outlive the pause are stored in first or second first.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Build
import android.os.Messenger
import android.support.v4.media.MediaMetadataCompat
import android.util.Log
import com.google.firebase.sessions.SessionLifecycleService
import org.slf4j.Logger
import se.synenia.media.audio.service.AudioService
import java.util.NoSuchElementException
import java.util.concurrent.CancellationException
import java.util.concurrent.LinkedBlockingDeque

/**
 * Several suspend lambdas merged into one class; [variant] selects which body runs.
 */
class SuspendingTaskLambda : SuspendLambdaBase, TwoArgFunction {

    /**
     * Resume point of the state machine. It stays 0 until a body starts work. Bodies set it to 1
     * or 2 right before a call that may suspend, and a re-entry with any label the body does not
     * handle throws IllegalStateException. create never copies it, so each new instance starts at
     * 0.
     */
    @JvmField
    var label: Int = 0

    /**
     * Selects the body in both create and invokeSuspend. Values 0 to 28 are matched explicitly.
     * Any other value falls to the worker-start branch, and create rebuilds that branch with
     * variant 29.
     */
    @JvmField
    val variant: Int

    /**
     * Fixed at construction and never reassigned. Its type depends on variant: an EventChannel for
     * 15, a FutureCompleter for 17, a SuspendLambdaBase for 11 and 27, and so on. The body that
     * reads it casts it back, so a wrong type fails only when that body runs.
     */
    @JvmField
    val third: Any?

    @JvmField
    var first: Any? = null

    /**
     * Mutable, like first, because some bodies overwrite them while suspended. Variant 15 parks
     * its EventIterator here, and variants 11, 12, 18, 22 and 27 park the collector, ref, writer
     * or scope in first.
     */
    @JvmField
    var second: Any? = null

    /**
     * Variant 15 captures only the channel. first and second stay null until invokeSuspend stores
     * the channel and its iterator in them.
     */
    constructor(channel: EventChannel, completion: Resumable?) : super(2, completion) {
        variant = 15
        third = channel
    }

    /**
     * The transform is cast to SuspendLambdaBase on the way in. A ThreeArgFunction that is not
     * also a SuspendLambdaBase therefore fails here with ClassCastException, not later in the
     * body.
     */
    constructor(flow: DataFlow, transform: ThreeArgFunction, completion: Resumable?) : super(2, completion) {
        variant = 11
        second = flow
        third = transform as SuspendLambdaBase
    }

    /**
     * Variant 17 keeps the block in second and the completer in third. create for 17 casts second
     * back through SuspendLambdaBase to TwoArgFunction to call this constructor again.
     */
    constructor(block: TwoArgFunction, completer: FutureCompleter, completion: Resumable?) : super(2, completion) {
        variant = 17
        second = block as SuspendLambdaBase
        third = completer
    }

    /**
     * Variant 27, whose body is joinThenInvoke: the job to wait for goes in second and the block
     * to run afterwards in third.
     */
    constructor(job: JobHandle, block: TwoArgFunction, completion: Resumable?) : super(2, completion) {
        variant = 27
        second = job
        third = block as SuspendLambdaBase
    }

    /**
     * Used for variants whose first value is supplied per call. create passes the template's
     * second and third here and then assigns its own value argument to first.
     */
    constructor(secondValue: Any?, thirdValue: Any?, completion: Resumable?, variant: Int) : super(2, completion) {
        this.variant = variant
        second = secondValue
        third = thirdValue
    }

    /**
     * Used for variants that need all three captures fixed up front. create uses it for variants
     * 1, 2, 6, 8, 10, 13, 16, 26, 28 and 29, which all ignore the value passed to create.
     */
    constructor(
        firstValue: Any?,
        secondValue: Any?,
        thirdValue: Any?,
        completion: Resumable?,
        variant: Int,
    ) : super(2, completion) {
        this.variant = variant
        first = firstValue
        second = secondValue
        third = thirdValue
    }

    /**
     * Body of variant 25. It collects the flow in third on behalf of the SendScope given as first.
     * With the shared empty execution context it collects directly into a SendingCollector (label
     * 1). With any other context it wraps the same work in a ForwardingTask and runs it through
     * runInContext (label 2). Both resume points only check the result and return Unit.
     */
    private fun forwardToScope(result: Any?): Any? {
        val flow = third as DataFlow
        val context = second as ExecutionContext
        val suspended = SuspendState.COROUTINE_SUSPENDED
        val state = label
        if (state == 0) {
            CoroutineHelpers.checkResult(result)
            val scope = first as SendScope
            // Comparison uses equals. Only a context equal to the shared empty instance skips the
            // context switch.
            if (context == EmptyExecutionContext.instance) {
                val collector = SendingCollector(scope, 2)
                label = 1
                if (flow.collect(collector, this) === suspended) {
                    return suspended
                }
            } else {
                // The trailing 1 selects this forwarding mode; variant 10 passes 0 to both the
                // collector and the task.
                val task = ForwardingTask(flow, scope, null, 1)
                label = 2
                if (CoroutineBuilders.runInContext(context, task, this) === suspended) {
                    return suspended
                }
            }
        } else {
            // Either branch above may have suspended, so both 1 and 2 are valid resume points
            // here.
            if (state != 1 && state != 2) {
                // A label outside the resume points set in this body means the instance was
                // resumed without being started through create and invokeSuspend.
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            CoroutineHelpers.checkResult(result)
        }
        return UnitValue.instance
    }

    /**
     * Body of variant 26. It builds a new ScopedTask from the TaskOwner held in the captured
     * task's third field, passing this as the second constructor argument. It gives that task the
     * input as first and the TimedValue's timestamp as second, then drives it by calling its
     * invokeSuspend with Unit. If that call suspends, this body returns the marker too and later
     * resumes at label 1 to return Unit.
     */
    private fun runScopedTask(result: Any?): Any? {
        val suspended = SuspendState.COROUTINE_SUSPENDED
        val state = label
        val unit = UnitValue.instance
        if (state != 0) {
            if (state != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            CoroutineHelpers.checkResult(result)
        } else {
            CoroutineHelpers.checkResult(result)
            val task = first as ScopedTask
            val input = second as TaskInput
            // Only the timestamp is forwarded; the rest of the TimedValue is not passed on.
            val timestamp = (third as TimedValue).timestamp
            // label is set before the new task is built, so a resume reaches the label 1 branch
            // even if the inner task finishes on another path.
            label = 1
            val next = ScopedTask(task.third as TaskOwner, this, 0)
            next.first = input
            next.second = timestamp
            if (next.invokeSuspend(unit) === suspended) {
                return suspended
            }
        }
        return unit
    }

    /**
     * Body of variant 27: two suspension points in sequence. It waits for the job in second to
     * join (label 1), then invokes the block in third with the TaskScope given as first (label 2).
     * Resuming at 1 goes on to the block; resuming at 2 just returns Unit. If the join does not
     * suspend, execution falls straight through to the block call in the same pass.
     */
    private fun joinThenInvoke(result: Any?): Any? {
        val suspended = SuspendState.COROUTINE_SUSPENDED
        val state = label
        val scope: TaskScope
        if (state != 0) {
            if (state != 1) {
                if (state != 2) {
                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                CoroutineHelpers.checkResult(result)
                return UnitValue.instance
            }
            scope = first as TaskScope
            CoroutineHelpers.checkResult(result)
        } else {
            CoroutineHelpers.checkResult(result)
            scope = first as TaskScope
            val job = second as JobHandle
            // The scope is written back to first so it is still available when join resumes at
            // label 1 and the block needs it.
            first = scope
            label = 1
            if (job.join(this) === suspended) {
                return suspended
            }
        }
        val block = third as SuspendLambdaBase
        // first is cleared before the second suspension because nothing after label 2 reads the
        // scope.
        first = null
        label = 2
        if ((block as TwoArgFunction).invoke(scope, this) === suspended) {
            return suspended
        }
        return UnitValue.instance
    }

    /**
     * Body of variant 28. It asks the SpecTracker in first to observe the WorkSpecification in
     * second. It then collects those updates with a CollectorAdapter built over the StateListener
     * in third and the same spec, returning Unit once collection ends.
     */
    private fun collectSpecUpdates(result: Any?): Any? {
        val spec = second as WorkSpecification
        val suspended = SuspendState.COROUTINE_SUSPENDED
        val state = label
        if (state != 0) {
            if (state != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            CoroutineHelpers.checkResult(result)
        } else {
            CoroutineHelpers.checkResult(result)
            val updates = (first as SpecTracker).observe(spec)
            val collector = CollectorAdapter(12, third as StateListener, spec)
            label = 1
            if (updates.collect(collector, this) === suspended) {
                return suspended
            }
        }
        return UnitValue.instance
    }

    /**
     * Builds the instance that actually runs. The receiver acts as a template whose label and
     * fields are not touched; each branch copies its captures into a new object tied to
     * completion. Branches that assign value to first take the call's argument as the body's
     * receiver, such as a scope or collector. Branches using the five-argument constructor keep
     * the template's first and drop value. Variants 11, 15, 17 and 27 go through dedicated
     * constructors that set the variant themselves.
     */
    override fun create(value: Any?, completion: Resumable?): Resumable {
        when (variant) {
            0 -> {
                val task = SuspendingTaskLambda(second as StateHolder, third as ValueSink, completion, 0)
                task.first = value
                return task
            }
            1 -> return SuspendingTaskLambda(first as AudioService, second as String, third as MediaMetadataCompat, completion, 1)
            2 -> return SuspendingTaskLambda(first as ScrollIntoViewRequester, second as LayoutNodeRef, third as BoundsCallback, completion, 2)
            3 -> {
                val task = SuspendingTaskLambda(second as DataCollector, third as BufferedFlow, completion, 3)
                task.first = value
                return task
            }
            4 -> {
                val task = SuspendingTaskLambda(second as ValueChannel, third, completion, 4)
                task.first = value
                return task
            }
            5 -> {
                val task = SuspendingTaskLambda(second as GestureController, third as TwoArgFunction, completion, 5)
                task.first = value
                return task
            }
            6 -> return SuspendingTaskLambda(first as GestureController, second as MutationPriority, third as TwoArgFunction, completion, 6)
            7 -> {
                // second is passed without a cast because the constructor takes Any?. The body
                // casts it to ByteReader only when it runs.
                val task = SuspendingTaskLambda(second, third as ByteReadSource, completion, 7)
                task.first = value
                return task
            }
            8 -> return SuspendingTaskLambda(first as SessionsComponent, second as ExecutionContext, third as ServiceBinder, completion, 8)
            9 -> {
                val task = SuspendingTaskLambda(second as CollectBlock, third as DataCollector, completion, 9)
                task.first = value
                return task
            }
            10 -> return SuspendingTaskLambda(first as ExecutionContext, second as DataFlow, third as SendScope, completion, 10)
            11 -> {
                // The dedicated constructor casts the transform back to SuspendLambdaBase, so this
                // double cast only changes its static type.
                val task = SuspendingTaskLambda(second as DataFlow, (third as SuspendLambdaBase) as ThreeArgFunction, completion)
                task.first = value
                return task
            }
            12 -> {
                val task = SuspendingTaskLambda(second as DataFlow, third as DeferredResult, completion, 12)
                task.first = value
                return task
            }
            13 -> return SuspendingTaskLambda(first as InteractionEmitter, second as InteractionEvent, third as DisposableRef?, completion, 13)
            14 -> {
                val task = SuspendingTaskLambda(second as ImageNode, third as ImageRequestScope, completion, 14)
                task.first = value
                return task
            }
            // The incoming value is dropped. The body later stores the channel and its iterator in
            // first and second itself.
            15 -> return SuspendingTaskLambda(third as EventChannel, completion)
            // first is cast to Long here, so a variant 16 template must hold a boxed Long delay.
            16 -> return SuspendingTaskLambda(first as Long, second as RequestData, third as JobHandle, completion, 16)
            17 -> {
                val task = SuspendingTaskLambda((second as SuspendLambdaBase) as TwoArgFunction, third as FutureCompleter, completion)
                task.first = value
                return task
            }
            18 -> {
                val task = SuspendingTaskLambda(second as ByteSource, third as DispatcherRef, completion, 18)
                task.first = value
                return task
            }
            19 -> {
                val task = SuspendingTaskLambda(second as ConstraintsHolder, third as NetworkTracker, completion, 19)
                task.first = value
                return task
            }
            20 -> {
                val task = SuspendingTaskLambda(second as ScopedCall, third as CallArgument, completion, 20)
                task.first = value
                return task
            }
            21 -> {
                val task = SuspendingTaskLambda(second as InteractionEmitter, third as InteractionHandler, completion, 21)
                task.first = value
                return task
            }
            22 -> {
                val task = SuspendingTaskLambda(second as DataFlow, third as FlowEmitter, completion, 22)
                task.first = value
                return task
            }
            23 -> {
                val task = SuspendingTaskLambda(second as ScrollAction, third as ScrollHandler, completion, 23)
                task.first = value
                return task
            }
            24 -> {
                val task = SuspendingTaskLambda(second as ScrollHandler, third as TwoArgFunction, completion, 24)
                task.first = value
                return task
            }
            25 -> {
                val task = SuspendingTaskLambda(second as ExecutionContext, third as DataFlow, completion, 25)
                task.first = value
                return task
            }
            26 -> return SuspendingTaskLambda(first as ScopedTask, second as TaskInput, third as TimedValue, completion, 26)
            27 -> {
                val task = SuspendingTaskLambda(second as JobHandle, (third as SuspendLambdaBase) as TwoArgFunction, completion)
                task.first = value
                return task
            }
            28 -> return SuspendingTaskLambda(first as SpecTracker, second as WorkSpecification, third as StateListener, completion, 28)
            else -> return SuspendingTaskLambda(first as WorkerRunner, second as WorkerRef, third as ForegroundSetter, completion, 29)
        }
    }

    /**
     * Two-argument entry point. It creates a fresh instance so the template never advances, then
     * starts it with Unit as the initial result. It returns the body's result, or the suspended
     * marker if the body paused. A completion that is not a Resumable makes the cast throw before
     * anything runs.
     */
    override fun invoke(value: Any?, completion: Any?): Any? {
        return (this.create(value, completion as Resumable?) as SuspendingTaskLambda).invokeSuspend(UnitValue.instance)
    }

    /**
     * Dispatches on variant. On the first call result is Unit; on later calls it is whatever the
     * resumed suspending call delivered. Most bodies pass it to CoroutineHelpers.checkResult
     * before use. All bodies return Unit when they finish, except 2 (Unit or the marker), 4 (a
     * ChannelOutcome) and the default branch (the awaited work outcome).
     */
    public override fun invokeSuspend(result: Any?): Any? {
        when (variant) {
            // Variant 0. first is the SendScope, second the StateHolder and third the ValueSink.
            // Reads of the holder are turned into a flow by FlowBuilders.observeSnapshot over a
            // ValueReader. That flow is collected with a ValueCollector bound to all three, and
            // the body returns Unit once collection ends.
            0 -> {
                val holder = second as StateHolder
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    CoroutineHelpers.checkResult(result)
                } else {
                    CoroutineHelpers.checkResult(result)
                    val scope = first as SendScope
                    val values = FlowBuilders.observeSnapshot(ValueReader(holder, 0))
                    val sink = third as ValueSink
                    val collector = ValueCollector(scope, holder, sink, 0)
                    label = 1
                    if (values.collect(collector, this) === suspended) {
                        return suspended
                    }
                }
                return UnitValue.instance
            }
            // Variant 1. It fetches a thumbnail for the media id in second from the AudioService's
            // externalAudioDetailsProvider and applies it to the metadata in third through
            // updateMetadataArt. Any Exception from the fetch, the Bitmap cast or the update is
            // caught and logged with an empty argument array, so the task still returns Unit.
            1 -> {
                val service = first as AudioService
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    CoroutineHelpers.checkResult(result)
                }
                try {
                    val thumbnail: Any?
                    if (state != 0) {
                        CoroutineHelpers.checkResult(result)
                        thumbnail = result
                    } else {
                        val provider = service.externalAudioDetailsProvider
                        val mediaId = second as String
                        label = 1
                        thumbnail = provider.fetchThumbnail(mediaId, this)
                        if (thumbnail === suspended) {
                            return suspended
                        }
                    }
                    // A null or non-Bitmap thumbnail makes this cast throw, and the catch below
                    // absorbs that as well.
                    val bitmap = thumbnail as Bitmap
                    service.updateMetadataArt(third as MediaMetadataCompat, bitmap)
                } catch (e: Exception) {
                    TreeLogger.log(arrayOfNulls<Any>(0))
                }
                return UnitValue.instance
            }
            // Variant 2. It asks the requester's scroller to bring the layout's bounds into view
            // and waits until that request is settled. The waiting branch runs only when bounds
            // are non-null and not fully visible in the viewport; otherwise the body returns Unit
            // at once. Pending requests live in the scroller's requestQueue, ordered by
            // containment so that nested areas sit after the areas that contain them.
            2 -> {
                var outcome: Any? = UnitValue.instance
                val requester = first as ScrollIntoViewRequester
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    CoroutineHelpers.checkResult(result)
                } else {
                    CoroutineHelpers.checkResult(result)
                    val scroller = requester.scroller
                    val layout = second as LayoutNodeRef
                    val callback = third as BoundsCallback
                    val boundsProvider = BoundsProvider(requester, layout, callback)
                    label = 1
                    // label is already 1, although the only suspension possible here is the
                    // continuation wait below.
                    val bounds = boundsProvider.invoke() as Bounds?
                    var waited: Any?
                    if (bounds != null && !scroller.isFullyVisible(bounds, scroller.viewport)) {
                        // The continuation is resumed either right here, when bounds vanish, or
                        // elsewhere through the request. resultOrSuspended then decides whether
                        // this body pauses.
                        val continuation = CancellableResult(1, ContinuationUtils.interceptContinuation(this))
                        continuation.setupCancellation()
                        val request = ViewRequest(boundsProvider, continuation)
                        val queue = scroller.requestQueue
                        val requests = queue.requests
                        // Bounds are read again through the same provider. null at this point
                        // means there is nothing to scroll to, so the wait ends immediately with
                        // Unit.
                        val requestBounds = boundsProvider.invoke() as Bounds?
                        if (requestBounds == null) {
                            continuation.resumeWith(UnitValue.instance)
                        } else {
                            // The handler built from the queue and this request is registered
                            // before insertion. A cancellation at any later point therefore
                            // reaches it.
                            continuation.invokeOnCancel(CallbackAction(11, queue, request))
                            // The walk runs from range.high down to range.low, visiting each
                            // queued request once.
                            val range = RangeHelpers.until(0, requests.size)
                            val firstIndex = range.low
                            var index = range.high
                            var inserted = false
                            // Walk pending requests from newest to oldest to find where the new one belongs.
                            if (firstIndex <= index) {
                                while (true) {
                                    // Entries whose provider now yields null bounds are skipped
                                    // without any change.
                                    val existing = (requests.content[index] as ViewRequest).boundsProvider.invoke() as Bounds?
                                    if (existing != null) {
                                        val overlap = requestBounds.intersect(existing)
                                        // The new bounds lie inside this entry's bounds. For
                                        // example, an existing (0,0,100,100) and a new
                                        // (10,10,50,50) intersect to the new rectangle, so the
                                        // request is inserted right after it at index + 1 and the
                                        // walk stops.
                                        if (overlap == requestBounds) {
                                            requests.add(index + 1, request)
                                            inserted = true
                                            break
                                        }
                                        // This entry is not inside the new bounds, and the new
                                        // bounds are not inside it. This entry and every request
                                        // queued after it are cancelled with one shared cause,
                                        // from the end of the list down to index. The walk then
                                        // continues toward older entries.
                                        if (overlap != existing) {
                                            val cause = CancellationException("bringIntoView call interrupted by a newer, non-overlapping call")
                                            var i = requests.size - 1
                                            if (index <= i) {
                                                while (true) {
                                                    (requests.content[i] as ViewRequest).continuation.cancel(cause)
                                                    if (i == index) {
                                                        break
                                                    }
                                                    i--
                                                }
                                            }
                                        }
                                    }
                                    if (index == firstIndex) {
                                        break
                                    }
                                    index--
                                }
                            }
                            // No entry contains the new bounds, so the request goes to the front
                            // at index 0.
                            if (!inserted) {
                                requests.add(0, request)
                            }
                            // Starts the scroll animation only when the scroller reports none
                            // running.
                            if (!scroller.isAnimating) {
                                scroller.launchAnimation()
                            }
                        }
                        waited = continuation.resultOrSuspended()
                        // Any non-suspended result of the wait is replaced by Unit, so this branch
                        // yields either Unit or the suspended marker.
                        if (waited !== SuspendState.COROUTINE_SUSPENDED) {
                            waited = outcome
                        }
                    } else {
                        waited = outcome
                    }
                    // Because label is 1, a later resume takes the first branch, checks the result
                    // and returns Unit.
                    if (waited === suspended) {
                        outcome = suspended
                    }
                }
                return outcome
            }
            // Variant 3. It turns the BufferedFlow in third into a channel produced in the
            // TaskScope given as first. It then emits everything from that channel into the
            // collector in second through FlowInternals.emitAllFrom, passing true as its flag. The
            // result is Unit or the suspended marker.
            3 -> {
                var outcome: Any? = UnitValue.instance
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    CoroutineHelpers.checkResult(result)
                } else {
                    CoroutineHelpers.checkResult(result)
                    val scope = first as TaskScope
                    val collector = second as DataCollector
                    val channel = (third as BufferedFlow).produceIn(scope)
                    label = 1
                    val emitted = FlowInternals.emitAllFrom(collector, channel, true, this)
                    if (emitted === suspended) {
                        outcome = suspended
                    }
                }
                return outcome
            }
            // Variant 4. It sends the element in third, which may be null, on the ValueChannel in
            // second and wraps the outcome in a ChannelOutcome. A throw from the send or from
            // checking a resumed result is turned into a failure by createFailure. That failure is
            // then reported as a ClosedResult holding its exception instead of propagating; a
            // normal send wraps Unit.
            4 -> {
                var value: Any? = UnitValue.instance
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    CoroutineHelpers.checkResult(result)
                }
                val sent: Any? = try {
                    if (state != 0) {
                        CoroutineHelpers.checkResult(result)
                    } else {
                        val channel = second as ValueChannel
                        val element = third
                        label = 1
                        if (channel.send(this, element) === suspended) {
                            return suspended
                        }
                    }
                    value
                } catch (e: Throwable) {
                    CoroutineHelpers.createFailure(e)
                }
                if (sent is OutcomeFailure) {
                    val error = Outcome.exceptionOf(sent)
                    value = ClosedResult(error)
                }
                // The wrapper itself is returned, so callers see ChannelOutcome(Unit),
                // ChannelOutcome(ClosedResult) or the suspended marker.
                return ChannelOutcome(value)
            }
            // Variant 5. It runs the block in third with the DragScope given as first while the
            // controller's scrollInProgress value is true. The flag is set before the block starts
            // and set back to false on every exit: normal completion, a throw from the block, and
            // a throw from checking a resumed result. The exception is rethrown after the flag is
            // cleared.
            5 -> {
                val inProgress = (second as GestureController).scrollInProgress as ObservableValue
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    try {
                        CoroutineHelpers.checkResult(result)
                    } catch (e: Throwable) {
                        inProgress.setValue(java.lang.Boolean.FALSE)
                        throw e
                    }
                } else {
                    CoroutineHelpers.checkResult(result)
                    val scope = first as DragScope
                    inProgress.setValue(java.lang.Boolean.TRUE)
                    try {
                        val block = third as TwoArgFunction
                        label = 1
                        if (block.invoke(scope, this) === suspended) {
                            return suspended
                        }
                    } catch (e: Throwable) {
                        inProgress.setValue(java.lang.Boolean.FALSE)
                        throw e
                    }
                }
                inProgress.setValue(java.lang.Boolean.FALSE)
                return UnitValue.instance
            }
            // Variant 6. It builds a variant-5 task for the controller and block, then wraps it in
            // a MutateTask with the priority, the controller's mutationLock and mutationScope. It
            // awaits that MutateTask through ChannelOps.runScoped and returns Unit when it ends.
            6 -> {
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    CoroutineHelpers.checkResult(result)
                } else {
                    CoroutineHelpers.checkResult(result)
                    val controller = first as GestureController
                    val lock = controller.mutationLock as MutationLock
                    val mutationScope = controller.mutationScope as MutationScope
                    val priority = second as MutationPriority
                    val block = third as TwoArgFunction
                    // The inner task has a null completion and no first value. It can only run
                    // through create or invoke, which supply both; calling its invokeSuspend
                    // directly would fail the DragScope cast.
                    val task = SuspendingTaskLambda(controller, block, null, 5)
                    label = 1
                    if (ChannelOps.runScoped(MutateTask(priority, lock, task, mutationScope, null), this) === suspended) {
                        return suspended
                    }
                }
                return UnitValue.instance
            }
            // Variant 7. It copies bytes from the ByteReader in second into the channel of the
            // WriterScope given as first, with Long.MAX_VALUE as the limit. If the copy fails, the
            // ByteReadSource in third is cancelled: with the same exception for a
            // CancellationException, or with a "Receive failed" cancellation wrapping any other
            // error. The original error is then rethrown.
            7 -> {
                val source = third as ByteReadSource
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    CoroutineHelpers.checkResult(result)
                }
                try {
                    val copied: Any?
                    if (state != 0) {
                        CoroutineHelpers.checkResult(result)
                        copied = result
                    } else {
                        val writer = first as WriterScope
                        val reader = second as ByteReader
                        val channel = writer.channel
                        label = 1
                        copied = ChannelOps.copyTo(reader, channel, Long.MAX_VALUE, this)
                        if (copied === suspended) {
                            return suspended
                        }
                    }
                    (copied as Number).toLong()
                } catch (e: CancellationException) {
                    ChannelOps.cancelWith(source, e)
                    throw e
                } catch (e: Throwable) {
                    ChannelOps.cancelWith(source, CancellationHelpers.cancellationException("Receive failed", e))
                    throw e
                }
                return UnitValue.instance
            }
            // Variant 8. It decides whether to start session lifecycle tracking. First it loads
            // the subscriber map and stops, with a debug log, when no subscriber has data
            // collection enabled. Next it refreshes settings (label 2) and checks whether sessions
            // are enabled. When they are, it binds SessionLifecycleService with a Messenger for
            // callbacks, publishes the client to LifecycleTracker and adds a background listener
            // to the app.
            8 -> {
                val sessions = first as SessionsComponent
                val settings = sessions.settings
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val state = label
                // Label 2 skips the subscriber checks entirely and resumes straight after the
                // settings refresh.
                if (state != 2) {
                    val subscribers: Any?
                    if (state != 0) {
                        if (state != 1) {
                            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        }
                        CoroutineHelpers.checkResult(result)
                        subscribers = result
                    } else {
                        CoroutineHelpers.checkResult(result)
                        val registry = SubscriberRegistry.instance
                        label = 1
                        subscribers = registry.getSubscribers(this)
                        if (subscribers === suspended) {
                            return suspended
                        }
                    }
                    val values: Iterable<*> = (subscribers as Map<*, *>).values
                    // An empty Collection is detected without iterating. The loop below handles
                    // any other Iterable and stops at the first subscriber with data collection
                    // enabled; for example, values [disabled, enabled] stop on the second entry
                    // and continue to the refresh.
                    if (values is Collection<*> && values.isEmpty()) {
                        Log.d("FirebaseSessions", "No Sessions subscribers. Not listening to lifecycle events.")
                        return UnitValue.instance
                    }
                    val iterator = values.iterator()
                    do {
                        if (!iterator.hasNext()) {
                            Log.d("FirebaseSessions",
                                    "No Sessions subscribers. Not listening to lifecycle events.")
                            return UnitValue.instance
                        }
                    } while (!(iterator.next() as SubscriberEntry).subscriber.isDataCollectionEnabled())
                    // Reached only when at least one subscriber has data collection enabled.
                    label = 2
                    if (settings.refreshSettings(this) === suspended) {
                        return suspended
                    }
                } else {
                    CoroutineHelpers.checkResult(result)
                }
                // Local overrides take precedence, and null means unset. Local null with remote
                // false gives false; both null gives true; local true wins over remote false.
                val localEnabled: Boolean? = settings.localOverrides.sessionsEnabled()
                val enabled: Boolean
                if (localEnabled != null) {
                    enabled = localEnabled
                } else {
                    val remoteEnabled: Boolean? = settings.remoteSettings.sessionsEnabled()
                    enabled = remoteEnabled ?: true
                }
                if (!enabled) {
                    Log.d("FirebaseSessions", "Sessions SDK disabled. Not listening to lifecycle events.")
                } else {
                    val backgroundContext = second as ExecutionContext
                    val client = LifecycleClient()
                    client.backgroundContext = backgroundContext
                    // The client receives its background context, a message queue bounded at 20
                    // and a LifecycleConnection before binding. That same connection object is the
                    // one later passed to bindService and unbindService.
                    client.queuedMessages = LinkedBlockingDeque(20)
                    client.connection = LifecycleConnection(client, 0)
                    val binder = third as ServiceBinder
                    val handler = ClientUpdateHandler(backgroundContext)
                    val messenger = Messenger(handler)
                    val connection = client.connection as LifecycleConnection
                    val binderImpl = binder as ServiceBinderImpl
                    val app = binderImpl.app
                    app.checkNotDeleted()
                    val applicationContext: Context = app.context.applicationContext
                    val intent = Intent(applicationContext, SessionLifecycleService::class.java)
                    Log.d("LifecycleServiceBinder", "Binding service to application.")
                    // The intent's action carries the current process id as decimal text.
                    intent.action = android.os.Process.myPid().toString()
                    intent.putExtra("ClientCallbackMessenger", messenger)
                    // A SecurityException from bindService is logged and treated the same as a
                    // false return.
                    val bindService: Boolean = try {
                        applicationContext.bindService(intent, connection, 65)
                    } catch (e: SecurityException) {
                        Log.w("LifecycleServiceBinder",
                                "Failed to bind session lifecycle service to application.", e)
                        false
                    }
                    // After a failed bind the connection is unbound anyway. An
                    // IllegalArgumentException from unbindService is only logged, and an info line
                    // records the failure.
                    if (!bindService) {
                        try {
                            applicationContext.unbindService(connection)
                        } catch (e: IllegalArgumentException) {
                            Log.w("LifecycleServiceBinder", "Session lifecycle service binding failed.", e)
                        }
                        Log.i("LifecycleServiceBinder", "Session lifecycle service binding failed.")
                    }
                    // The client is published whether or not binding succeeded.
                    LifecycleTracker.client = client
                    // The pending flag is cleared before the event with code 1 is sent through the
                    // new client. Only this check clears it, so the event is sent once per pending
                    // flag.
                    if (LifecycleTracker.foregroundPending) {
                        LifecycleTracker.foregroundPending = false
                        client.sendLifecycleEvent(1)
                    }
                    val sessionsApp = sessions.app
                    val listener = BackgroundListener(12)
                    sessionsApp.checkNotDeleted()
                    sessionsApp.listeners.add(listener)
                }
                return UnitValue.instance
            }
            // Variant 9. It calls the CollectBlock in second with the TaskScope given as first and
            // the DataCollector in third, then returns Unit when the block finishes.
            9 -> {
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    CoroutineHelpers.checkResult(result)
                } else {
                    CoroutineHelpers.checkResult(result)
                    val scope = first as TaskScope
                    val block = second as CollectBlock
                    val collector = third as DataCollector
                    label = 1
                    if (block.invoke(scope, collector, this) === suspended) {
                        return suspended
                    }
                }
                return UnitValue.instance
            }
            // Variant 10. It performs the same forwarding as forwardToScope, with the fields
            // arranged differently: the execution context in first, the flow in second and the
            // SendScope in third. It passes mode 0 to both the collector and the ForwardingTask.
            10 -> {
                val scope = third as SendScope
                val flow = second as DataFlow
                val context = first as ExecutionContext
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1 && state != 2) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    CoroutineHelpers.checkResult(result)
                } else {
                    CoroutineHelpers.checkResult(result)
                    if (context == EmptyExecutionContext.instance) {
                        val collector = SendingCollector(scope, 0)
                        label = 1
                        if (flow.collect(collector, this) === suspended) {
                            return suspended
                        }
                    } else {
                        val task = ForwardingTask(flow, scope, null, 0)
                        label = 2
                        if (CoroutineBuilders.runInContext(context, task, this) === suspended) {
                            return suspended
                        }
                    }
                }
                return UnitValue.instance
            }
            // Variant 11. It collects the flow in second through a TransformingCollector that
            // applies the transform in third and forwards to the downstream collector given as
            // first. The collector is stored in first before collecting so the same instance is
            // recognised after a resume.
            11 -> {
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val state = label
                val collector: TransformingCollector
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    collector = first as TransformingCollector
                } else {
                    CoroutineHelpers.checkResult(result)
                    val downstream = first as DataCollector
                    val transform = third as SuspendLambdaBase
                    collector = TransformingCollector(transform as ThreeArgFunction, downstream)
                }
                try {
                    if (state != 0) {
                        CoroutineHelpers.checkResult(result)
                    } else {
                        val flow = second as DataFlow
                        first = collector
                        label = 1
                        if (flow.collect(collector, this) === suspended) {
                            return suspended
                        }
                    }
                } catch (e: FlowAbortedException) {
                    // Identity check on the exception's owner. Only an abort raised by this
                    // collector ends the collection normally, after ensureActive; aborts owned by
                    // any other collector are rethrown.
                    if (e.owner !== collector) {
                        throw e
                    }
                    ContextChecks.ensureActive(context)
                }
                return UnitValue.instance
            }
            // Variant 12. It completes the DeferredResult in third from the flow in second. A
            // ValueCollector gets a fresh ValueRef, the scope and the deferred. Any throw during
            // collection or the final check fails the deferred with that error and is rethrown.
            12 -> {
                val deferred = third as DeferredResult
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val state = label
                val ref: ValueRef
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    ref = first as ValueRef
                    try {
                        CoroutineHelpers.checkResult(result)
                    } catch (e: Throwable) {
                        deferred.failWith(e)
                        throw e
                    }
                } else {
                    CoroutineHelpers.checkResult(result)
                    val scope = first as TaskScope
                    ref = ValueRef()
                    try {
                        val flow = second as DataFlow
                        val collector = ValueCollector(ref, scope, deferred, 4)
                        // The ref is stored in first so the empty check below still has it after a
                        // resume.
                        first = ref
                        label = 1
                        if (flow.collect(collector, this) === suspended) {
                            return suspended
                        }
                    } catch (e: Throwable) {
                        deferred.failWith(e)
                        throw e
                    }
                }
                try {
                    // A ref still holding null means collection recorded nothing; an empty flow,
                    // for example, completes the deferred with a "Flow is empty"
                    // NoSuchElementException failure. A non-null value leaves the deferred
                    // untouched here.
                    if (ref.value == null) {
                        val failure = CoroutineHelpers.createFailure(NoSuchElementException("Flow is empty"))
                        deferred.completeWith(Outcome(failure))
                    }
                } catch (e: Throwable) {
                    deferred.failWith(e)
                    throw e
                }
                return UnitValue.instance
            }
            // Variant 13. It emits the event in second through the emitter in first, which must be
            // an InteractionEmitterImpl. After the emit returns or resumes, it disposes the
            // optional DisposableRef in third; a null third skips the dispose.
            13 -> {
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    CoroutineHelpers.checkResult(result)
                } else {
                    CoroutineHelpers.checkResult(result)
                    val emitter = first as InteractionEmitter
                    val event = second as InteractionEvent
                    label = 1
                    if ((emitter as InteractionEmitterImpl).emit(event, this) === suspended) {
                        return suspended
                    }
                }
                val disposable = third as DisposableRef?
                disposable?.dispose()
                return UnitValue.instance
            }
            // Variant 14. It clears the node's active request and target before collecting. It
            // then collects a flow produced from the node's resolvable size, the request scope and
            // its size source, feeding each value to a ValueCollector bound to the node, the
            // TaskScope and the request scope.
            14 -> {
                val requestScope = third as ImageRequestScope
                val node = second as ImageNode
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    CoroutineHelpers.checkResult(result)
                } else {
                    CoroutineHelpers.checkResult(result)
                    val scope = first as TaskScope
                    node.activeRequest = null
                    node.activeTarget = null
                    val size = node.resolvableGlideSize
                    val sizeSource = requestScope.sizeSource
                    val flow = FlowFactories.fromProducer(ProducerBlock(size, requestScope, sizeSource, null, 12))
                    val collector = ValueCollector(node, scope, requestScope, 5)
                    label = 1
                    if (flow.collect(collector, this) === suspended) {
                        return suspended
                    }
                }
                return UnitValue.instance
            }
            // Variant 15. It drains the EventChannel and, for each element, clears
            // ApplyScheduler.scheduled and advances the global snapshot when it has pending
            // changes. The channel and iterator are saved in first and second before every hasNext
            // call so the loop continues after a pause. Any throw cancels the channel as consumed
            // and is rethrown; a normal end cancels it with a null cause.
            15 -> {
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val state = label
                val channel: InboundChannel
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    channel = first as InboundChannel
                } else {
                    CoroutineHelpers.checkResult(result)
                    channel = third as EventChannel
                }
                try {
                    val iterator: EventIterator
                    var hasNext: Any?
                    if (state != 0) {
                        iterator = second as EventIterator
                        CoroutineHelpers.checkResult(result)
                        hasNext = result
                    } else {
                        iterator = EventIterator(third as EventChannel)
                        first = channel
                        second = iterator
                        label = 1
                        hasNext = iterator.hasNext(this)
                        if (hasNext === suspended) {
                            return suspended
                        }
                    }
                    while (hasNext as Boolean) {
                        // The element's value is ignored; receiving it is only a signal to run the
                        // check.
                        iterator.next()
                        ApplyScheduler.scheduled.set(false)
                        // Advance the global snapshot only when it holds pending changes.
                        val shouldAdvance = synchronized(GlobalSnapshots.lock) {
                            // The modification check runs under GlobalSnapshots.lock, but
                            // advanceGlobal is called only after the lock is released.
                            val modified = GlobalSnapshots.globalSnapshot.modified
                            modified != null && modified.hasChanges()
                        }
                        if (shouldAdvance) {
                            GlobalSnapshots.advanceGlobal()
                        }
                        first = channel
                        second = iterator
                        label = 1
                        hasNext = iterator.hasNext(this)
                        if (hasNext === suspended) {
                            return suspended
                        }
                    }
                } catch (e: Throwable) {
                    CancellationHelpers.cancelConsumed(channel, e)
                    throw e
                }
                channel.cancel(null)
                return UnitValue.instance
            }
            // Variant 16. This is a request timeout task. It waits for the delay in first, then
            // builds a RequestTimeoutError from the request URL and the configured request
            // timeout, traces it when trace logging is on, and cancels the job in third with a
            // cancellation that wraps that error.
            16 -> {
                val request = second as RequestData
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    CoroutineHelpers.checkResult(result)
                } else {
                    CoroutineHelpers.checkResult(result)
                    val timeoutMillis = first as Long
                    label = 1
                    if (CoroutineBuilders.delayMillis(timeoutMillis, this) === suspended) {
                        return suspended
                    }
                }
                val url = request.url
                url.prepare()
                // 256 is only the builder's starting capacity; longer URLs grow it.
                val builder = StringBuilder(256)
                ResolvableSize.appendUrl(url, builder)
                val urlText = builder.toString()
                val timeoutCapability = TimeoutCapability.instance
                // A missing capabilities map or a missing timeout entry both give a null timeout,
                // which the error receives as is.
                val capabilities = request.attributes.getOrNull(EngineCapabilities.key) as Map<*, *>?
                val config = (if (capabilities != null) capabilities[timeoutCapability] else null) as TimeoutConfig?
                val requestTimeout: Long? = config?.requestTimeoutMillis
                val error: Throwable = RequestTimeoutError(urlText, requestTimeout, null)
                val logger: Logger = HttpLogging.logger
                if (logger.isTraceEnabled) {
                    logger.trace("Request timeout: $url")
                }
                val job = third as JobHandle
                val message = error.message
                job.cancelWith(CancellationHelpers.cancellationException(message!!, error))
                return UnitValue.instance
            }
            // Variant 17. It runs the block in second with the TaskScope given as first and
            // completes the FutureCompleter with the value. On CancellationException it marks the
            // completer settled. On any other error it fails the completer. Nothing is rethrown,
            // so every non-suspended path returns Unit.
            17 -> {
                val completer = third as FutureCompleter
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                } else {
                    CoroutineHelpers.checkResult(result)
                }
                try {
                    val value: Any?
                    if (state != 0) {
                        CoroutineHelpers.checkResult(result)
                        value = result
                    } else {
                        val scope = first as TaskScope
                        val block = second as SuspendLambdaBase
                        label = 1
                        value = (block as TwoArgFunction).invoke(scope, this)
                        if (value === suspended) {
                            return suspended
                        }
                    }
                    completer.complete(value)
                } catch (e: CancellationException) {
                    completer.settled = true
                    val future = completer.future
                    // The tag, future and cancellation signal are dropped only when cancelling the
                    // delegate returns true; with no future, or a false return, they stay set.
                    if (future != null && future.delegate.cancel(true)) {
                        completer.tag = null
                        completer.future = null
                        completer.cancellationSignal = null
                    }
                } catch (e: Throwable) {
                    completer.fail(e)
                }
                return UnitValue.instance
            }
            // Variant 18. It copies the ByteSource in second into the channel of the WriterScope
            // given as first, using a ChannelCopier with the dispatcher in third (label 1). It
            // then finishes that channel (label 2). The writer is kept in first only across the
            // copy and cleared before finishing, since finish needs nothing from it.
            18 -> {
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val state = label
                val writer: WriterScope
                if (state != 0) {
                    if (state != 1) {
                        if (state != 2) {
                            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        }
                        CoroutineHelpers.checkResult(result)
                        return UnitValue.instance
                    }
                    writer = first as WriterScope
                    CoroutineHelpers.checkResult(result)
                } else {
                    CoroutineHelpers.checkResult(result)
                    writer = first as WriterScope
                    val source = second as ByteSource
                    val dispatcher = third as DispatcherRef
                    val channel = writer.channel
                    first = writer
                    label = 1
                    if (ChannelCopier(dispatcher, source, channel, 8193L).copy(true, this) === suspended) {
                        return suspended
                    }
                }
                val channel = writer.channel
                first = null
                label = 2
                // The channel must be a ByteChannelImpl; any other implementation fails this cast
                // before finish is called.
                if ((channel as ByteChannelImpl).finish(this) === suspended) {
                    return suspended
                }
                return UnitValue.instance
            }
            // Variant 19. It reports network constraint changes into the ProduceScope given as
            // first. It launches a job built from the tracker and scope, routes state changes
            // through onStateChanged and registers a network callback. It then suspends in
            // awaitClose until the producer closes, at which point the close handler runs the
            // matching unregister action.
            19 -> {
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    CoroutineHelpers.checkResult(result)
                } else {
                    CoroutineHelpers.checkResult(result)
                    val scope = first as ProduceScope
                    val request: NetworkRequest? = (second as ConstraintsHolder).buildNetworkRequest()
                    // Without a NetworkRequest there is nothing to watch, so the producer is
                    // closed at once with a null cause and nothing is registered.
                    if (request == null) {
                        val producer = scope as ProduceCoroutine
                        producer.closeWith(null)
                        return UnitValue.instance
                    }
                    val tracker = third as NetworkTracker
                    val timeoutJob = CoroutineBuilders.launchJob(scope, null, null, TrackerBlock(tracker, scope, null, 24), 3)
                    // The action holding the launched job and the scope is what callbacks invoke
                    // on each state change.
                    val onStateChanged = CallbackAction(28, timeoutJob, scope)
                    val unregister: UnregisterAction
                    // From API 30, one shared default-network callback serves every request. It is
                    // registered only when the shared request map was empty before this put; later
                    // requests just add entries under the lock.
                    if (Build.VERSION.SDK_INT >= 30) {
                        val sharedCallback = SharedNetworkCallback.instance
                        val connectivityManager: ConnectivityManager = (third as NetworkTracker).connectivityManager
                        synchronized(SharedNetworkCallback.lock) {
                            val requests = SharedNetworkCallback.requests
                            val empty = requests.isEmpty()
                            requests.put(onStateChanged, request)
                            if (empty) {
                                WorkLog.get().debug(ConstraintTags.controllerTag, "NetworkRequestConstraintController register shared callback")
                                connectivityManager.registerDefaultNetworkCallback(sharedCallback)
                            }
                        }
                        unregister = UnregisterAction(onStateChanged, connectivityManager, sharedCallback, 11)
                    } else {
                        val connectivityManager: ConnectivityManager = (third as NetworkTracker).connectivityManager
                        // Below API 30, each request gets its own callback, registered with the
                        // request itself.
                        val callback = IndividualNetworkCallback(onStateChanged)
                        val registered = FlagRef()
                        try {
                            WorkLog.get().debug(ConstraintTags.controllerTag, "NetworkRequestConstraintController register callback")
                            connectivityManager.registerNetworkCallback(request, callback)
                            registered.value = true
                        } catch (e: RuntimeException) {
                            // Only an exception whose class name ends with
                            // TooManyRequestsException is tolerated. It is logged and reported at
                            // once through onStateChanged as ConstraintResult(7); any other
                            // RuntimeException propagates.
                            if (!StringChecks.endsWith(e.javaClass.name, "TooManyRequestsException", false)) {
                                throw e
                            }
                            WorkLog.get().debugError(e, ConstraintTags.controllerTag, "NetworkRequestConstraintController couldn't register callback")
                            onStateChanged.invoke(ConstraintResult(7))
                        }
                        // registered stays false when registration was refused, and the unregister
                        // action receives it together with the callback.
                        unregister = UnregisterAction(registered, connectivityManager, callback, 5)
                    }
                    val closeHandler = CloseHandler(unregister, 2)
                    label = 1
                    if (ProduceHelpers.awaitClose(scope, closeHandler, this) === suspended) {
                        return suspended
                    }
                }
                return UnitValue.instance
            }
            // Variant 20. It invokes the ScopedCall in second with the TaskScope given as first
            // and the argument in third, then returns Unit.
            20 -> {
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    CoroutineHelpers.checkResult(result)
                } else {
                    CoroutineHelpers.checkResult(result)
                    val scope = first as TaskScope
                    val call = second as ScopedCall
                    val argument = third as CallArgument
                    label = 1
                    if (call.invoke(scope, argument, this) === suspended) {
                        return suspended
                    }
                }
                return UnitValue.instance
            }
            // Variant 21. It collects the emitter's interactions through
            // SharedEventFlow.collectFrom, passing each one to a CollectorAdapter built over the
            // handler in third and the scope.
            21 -> {
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    CoroutineHelpers.checkResult(result)
                } else {
                    CoroutineHelpers.checkResult(result)
                    val scope = first as TaskScope
                    val interactions = (second as InteractionEmitterImpl).interactions
                    val handler = third as InteractionHandler
                    val collector = CollectorAdapter(8, handler, scope)
                    label = 1
                    if (SharedEventFlow.collectFrom(interactions, collector, this) === suspended) {
                        return suspended
                    }
                }
                return UnitValue.instance
            }
            // Variant 22. It collects the flow in second into an EmitterCollector over the emitter
            // in third and calls onComplete when collection ends. A CancellationException also
            // ends in onComplete. Any other error, including one thrown by onComplete itself, is
            // offered to tryFail; if tryFail returns false, the error goes with the scope's
            // coroutineContext to CoroutineBuilders.handleException.
            22 -> {
                val emitter = third as FlowEmitter
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val state = label
                val scope: TaskScope
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    scope = first as TaskScope
                } else {
                    CoroutineHelpers.checkResult(result)
                    scope = first as TaskScope
                }
                try {
                    if (state != 0) {
                        CoroutineHelpers.checkResult(result)
                    } else {
                        val flow = second as DataFlow
                        val collector = EmitterCollector(emitter, 2)
                        // The scope is kept in first so the catch block can still reach its
                        // context after a resume.
                        first = scope
                        label = 1
                        if (flow.collect(collector, this) === suspended) {
                            return suspended
                        }
                    }
                    emitter.onComplete()
                } catch (e: Throwable) {
                    if (e !is CancellationException) {
                        if (!emitter.tryFail(e)) {
                            CoroutineBuilders.handleException(scope.coroutineContext, e)
                        }
                    } else {
                        emitter.onComplete()
                    }
                }
                return UnitValue.instance
            }
            // Variant 23. It runs the ScrollAction in second, passing a ScrollStep built over the
            // ScrollContext given as first and the handler in third.
            23 -> {
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    CoroutineHelpers.checkResult(result)
                } else {
                    CoroutineHelpers.checkResult(result)
                    val context = first as ScrollContext
                    val action = second as ScrollAction
                    val handler = third as ScrollHandler
                    val step = ScrollStep(4, context, handler)
                    label = 1
                    if (action.invoke(step, this) === suspended) {
                        return suspended
                    }
                }
                return UnitValue.instance
            }
            // Variant 24. It stores the DragScope given as first as the handler's currentScope,
            // then runs the block in third with the handler's scrollContext. The scope is assigned
            // before the block starts and is not reset afterwards.
            24 -> {
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    CoroutineHelpers.checkResult(result)
                } else {
                    CoroutineHelpers.checkResult(result)
                    val scope = first as DragScope
                    val handler = second as ScrollHandler
                    handler.currentScope = scope
                    val block = third as TwoArgFunction
                    val context = handler.scrollContext
                    label = 1
                    if (block.invoke(context, this) === suspended) {
                        return suspended
                    }
                }
                return UnitValue.instance
            }
            // Variants 25 to 28 run in the private helpers above; each keeps its own label
            // sequence.
            25 -> return forwardToScope(result)
            26 -> return runScopedTask(result)
            27 -> return joinThenInvoke(result)
            28 -> return collectSpecUpdates(result)
            else -> {
                val worker = second as WorkerRef
                val runner = first as WorkerRunner
                val spec = runner.workSpec
                val suspended = SuspendState.COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        if (state != 2) {
                            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        }
                        CoroutineHelpers.checkResult(result)
                        // Resumed after awaitWork: the delivered result is the worker's outcome
                        // and is returned as is.
                        return result
                    }
                    CoroutineHelpers.checkResult(result)
                } else {
                    CoroutineHelpers.checkResult(result)
                    val appContext: Context = runner.appContext
                    val foregroundSetter = third as ForegroundSetter
                    val taskExecutor = runner.taskExecutor
                    // label becomes 1 before the optional main-thread step, so a resume there goes
                    // straight on to starting the work.
                    label = 1
                    var prepared: Any? = UnitValue.instance
                    // Foreground setup runs on the main thread before API 31.
                    if (spec.needsForeground && Build.VERSION.SDK_INT < 31) {
                        val mainThreadExecutor = taskExecutor.mainThreadExecutor
                        val value = CoroutineBuilders.runInContext(
                            CoroutineHelpers.asDispatcher(mainThreadExecutor),
                            ProducerBlock(worker, spec, foregroundSetter, appContext, null, 19),
                            this,
                        )
                        // A non-suspended result from the main-thread step is discarded; only the
                        // suspended marker is carried forward.
                        if (value === suspended) {
                            prepared = value
                        }
                    }
                    if (prepared === suspended) {
                        return suspended
                    }
                }
                // The log line and startWork also run in the same pass when no foreground step was
                // needed or the step did not suspend.
                WorkLog.get().debug(WorkerSupport.tag, "Starting work for " + spec.workerName)
                val future = worker.startWork()
                label = 2
                val outcome = WorkerSupport.awaitWork(future, worker, this)
                if (outcome !== suspended) {
                    return outcome
                }
                return suspended
            }
        }
    }
}
