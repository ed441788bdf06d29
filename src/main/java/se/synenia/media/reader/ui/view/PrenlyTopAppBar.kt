/*
 * Builds a center-aligned Material 3 top bar whose default height comes from the theme's action
 * bar size. The title, the navigation icon and the actions are each centered vertically in a
 * full-height container. Window insets are applied once, as padding on the bar's modifier, and the
 * bar's own insets are set to zero. Because the padding comes before the height, the given height
 * covers only the bar content, and the inset padding is added above it. Colors default to the app
 * theme's top bar colors, and both icon colors follow the title color unless set. A preview shows
 * the bar with a close icon, a download button and a fixed 80 dp height.
 */
package se.synenia.media.reader.ui.view

import android.util.TypedValue
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Button
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import se.synenia.media.reader.R
import se.synenia.media.reader.ui.theme.PrenlyTheme
import se.synenia.media.reader.ui.theme.prenlyColors

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PrenlyTopAppBar(
    title: @Composable () -> Unit,
    navigationIcon: (@Composable () -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {},
    height: Dp = topAppBarHeight(),
    containerColor: Color = MaterialTheme.prenlyColors.topBarColor,
    titleColor: Color = MaterialTheme.prenlyColors.topBarTextColor,
    navigationIconColor: Color = titleColor,
    actionIconColor: Color = titleColor
) {
    CenterAlignedTopAppBar(
        title = {
            Box(modifier = Modifier.fillMaxHeight(), contentAlignment = Alignment.Center) {
                // Sets bodyLarge as the default text style for the title, so a plain Text inside
                // it uses that style unless it sets its own.
                CompositionLocalProvider(
                    LocalTextStyle provides MaterialTheme.typography.bodyLarge
                ) {
                    title()
                }
            }
        },
        modifier = Modifier
            .windowInsetsPadding(TopAppBarDefaults.windowInsets)
            .height(height),
        navigationIcon = {
            if (navigationIcon != null) {
                // When navigationIcon is null, the slot renders nothing. Otherwise the full-height
                // box centers the icon vertically within the custom bar height.
                Box(modifier = Modifier.fillMaxHeight(), contentAlignment = Alignment.Center) {
                    navigationIcon()
                }
            }
        },
        actions = {
            Row(
                modifier = Modifier.fillMaxHeight(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The full-height Row lines up several action items horizontally and centers them
                // vertically within the bar.
                actions()
            }
        },
        // Insets are already applied through the modifier
        windowInsets = WindowInsets(0.dp, 0.dp, 0.dp, 0.dp),
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
            containerColor = containerColor,
            navigationIconContentColor = navigationIconColor,
            titleContentColor = titleColor,
            actionIconContentColor = actionIconColor
        )
    )
}

@Preview
@Composable
private fun PrenlyTopAppBarPreview() {
    // The preview is wrapped in PrenlyTheme because the bar's default colors are read from
    // MaterialTheme.prenlyColors.
    PrenlyTheme {
        PrenlyTopAppBar(
            title = { Text("Title") },
            navigationIcon = {
                Icon(
                    ImageVector.vectorResource(id = R.drawable.close),
                    "Close",
                    modifier = Modifier.padding(12.dp).size(28.dp)
                )
            },
            actions = {
                Box {
                    Button(onClick = { }) {
                        Icon(
                            ImageVector.vectorResource(R.drawable.download),
                            "Download issue",
                            modifier = Modifier.padding(8.dp).size(24.dp)
                        )
                    }
                }
            },
            height = 80.dp
        )
    }
}

/**
 * Resolves the appcompat actionBarSize attribute from the current theme, following references, and
 * converts the result from pixels to dp using the current density. When the theme does not define
 * the attribute, it uses 56 dp. The value is remembered with density as the only key, so it is
 * recomputed when density changes but not when the context or theme changes.
 */
@Suppress("ControlFlowWithEmptyBody", "RestrictedApi")
@Composable
private fun topAppBarHeight(): Dp {
    val context = LocalContext.current
    val density = LocalDensity.current
    return remember(density) {
        val typedValue = TypedValue()
        if (context.theme.resolveAttribute(androidx.appcompat.R.attr.actionBarSize, typedValue, true)) {
            // getDimension returns pixels, and toDp divides by density. For example, 168 px at
            // density 3.0 gives 56 dp.
            with(density) { typedValue.getDimension(context.resources.displayMetrics).toDp() }
        } else {
            56.dp
        }
    }
}
