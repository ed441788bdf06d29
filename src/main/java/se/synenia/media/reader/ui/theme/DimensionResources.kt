@file:JvmName("DimensionsKt")

package se.synenia.media.reader.ui.theme

import android.content.Context
import android.util.TypedValue
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Retrieves a dimension value from the theme's resources based on the provided attribute ID.
 * If the attribute is found, its resource ID is used to retrieve the actual dimension value.
 * If the attribute is not found, the provided default value is returned.
 *
 * @param attr The ID of the dimension attribute to look up in the theme's resources.
 * @param default The default value to return if the attribute is not found. Defaults to 0.dp.
 * @return The dimension value associated with the attribute ID, or the default value if not found.
 */
@Composable
fun getDimension(attr: Int, default: Dp = 0.dp): Dp {
    val theme = LocalContext.current
    // A resourceId of 0 means the attribute holds an inline value rather than a resource
    // reference, so the default is used instead of calling dimensionResource with an invalid id.
    return theme.getValueFromAttrs(attr)?.takeIf { it.resourceId != 0 }?.let { value ->
        dimensionResource(id = value.resourceId)
    } ?: default
}

/**
 * Retrieves a TypedValue from the theme's resources based on the provided attribute ID.
 *
 * @param attr The ID of the attribute to look up in the theme's resources.
 * @return The TypedValue filled in by resolving the attribute ID.
 */
fun Context.getValueFromAttrs(attr: Int): TypedValue? {
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    // Always returns a TypedValue, even when resolution fails, so callers must check its fields
    // rather than relying on null.
    return value
}

/**
 * Converts a dimension resource ID into a TextUnit that can be used in Jetpack Compose.
 *
 * @param id The resource ID of the dimension to convert.
 * @return TextUnit representation of the dimension value, or TextUnit.Unspecified if it is not a dimension.
 */
@Composable
fun spResourceToTextUnit(id: Int): TextUnit {
    val resources = LocalContext.current.resources
    val value = TypedValue()
    resources.getValue(id, value, true)

    // complexToFloat drops the unit, so a dimen declared in dp is read as that number of sp, for
    // example 14dp becomes 14.sp.
    return if (value.type == TypedValue.TYPE_DIMENSION) {
        TypedValue.complexToFloat(value.data).sp
    } else {
        TextUnit.Unspecified
    }
}
