/*
 * Shows a full-screen login gate in Jetpack Compose and turns the view model's side effects into
 * Android actions. ForceLoginScreen collects the view model's state for rendering and passes each
 * UI action to viewModel.onAction. A LaunchedEffect collects the side-effect flow and hands each
 * effect to handleSideEffect, which casts the composition's context to the activity type that
 * effect needs. Most texts are looked up through CustomContentCollectionUtil, falling back to a
 * default or a string resource. The create-account button and the explanation link appear only
 * when their configured strings are non-blank, and every color comes from the state, resolved
 * against the context.
 */
package se.synenia.media.reader.forcelogin

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.util.TypedValue
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.launch
import se.synenia.media.reader.R
import se.synenia.media.reader.config.resolvedComposeColor
import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder
import se.synenia.media.reader.ui.theme.PrenlyTheme
import se.synenia.media.reader.ui.util.BackgroundImage
import se.synenia.media.reader.ui.view.PrenlyButton
import se.synenia.media.reader.utils.CustomContentCollectionUtil
import se.synenia.media.reader.utils.PrenlyDialogBuilder
import timber.log.Timber

@Composable
fun logoPainter(context: Context, drawableId: Int): Painter {
    resourceExists(context, R.drawable.logo_splash)
    return painterResource(R.drawable.logo_splash)
}

/**
 * Returns the configured label for the explanation dialog's OK button, or null when the key is
 * missing or blank (for example "  " gives null), so the dialog builder gets null instead of an
 * empty label.
 */
fun okButtonLabel(context: Context): String? {
    val title = CustomContentCollectionUtil.getString(
        "text_force_login_why_button",
        "",
    )
    return title.takeIf { it.isNotBlank() }
}

@Composable
fun rememberCustomString(
    context: Context,
    customStringKey: String,
    defaultValue: String,
): String = remember(customStringKey) {
    CustomContentCollectionUtil.getString(
        customStringKey,
        defaultValue,
    )
}

@Composable
fun rememberCustomString(
    context: Context,
    customStringKey: String,
    resourceId: Int,
): String = remember(customStringKey) {
    CustomContentCollectionUtil.getString(
        context,
        customStringKey,
        resourceId,
    )
}

@Composable
private fun resolveHeadingText(context: Context): String = remember {
    val configured = CustomContentCollectionUtil.getString(
        "text_force_login_heading",
        "",
    )
    if (configured.isBlank()) {
        // If formatting the heading with the app name throws, the unformatted heading resource is
        // used instead.
        try {
            context.getString(
                se.synenia.media.reader.base.R.string.force_login_heading_text,
                context.getString(R.string.app_name),
            )
        } catch (e: Exception) {
            context.getString(se.synenia.media.reader.base.R.string.force_login_heading_text)
        }
    } else {
        configured
    }
}

@Composable
private fun createAccountLink(context: Context): String = rememberCustomString(
    context = context,
    customStringKey = "external_link_force_login_create_account",
    defaultValue = "",
)

@Composable
private fun resourceExists(context: Context, resourceId: Int): Boolean = remember(resourceId) {
    val value = TypedValue()
    try {
        context.resources.getValue(resourceId, value, true)
    } catch (_: Resources.NotFoundException) {
    }
    // A missing resource keeps data at 0, so this gives false; true needs a resolved value that is
    // not still a reference and whose data is positive.
    value.type != TypedValue.TYPE_REFERENCE && value.data > 0
}

/** Returns whether the explanation link should be shown, together with its label. */
@Composable
private fun showWhyDoINeedToLogin(context: Context): Pair<Boolean, String> {
    val explanationButtonLabel = rememberCustomString(
        context = context,
        customStringKey = "text_force_login_why_link",
        defaultValue = "",
    )
    val explanationDialogTitle = rememberCustomString(
        context = context,
        customStringKey = "text_force_login_why_heading",
        defaultValue = "",
    )
    val explanationDialogMessage = rememberCustomString(
        context = context,
        customStringKey = "text_force_login_why_description",
        defaultValue = "",
    )
    // All three strings must be non-blank because the dialog opened for ExplanationButtonClicked
    // shows the heading and description keys; a label without both of them keeps the link hidden.
    val showExplanation = explanationButtonLabel.isNotBlank() &&
        explanationDialogTitle.isNotBlank() &&
        explanationDialogMessage.isNotBlank()
    return Pair(showExplanation, explanationButtonLabel)
}

@Preview(showBackground = true)
@Composable
fun ForceLoginPreview() {
    PrenlyTheme {
        Content(
            state = ForceLoginState(),
            onAction = {},
        )
    }
}

@Composable
private fun Content(state: ForceLoginState, onAction: (ForceLoginScreenAction) -> Unit) {
    val context = LocalContext.current
    val logoPainter = logoPainter(context, R.drawable.logo_splash)
    var backHandlingEnabled by remember { mutableStateOf(true) }
    // Swallow back presses on this screen.
    BackHandler(enabled = backHandlingEnabled) {}
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        containerColor = state.backgroundColor.resolvedComposeColor(context),
    ) { innerPadding ->
        Box(modifier = Modifier.padding(innerPadding)) {
            // Box draws its children in order, so the background image sits underneath the logo,
            // texts and buttons.
            BackgroundImage(R.drawable.force_login_screen_background_image)
            ForceLoginContent(logoPainter, context, state, onAction)
        }
    }
}

@Composable
private fun ForceLoginContent(
    logoPainter: Painter,
    context: Context,
    state: ForceLoginState,
    onAction: (ForceLoginScreenAction) -> Unit,
) {
    // The weights split the height 0.4 to 0.6 between the logo area and the texts and buttons.
    Column(modifier = Modifier.fillMaxSize()) {
        Box(
            modifier = Modifier.weight(0.4f),
            contentAlignment = Alignment.Center,
        ) {
            Image(
                painter = logoPainter,
                contentDescription = "",
                modifier = Modifier.fillMaxWidth(),
                alignment = Alignment.Center,
                contentScale = ContentScale.Fit,
            )
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .weight(0.6f),
        ) {
            // The weight makes this text block take whatever height the buttons below leave free.
            // The description box inside is weighted again and scrolls, so a long description
            // scrolls instead of pushing the buttons off screen.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                val headingText = resolveHeadingText(context)
                Text(
                    text = headingText,
                    color = state.headingTextColor.resolvedComposeColor(context),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleLarge,
                )
                Spacer(modifier = Modifier.height(16.dp))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .verticalScroll(rememberScrollState()),
                ) {
                    val descriptionText = rememberCustomString(
                        context = context,
                        customStringKey = "text_force_login_description",
                        defaultValue = "",
                    )
                    Text(
                        text = descriptionText,
                        modifier = Modifier.fillMaxWidth(),
                        color = state.descriptionTextColor.resolvedComposeColor(context),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
            }
            Spacer(modifier = Modifier.height(20.dp))
            Column(
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The login button is always shown; its label comes from the custom key, falling
                // back to the base login resource.
                PrenlyButton(
                    onClick = { onAction(ForceLoginScreenAction.LoginButtonClicked) },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = state.buttonBackgroundColor.resolvedComposeColor(context),
                    ),
                ) {
                    Text(
                        text = rememberCustomString(
                            context = context,
                            customStringKey = "text_force_login_log_in_button",
                            resourceId = se.synenia.media.reader.base.R.string.login,
                        ),
                        color = state.buttonTextColor.resolvedComposeColor(context),
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
                val createAccountLink = createAccountLink(context)
                // The create-account button appears only with a non-blank link, and the link
                // travels inside the action so the handler receives the URL to open.
                if (createAccountLink.isNotBlank()) {
                    OutlinedButton(
                        onClick = {
                            onAction(ForceLoginScreenAction.CreateAccountButtonClicked(createAccountLink))
                        },
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.outlinedButtonColors(
                            containerColor = state.secondaryButtonBackgroundColor.resolvedComposeColor(context),
                            contentColor = state.secondaryButtonTextColor.resolvedComposeColor(context),
                        ),
                        border = BorderStroke(
                            1.dp,
                            SolidColor(state.secondaryButtonBorderColor.resolvedComposeColor(context)),
                        ),
                    ) {
                        Text(
                            text = rememberCustomString(
                                context = context,
                                customStringKey = "text_force_login_create_account",
                                resourceId = se.synenia.media.reader.base.R.string.login_create_account,
                            ),
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                }
            }
            // first decides whether the explanation link is shown, and second is its label.
            val whyDoINeedToLogin = showWhyDoINeedToLogin(context)
            if (whyDoINeedToLogin.first) {
                TextButton(
                    onClick = { onAction(ForceLoginScreenAction.ExplanationButtonClicked) },
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text(
                        text = whyDoINeedToLogin.second,
                        color = state.linkTextColor.resolvedComposeColor(context),
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
            }
            // The consent-settings button is always shown and reuses the description text color.
            TextButton(
                onClick = { onAction(ForceLoginScreenAction.IntegritySettingsButtonClicked) },
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(
                    text = stringResource(se.synenia.media.reader.base.R.string.settings_cmp),
                    color = state.descriptionTextColor.resolvedComposeColor(context),
                    style = MaterialTheme.typography.titleMedium,
                )
            }
        }
    }
}

@Composable
fun ForceLoginScreen(viewModel: ForceLoginViewModel) {
    // collectAsState recomposes this screen on every new state from the view model.
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current
    // Keyed on the view model, so collection restarts for a new view model instance and is
    // cancelled when the screen leaves the composition; the inner launch runs as a child of that
    // effect's scope.
    LaunchedEffect(viewModel) {
        launch {
            viewModel.container.sideEffectFlow.collect {
                handleSideEffect(context, it)
            }
        }
    }
    Content(state) { viewModel.onAction(it) }
}

/**
 * Each branch casts the context first; when the context is not the required activity type,
 * OpenCMP, ShowExplanationDialog and OpenExternalUrl do nothing.
 */
private fun handleSideEffect(context: Context, sideEffect: ForceLoginSideEffect) {
    when (sideEffect) {
        ForceLoginSideEffect.Finish -> {
            // Logged when the screen is not hosted by ForceLoginActivity.
            (context as? ForceLoginActivity)?.userLoggedIn()
                ?: Timber.w("Force login screen is not hosted by ForceLoginActivity")
        }

        ForceLoginSideEffect.RunAuthFlow -> Unit

        // The function reference hands the cast FragmentActivity to displayCmpSettingsDialog.
        ForceLoginSideEffect.OpenCMP -> {
            (context as? FragmentActivity)
                ?.also(ConsentManagementModuleHolder::displayCmpSettingsDialog)
        }

        ForceLoginSideEffect.ShowExplanationDialog -> {
            (context as? Activity)?.also { activity ->
                val title = CustomContentCollectionUtil.getString("text_force_login_why_heading", "")
                val message = CustomContentCollectionUtil.getString("text_force_login_why_description", "")
                PrenlyDialogBuilder(
                    activity = activity,
                    title = title,
                    message = message,
                    onOk = object : PrenlyDialogBuilder.ButtonPressedListener {
                        override fun onButtonPressed(dialog: Dialog) {
                            dialog.dismiss()
                        }
                    },
                    okButtonLabel = okButtonLabel(context),
                ).show()
            }
        }

        is ForceLoginSideEffect.OpenExternalUrl -> {
            // Uri.parse does not validate the URL, and startActivity throws
            // ActivityNotFoundException if no installed app handles the view intent; nothing here
            // catches it.
            val uri = Uri.parse(sideEffect.url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            (context as? Activity)?.startActivity(intent)
        }
    }
}
