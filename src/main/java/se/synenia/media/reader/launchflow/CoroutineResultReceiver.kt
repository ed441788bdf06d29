package se.synenia.media.reader.launchflow

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import java.lang.ref.WeakReference
import kotlinx.coroutines.CancellableContinuation
import timber.log.Timber

/**
 * A ResultReceiver designed to present a relatively simple interface to coroutines, for receiving
 * a result from an activity you're launching.
 *
 * @param continuation The continuation to resume upon invocation
 * @param handler A handler for the [ResultReceiver] base class
 * @param resultTransformer A user provided transformation to parse the received data to a result
 */
class CoroutineResultReceiver<T>(
    continuation: CancellableContinuation<T>,
    handler: Handler? = null,
    private val resultTransformer: (resultCode: Int, result: Bundle?) -> Result<T>
) : ResultReceiver(handler) {

    /**
     * Weakly held so a receiver kept alive by the system or another process does not pin a
     * finished coroutine.
     */
    private val continuationRef = WeakReference(continuation)

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        // A collected or already-cleared continuation makes later results a silent no-op, so the
        // continuation is resumed at most once.
        continuationRef.get()?.let { continuation ->
            try {
                continuation.resumeWith(resultTransformer(resultCode, resultData))
            } catch (ex: Exception) {
                // A throwing transformer resumes the continuation with the failure, so the caller
                // does not stay suspended.
                Timber.e(ex, "Result transformer failed")
                continuation.resumeWith(Result.failure(ex))
            } finally {
                continuationRef.clear()
            }
        }
    }
}
