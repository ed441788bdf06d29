package se.synenia.media.reader.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view whose bounds follow the aspect ratio of the image it shows (the inserted-issue
 * thumbnails of the replica attachments).
 */
class AdaptiveImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    init {
        adjustViewBounds = true
        scaleType = ScaleType.FIT_CENTER
    }
}
