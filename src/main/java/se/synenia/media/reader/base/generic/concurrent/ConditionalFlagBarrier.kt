package se.synenia.media.reader.base.generic.concurrent

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.job
import kotlinx.coroutines.withTimeout
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.Duration

/**
 * A barrier that transitions to "fulfilled" state when a particular combination of a bitmap is set.
 * Upon reaching the fulfilled state, completes the [awaitCompletion] method.
 *
 * This uses a bitmap to track the state of the barrier. The fulfillment condition is met when the
 * bitmap is equal to
 * [targetValue].
 */
internal class ConditionalFlagBarrier(
    initialValue: Int,
    private val targetValue: Int,
    private val onComplete: (ConditionalFlagBarrier) -> Unit = { }
)
{

    // Target is the OR of all flags, e.g. flags 1, 2 and 4 give target 7.
    constructor(
        initialValue: Int,
        flags: IntArray,
        onComplete: (ConditionalFlagBarrier) -> Unit = { }
    ) : this(
        initialValue,
        flags.fold(0) { acc, flag -> acc or flag },
        onComplete
    )

    // If initialValue already equals the target, the barrier starts out fulfilled.
    private val fulfillment = AtomicInteger(initialValue)

    private val condition = CompletableDeferred<Unit>().apply {
        if (initialValue == targetValue) complete(Unit)
    }
    private val exclusiveJob: AtomicReference<Job?> = AtomicReference(null)

    // Compare-and-set retry loop: operation may run more than once under contention, so it must
    // have no side effects.
    private fun updateFulfillment(operation: (Int) -> Int)
    {
        while (true) {
            val prev = fulfillment.get()
            val next = operation(prev)
            if (fulfillment.compareAndSet(prev, next)) {
                // Completion fires on every transition into the target value, so onComplete can
                // run again after a clear and re-fulfil, while condition stays completed after the
                // first time.
                if (next == targetValue) {
                    condition.complete(Unit)
                    onComplete(this)
                }
                break
            }
        }
    }

    /**
     * Clears the flag(s) of interest.
     */
    fun clearCondition(flag: Int)
    {
        updateFulfillment { prev ->
            prev and flag.inv()
        }
    }

    /**
     * Fulfills the flag(s) of interest, if all specified flags are satisfied it completes the barrier.
     */
    fun fulfillCondition(flag: Int)
    {
        updateFulfillment { prev ->
            prev or flag
        }
    }

    /**
     * Returns immediately if the barrier is already fulfilled.
     * Otherwise, suspends until the barrier is fulfilled.
     */
    suspend fun awaitCompletion()
    {
        condition.await()
    }

    /**
     * Returns immediately if the barrier is already fulfilled.
     * Will suspend for a maximum of [timeout] duration.
     *
     * @throws TimeoutCancellationException if the timeout is reached.
     */
    @Throws(TimeoutCancellationException::class)
    suspend fun awaitCompletion(timeout: Duration)
    {
        withTimeout(timeout) {
            condition.await()
        }
    }

    /**
     * Only one of the callers of this method will return.
     * The others will be canceled.
     */
    suspend fun awaitCompletionExclusive()
    {
        // The newest caller replaces the previous one and cancels it, so only the latest waiter
        // keeps waiting.
        val currentJob = exclusiveJob.getAndSet(
            currentCoroutineContext().job
        )
        // A caller that already owns the slot would cancel itself if called again from the same
        // job.
        currentJob?.cancel()

        condition.await()
    }
}
