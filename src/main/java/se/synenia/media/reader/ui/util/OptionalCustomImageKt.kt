/*
 * Turns resource ids into final resource ids and draws drawables through Glide. BackgroundImage
 * resolves its id with rememberResolvedDrawableId and only then draws it, cropped to fill its
 * space, through CustomGlideImage. Both remember functions share rememberResolvedResId, which
 * follows reference chains and returns 0 for anything it cannot resolve or its filter rejects, and
 * callers treat 0 as "draw nothing".
 */
package se.synenia.media.reader.ui.util

import android.annotation.SuppressLint
import android.content.res.Resources
import android.util.TypedValue
import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import timber.log.Timber

@Composable
fun BackgroundImage(
    @DrawableRes
    image: Int,
) {
    val resolvedImage = rememberResolvedDrawableId(image)
    // A 0 result means the id was missing or rejected, so nothing is composed rather than handing
    // Glide an unusable model.
    if (resolvedImage != 0) {
        CustomGlideImage(resolvedImage, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
    }
}

@OptIn(ExperimentalGlideComposeApi::class)
@SuppressLint("UnusedBoxWithConstraintsScope")
@Composable
fun CustomGlideImage(
    image: Int,
    contentScale: ContentScale,
    modifier: Modifier = Modifier,
) {
    BoxWithConstraints(modifier = modifier) {
        // Recreate the image whenever the available size changes
        key(image, maxWidth, maxHeight) {
            GlideImage(
                model = image,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = contentScale,
            )
        }
    }
}

/**
 * The default filter accepts any final value that is not a reference, so a color resource resolves
 * to its own id.
 */
@Composable
fun rememberResolvedColorId(resId: Int): Int = rememberResolvedResId(resId)

@Composable
fun rememberResolvedDrawableId(resId: Int): Int = rememberResolvedResId(resId) { value ->
    when (value.type) {
        TypedValue.TYPE_REFERENCE -> value.data > 0
        // Only a string value with text passes here, so a drawable id whose final value is of
        // another type, such as a plain color, gives 0.
        TypedValue.TYPE_STRING -> !value.string.isNullOrEmpty()
        else -> false
    }
}

/**
 * Resolves [resId] to the resource it finally points to, or 0 when it can't be resolved
 * or [filter] rejects the resolved value.
 */
@Composable
private fun rememberResolvedResId(resId: Int, filter: (TypedValue) -> Boolean = { true }): Int {
    val context = LocalContext.current

    // Keyed on resId only, so the lookup runs once per id and its result is reused across
    // recompositions.
    return remember(resId) {
        val value = TypedValue()
        try {
            // With resolveRefs set to true, references are followed to the final value. For an
            // unknown id the exception is logged and value keeps its defaults, whose resourceId is
            // 0.
            context.resources.getValue(resId, value, true)
        } catch (e: Resources.NotFoundException) {
            Timber.e("Resource not found")
        }
        // A type still equal to TYPE_REFERENCE means the chain did not end in a concrete value, so
        // 0 is returned. Otherwise the final value's resourceId is returned if the filter accepts
        // it.
        if (value.type != TypedValue.TYPE_REFERENCE && filter(value)) value.resourceId else 0
    }
}
