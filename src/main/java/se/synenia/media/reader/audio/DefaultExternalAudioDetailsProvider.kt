/*
 * Loads an external audio item's artwork from a URL as a Bitmap inside a coroutine. fetchThumbnail
 * starts a Glide bitmap request and suspends; the SuspendedTarget it passes in resumes the
 * coroutine with the loaded bitmap or with an exception. If the coroutine is cancelled, the target
 * clears its own Glide request.
 */
package se.synenia.media.reader.audio

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

import org.koin.core.annotation.Single

import unnamed.ExternalAudioDetailsProvider
import timber.log.Timber

/**
 * Koin keeps one instance and hands it out wherever an ExternalAudioDetailsProvider is asked for.
 */
@Single(binds = [ExternalAudioDetailsProvider::class])
class DefaultExternalAudioDetailsProvider(
    private val context: Context
) : ExternalAudioDetailsProvider {

    override suspend fun fetchThumbnail(url: String): Bitmap {
        return suspendCancellableCoroutine { cont ->
            val rm = Glide.with(context)
            val request = rm.asBitmap()

            // The URL string is parsed into a Uri so that Glide loads it as one.
            val resource = Uri.parse(url)

            request.load(resource).into(SuspendedTarget(rm, cont))
        }
    }

    class SuspendedTarget internal constructor(
        private val requestManager: RequestManager,
        private val continuation: CancellableContinuation<Bitmap>
    ) :
        CustomTarget<Bitmap>() {
        init {
            // Registered when the target is built, so a cancelled caller stops the Glide load
            // instead of leaving it running.
            continuation.invokeOnCancellation { this.requestManager.clear(this) }
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            Timber.w("Failed to load external audio art")
            continuation.resumeWithException(Exception("Failed to load external audio art"))
        }

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // A mutable copy is returned, so the caller gets its own bitmap rather than the one
            // Glide manages. A null config falls back to ARGB_8888.
            val bitmap = resource.copy(resource.config ?: Bitmap.Config.ARGB_8888, true)
            if (bitmap != null) {
                continuation.resume(bitmap)
            } else {
                continuation.resumeWithException(Exception("Failed to copy the source bitmap"))
            }
        }

        /**
         * Nothing to release: the bitmap was already handed on as a copy.
         */
        override fun onLoadCleared(placeholder: Drawable?) = Unit
    }
}
