package se.synenia.media.reader.ui.util

import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import se.synenia.media.reader.utils.CustomContentCollectionUtil

@Composable
fun rememberCustomString(
    context: Context,
    customStringKey: String,
    @StringRes defaultResId: Int,

    ): String {
    // In a preview (inspection mode) the plain string resource is used; otherwise the lookup by key
    // is used, cached per key and resource id.
    return if (!LocalInspectionMode.current) {
        remember(customStringKey, defaultResId) {
            CustomContentCollectionUtil.getString(context, customStringKey, defaultResId)
        }
    } else {
        stringResource(defaultResId)
    }
}
