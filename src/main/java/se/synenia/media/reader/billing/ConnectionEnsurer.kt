/*
 * Provides a Completable source that finishes once the BillingClient is connected. Subscribers
 * that arrive before a connection exists are queued. The first of them starts the connection, with
 * this object as the listener. The setup result is then fanned out to every queued emitter, and
 * each emitter is removed from the queue as it is signalled.
 */
package se.synenia.media.reader.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import timber.log.Timber
import java.util.concurrent.ConcurrentLinkedQueue

internal class ConnectionEnsurer(private val client: BillingClient) : CompletableOnSubscribe,
    BillingClientStateListener {

    /**
     * Holds the emitters waiting for the setup result. Being a concurrent queue, subscribe and the
     * setup callback can add and poll without extra locking.
     */
    private val emitters: ConcurrentLinkedQueue<CompletableEmitter> = ConcurrentLinkedQueue()

    private fun dispatchConnected() {
        while (true) {
            // Polling removes each emitter, so a later setup result cannot signal it again.
            // Disposed emitters are dropped, and the loop ends when the queue is empty.
            val emitter = emitters.poll() ?: return
            if (emitter.isDisposed) continue
            // If one emitter throws, the error is only logged, so the remaining emitters are still
            // completed.
            try {
                emitter.onComplete()
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    private fun dispatchError(exception: Exception) {
        while (true) {
            val emitter = emitters.poll() ?: return
            if (emitter.isDisposed) continue
            try {
                emitter.onError(exception)
            } catch (e: Exception) {
                // Attaching the setup error keeps the original billing cause visible in the logged
                // failure.
                e.addSuppressed(exception)
                Timber.e(e)
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        val state = client.connectionState
        Timber.w("Billing service disconnected, state %d", state)
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        if (result.isOK()) {
            dispatchConnected()
        } else {
            dispatchError(result.asException())
        }
    }

    override fun subscribe(emitter: CompletableEmitter) {
        when (client.connectionState) {
            // Already connected
            2 -> emitter.onComplete()

            // Closed
            3 -> emitter.onError(
                IllegalStateException("BillingClient is closed and cannot be reused")
            )

            // Users subscribing during CONNECTING means we only need to start connection once
            1 -> emitters.add(emitter)

            // Clean slate, add all users at once and start connection
            0 -> {
                // The emitter is queued first, so the setup result completes it through
                // onBillingSetupFinished.
                emitters.add(emitter)
                client.startConnection(this)
            }
            else -> {}
        }
    }
}
