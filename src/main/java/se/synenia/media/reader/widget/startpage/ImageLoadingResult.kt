/*
 * Models the three outcomes of loading a bitmap: still loading, loaded with its bitmap, or failed
 * with its cause.
 */
package se.synenia.media.reader.widget.startpage

import android.graphics.Bitmap

sealed interface ImageLoadingResult {
    data object Loading : ImageLoadingResult
    data class Success(val bitmap: Bitmap) : ImageLoadingResult
    data class Error(val throwable: Throwable) : ImageLoadingResult
}
