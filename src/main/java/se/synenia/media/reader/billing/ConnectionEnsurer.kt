package se.synenia.media.reader.billing

import android.content.ComponentName
import android.content.Intent
import unnamed.BillingClientApi
import unnamed.BillingLog
import unnamed.BillingLogEntries
import unnamed.BillingResponse
import unnamed.BillingResults
import unnamed.BillingServiceConnection
import unnamed.CompletionEmitter
import unnamed.CompletionOnSubscribe
import unnamed.DefaultBillingClient
import unnamed.DefaultCompletionEmitter
import unnamed.Logger2
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Holds completion emitters until the billing setup result arrives, then completes or fails each
 * one exactly once.
 */
internal class ConnectionEnsurer(private val client: BillingClientApi) : CompletionOnSubscribe {

    private val emitters: ConcurrentLinkedQueue<CompletionEmitter> = ConcurrentLinkedQueue()

    /**
     * Polling removes each emitter before it is notified, so a later dispatch never reaches it
     * again.
     */
    private fun dispatchConnected() {
        while (true) {
            val emitter = emitters.poll() ?: return
            // Disposed emitters are dropped without being notified.
            if ((emitter as DefaultCompletionEmitter).isDisposed) continue
            try {
                emitter.onComplete()
            } catch (e: Exception) {
                // A failing subscriber is logged so the remaining emitters still get notified.
                Logger2.logError()
            }
        }
    }

    private fun dispatchError(exception: Exception) {
        while (true) {
            val emitter = emitters.poll() ?: return
            if ((emitter as DefaultCompletionEmitter).isDisposed) continue
            try {
                emitter.onError(exception)
            } catch (e: Exception) {
                e.addSuppressed(exception)
                Logger2.logError()
            }
        }
    }

    /**
     * Only logs; queued emitters stay queued and are not failed here.
     */
    fun onBillingServiceDisconnected() {
        val state = (client as DefaultBillingClient).connectionState
        Logger2.logWarning()
    }

    fun onBillingSetupFinished(result: BillingResponse) {
        if (result.isOK()) {
            dispatchConnected()
        } else {
            dispatchError(result.asException())
        }
    }

    override fun subscribe(emitter: CompletionEmitter) {
        // Connection state is 0 while disconnected, 1 while connecting, 2 when connected and 3
        // when closed.
        when ((client as DefaultBillingClient).connectionState) {
            // Already connected
            2 -> (emitter as DefaultCompletionEmitter).onComplete()

            // Closed
            3 -> (emitter as DefaultCompletionEmitter).onError(
                IllegalStateException("BillingClient is closed and cannot be reused")
            )

            // Users subscribing during CONNECTING means we only need to start connection once
            1 -> emitters.add(emitter)

            // Clean slate, add all users at once and start connection
            0 -> {
                // The emitter is queued first so every early-return path below completes it
                // through onBillingSetupFinished.
                emitters.add(emitter)
                val billingClient = client as DefaultBillingClient
                // These checks repeat the state already read above, because the state may have
                // changed since then.
                if (billingClient.isReady()) {
                    BillingLog.debug("BillingClient", "Service connection is valid. No need to re-initialize.")
                    billingClient.recordSuccess(BillingLogEntries.success(6))
                    onBillingSetupFinished(BillingResults.ok)
                    return
                }
                if (billingClient.connectionState == 1) {
                    BillingLog.warning("BillingClient", "Client is already in the process of connecting to billing service.")
                    val connecting = BillingResults.clientConnecting
                    billingClient.recordFailure(BillingLogEntries.failure(37, 6, connecting))
                    onBillingSetupFinished(connecting)
                    return
                }
                if (billingClient.connectionState == 3) {
                    BillingLog.warning("BillingClient", "Client was already closed and can't be reused. Please create another instance.")
                    val closed = BillingResults.clientClosed
                    billingClient.recordFailure(BillingLogEntries.failure(38, 6, closed))
                    onBillingSetupFinished(closed)
                    return
                }
                // Setting state 1 before binding makes concurrent subscribers queue up instead of
                // starting a second connection.
                billingClient.connectionState = 1
                BillingLog.debug("BillingClient", "Starting in-app billing setup.")
                billingClient.serviceConnection = BillingServiceConnection(billingClient, this)
                val intent = Intent("com.android.vending.billing.InAppBillingService.BIND")
                intent.setPackage("com.android.vending")
                val services = billingClient.context.packageManager.queryIntentServices(intent, 0)
                // Stays 1 when a service is found but has no service info, since neither branch
                // below changes it.
                var failureCode = 1
                if (services != null && !services.isEmpty()) {
                    val serviceInfo = services[0].serviceInfo
                    if (serviceInfo != null) {
                        val packageName = serviceInfo.packageName
                        val name = serviceInfo.name
                        // The bind only goes to a service from the Play Store package, with a
                        // non-null class name.
                        if ("com.android.vending" == packageName && name != null) {
                            val component = ComponentName(packageName, name)
                            val bindIntent = Intent(intent)
                            bindIntent.setComponent(component)
                            bindIntent.putExtra("playBillingLibraryVersion", billingClient.libraryVersion)
                            // Flag 1 is Context.BIND_AUTO_CREATE, so the result arrives later
                            // through BillingServiceConnection.
                            if (billingClient.context.bindService(bindIntent, billingClient.serviceConnection, 1)) {
                                BillingLog.debug("BillingClient", "Service was bonded successfully.")
                                return
                            }
                            BillingLog.warning("BillingClient", "Connection to Billing service is blocked.")
                            failureCode = 39
                        } else {
                            BillingLog.warning("BillingClient", "The device doesn't have valid Play Store.")
                            failureCode = 40
                        }
                    }
                } else {
                    failureCode = 41
                }
                // The state goes back to 0 so a later subscriber can try the connection again.
                billingClient.connectionState = 0
                BillingLog.debug("BillingClient", "Billing service unavailable on device.")
                val unavailable = BillingResults.serviceUnavailable
                billingClient.recordFailure(BillingLogEntries.failure(failureCode, 6, unavailable))
                onBillingSetupFinished(unavailable)
            }
            else -> {}
        }
    }
}
