/*
 * Shows a full-screen, scrollable notice that the app must be upgraded, while a coroutine keeps
 * asking the upgrade manager for an immediate upgrade. ForceUpgradeScreen composes the upgrade
 * loop and the visual content side by side. The loop lives in RegisterImmediateUpgrade, which
 * holds a remembered flag. Once the upgrade succeeds or the store fallback is taken, that flag
 * stops the loop, and later recompositions call onFinished directly. The preview renders only the
 * content, so it never requests an upgrade.
 */
package se.synenia.media.reader.screens.forceupgrade

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.isActive

import se.synenia.media.reader.app.upgrade.AppUpgradeManager
import se.synenia.media.reader.app.upgrade.requireImmediateUpgrade
import se.synenia.media.reader.app.upgrade.rememberAppUpgradeManager
import se.synenia.media.reader.base.R
import se.synenia.media.reader.ui.preview.DevicesPreview
import se.synenia.media.reader.ui.theme.PrenlyTheme

import timber.log.Timber

@Composable
fun ForceUpgradeScreen(
    onFinished: () -> Unit = {},
) {
    // Draws nothing; it only ties the upgrade request loop to this screen's time in composition.
    RegisterImmediateUpgrade(onFinished)

    Content()
}

@Composable
private fun Content() {
    // The Scaffold's inner padding goes to the sheet so the scrolling content stays inside the
    // area the Scaffold leaves free.
    Scaffold { padding ->
        RenderSheet(
            modifier = Modifier.padding(padding),
            topContent = {
                Image(
                    modifier = Modifier.fillMaxWidth(),
                    imageVector = ImageVector.vectorResource(id = R.drawable.img_force_updated),
                    contentDescription = null,
                )
            },
        ) {
            Text(
                modifier = Modifier.padding(top = 24.dp),
                style = MaterialTheme.typography.headlineSmall,
                color = MaterialTheme.colorScheme.onBackground,
                text = stringResource(id = R.string.force_update_warn_title)
            )
            Text(
                modifier = Modifier.padding(top = 8.dp),
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.onBackground,
                text = stringResource(id = R.string.force_update_warn_msg)
            )
        }
    }
}

/**
 * A scrolling sheet: the top content at full width, then the content in a padded column.
 */
@Composable
private fun RenderSheet(
    modifier: Modifier = Modifier,
    topContent: @Composable () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // fillMaxSize with verticalScroll lets long text on small screens scroll, and the image
    // scrolls away with it.
    Column(modifier = modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        topContent()
        // Only the text column gets horizontal padding, so the top image keeps its full width.
        Column(modifier = Modifier.padding(horizontal = 24.dp), content = content)
    }
}

@Composable
private fun RegisterImmediateUpgrade(
    onFinished: () -> Unit = {},
) {
    // Setting this to true makes the next recomposition take the else branch. That removes the
    // LaunchedEffect and cancels its coroutine, so the while loop stops at its next suspension or
    // isActive check.
    var upgraded by remember { mutableStateOf(false) }
    if (!upgraded) {
        val context = LocalContext.current
        val appUpgradeManager = rememberAppUpgradeManager()

        // Keyed on the manager, so a different manager instance cancels this loop and starts a new
        // one.
        LaunchedEffect(appUpgradeManager) {
            // Keep requesting the immediate upgrade for as long as this effect is active
            while (isActive) {
                // Cancelled and Failed both lead straight to another request, so the user cannot
                // dismiss the demand. Only Upgraded and NotAvailable end it.
                when (appUpgradeManager.requireImmediateUpgrade()) {
                    AppUpgradeManager.Result.Upgraded -> {
                        onFinished()
                        upgraded = true
                    }

                    AppUpgradeManager.Result.Cancelled -> Unit

                    AppUpgradeManager.Result.NotAvailable -> {
                        // When no in-app upgrade is available, the user sees the warning text as a
                        // toast and is sent to this package's store listing instead.
                        Toast.makeText(
                            context,
                            R.string.force_update_warn_msg,
                            Toast.LENGTH_SHORT,
                        ).show()
                        // The intent is limited to the com.android.vending package. If that app is
                        // missing, the ActivityNotFoundException is only logged, and the flow
                        // still finishes below.
                        try {
                            context.startActivity(
                                Intent(Intent.ACTION_VIEW)
                                    .setData(Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}"))
                                    .setPackage("com.android.vending")
                            )
                        } catch (e: ActivityNotFoundException) {
                            Timber.e(e)
                        }
                        onFinished()
                        upgraded = true
                    }

                    AppUpgradeManager.Result.Failed -> Unit
                }
            }
        }
    } else {
        // Runs on every recomposition after the flag is set, so onFinished can be invoked more
        // than once.
        onFinished()
    }
}

@DevicesPreview
@Composable
private fun ForceUpdateScreenPreview() {
    // Only Content is wrapped in the theme, so no upgrade manager is created for the preview.
    PrenlyTheme {
        Content()
    }
}
