/*
 * Runs a three-argument suspend block that, given a timeout key and a time value, starts a
 * ChannelUpdate for a key input owner, but only when that owner is enabled and has an event
 * source. invoke builds a fresh instance that carries the key and the raw time, then drives
 * invokeSuspend. The label field in invokeSuspend records whether the launch has already
 * suspended.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * variant 0 expects target to be a ChannelScope, and any other value expects a
 * KeyShortcutController. A mismatch fails with ClassCastException in invoke or invokeSuspend.
 */
class ChannelBuilder(val target: KeyInputNode, completion: Continuation<Any?>?, val variant: Int) : SuspendLambdaBase(3, completion), Function3<TimeoutKey, TimeValue, Continuation<Any?>?, Any?> {

    var label: Int = 0
    var scope: TimeoutKey? = null
    var timestamp: Long = 0

    override fun invoke(timeoutKey: TimeoutKey, timeValue: TimeValue, completion: Continuation<Any?>?): Any? {
        when (this.variant) {
            0 -> {
                val time = timeValue.time
                val continuation = ChannelBuilder(target as ChannelScope, completion, 0)
                continuation.scope = timeoutKey
                continuation.timestamp = time
                return continuation.invokeSuspend(Unit)
            }
            else -> {
                val time = timeValue.time
                val continuation = ChannelBuilder(target as KeyShortcutController, completion, 1)
                continuation.scope = timeoutKey
                continuation.timestamp = time
                return continuation.invokeSuspend(Unit)
            }
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                RuntimeHelpers.throwOnFailure(result)
                val timeoutKey = scope
                val time = timestamp
                val owner: KeyInputNode = when (this.variant) {
                    0 -> this.target as ChannelScope
                    else -> this.target as KeyShortcutController
                }
                if (owner.isEnabled) {
                    // label is set before the launch so that a later resume lands in branch 1
                    // instead of launching again.
                    label = 1
                    val source = owner.eventSource
                    // With no event source nothing is launched and the block finishes with Unit,
                    // even though label is already 1.
                    val outcome = if (source == null) {
                        Unit
                    } else {
                        BundleConverter.launchScoped(ChannelUpdate(timeoutKey, time, source, owner, null), this)
                    }
                    if (outcome === suspended) {
                        return suspended
                    }
                }
            }
            // On resume only a failure result is raised; a successful resume completes with Unit.
            1 -> RuntimeHelpers.throwOnFailure(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
