/*
 * Wraps a `CoroutineWorker` in a two-argument suspend lambda, with two variants chosen by `type`.
 * `create` builds a fresh instance with `label` 0, and `invoke` runs it at once. Type 1 calls the
 * worker's `doWork` and returns its result or the suspension marker; type 0's `invoke` always
 * returns `Unit`.
 */
package unnamed

import androidx.work.CoroutineWorker

class ForegroundCoroutine(
    val worker: CoroutineWorker,
    continuation: Continuation?,
    val type: Int
) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {
    /**
     * Zero before the first step, and 1 after it; any other value throws `IllegalStateException`.
     */
    var label = 0

    /**
     * `value` is not stored. Any type other than 0 produces a type 1 instance.
     */
    override fun create(value: Any?, completion: Continuation?): Continuation? {
        val cont =
            if (type == 0) ForegroundCoroutine(worker, completion, 0) else ForegroundCoroutine(
                worker,
                completion,
                1
            )
        return cont
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val scope = p1 as CoroutineScope?
        val completion = p2 as Continuation?
        if (type == 0) {
            (create(scope, completion) as ForegroundCoroutine).invokeSuspend(Unit)
            // The result of `invokeSuspend` is dropped, so `invoke` returns `Unit` even if that
            // step suspended.
            return Unit
        } else {
            return (create(scope, completion) as ForegroundCoroutine).invokeSuspend(Unit)
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        if (type == 0) {
            when (label) {
                0 -> {
                    CoroutineUtils.throwOnFailure(result)
                    label = 1
                    throw IllegalStateException("Not implemented")
                }
                1 -> {
                    CoroutineUtils.throwOnFailure(result)
                    return result
                }
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        } else {
            val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
            // `outcome` starts as `result`, so a resume at label 1 returns the resumed value.
            // Label 0 returns whatever `doWork` gave, the suspension marker included.
            var outcome = result
            when (label) {
                0 -> {
                    CoroutineUtils.throwOnFailure(result)
                    label = 1
                    outcome = worker.doWork(this)
                    if (outcome === suspended) {
                        outcome = suspended
                    }
                }
                1 -> {
                    CoroutineUtils.throwOnFailure(result)
                }
                else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            return outcome
        }
    }
}
