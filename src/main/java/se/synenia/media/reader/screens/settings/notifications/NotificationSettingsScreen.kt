/*
 * Shows the notification settings as a spinner while the view model state is Loading, then as a
 * list. The list has an optional "notifications off" row, which leads to a permission request or
 * the system settings, and one switch per topic. Topic toggles reach the view model as CheckTopic
 * actions keyed by list position. Every exit, whether from the back arrow, the system back, the
 * footer cancel button or a Close side effect, ends in the back dispatcher's onBackPressed.
 * ContentBackHandler intercepts the first such press, so Save is sent before the real back
 * navigation happens. In fullscreen mode the top bar drops its back arrow and the footer button is
 * shown instead.
 */
package se.synenia.media.reader.screens.settings.notifications

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.app.ActivityCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel
import se.synenia.media.reader.base.R
import se.synenia.media.reader.pushmessages.NotificationUtils
import se.synenia.media.reader.pushmessages.PrenlyNotificationPermissionContract
import se.synenia.media.reader.screens.settings.notifications.state.NotificationSettingsAction
import se.synenia.media.reader.screens.settings.notifications.state.NotificationSettingsSideEffect
import se.synenia.media.reader.screens.settings.notifications.state.NotificationSettingsState
import se.synenia.media.reader.ui.preview.DevicesPreview
import se.synenia.media.reader.ui.theme.PrenlyColors
import se.synenia.media.reader.ui.theme.PrenlyTheme
import se.synenia.media.reader.ui.theme.prenlyColors
import se.synenia.media.reader.ui.util.rememberCustomString
import se.synenia.media.reader.ui.view.PrenlyButton
import se.synenia.media.reader.ui.view.PrenlySwitch
import se.synenia.media.reader.ui.view.PrenlyTopAppBar
import se.synenia.prenly.domain.model.PushRegistrationSettings.Topic
import se.synenia.media.reader.ui.theme.ThemeColor
import se.synenia.media.reader.ui.theme.themeColor

@Composable
fun NotificationSettingsScreen(
    isFullscreen: Boolean = false,
    settingsViewModel: NotificationSettingsViewModel = koinViewModel()
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val permissionContract = koinInject<PrenlyNotificationPermissionContract>()
    // The result callback is empty, so the permission result is not read here; the screen learns
    // the outcome only through whatever the view model observes.
    val activityLauncher = rememberLauncherForActivityResult(permissionContract) { }
    // Null when there is no back dispatcher owner in the composition, in which case onExit and the
    // back handler do nothing.
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    // Keyed on the dispatcher, so the same lambda instance is reused across recompositions until
    // the dispatcher itself changes.
    val onExit: () -> Unit = remember(backDispatcher) {
        {
            backDispatcher?.onBackPressed()
        }
    }

    // onExit calls onBackPressed on the same dispatcher this BackHandler is registered with. The
    // back arrow, the cancel button and Close therefore all land here first. The sequence is:
    // first press, then Save, then a second onBackPressed that actually leaves.
    ContentBackHandler {
        settingsViewModel.sendAction(NotificationSettingsAction.Save)
        backDispatcher?.onBackPressed()
    }

    // flowWithLifecycle collects only while the lifecycle is at least STARTED, and restarts
    // collection each time it returns there.
    LaunchedEffect(settingsViewModel, lifecycleOwner) {
        settingsViewModel.sideEffects.flowWithLifecycle(lifecycleOwner.lifecycle).collect { effect ->
            when (effect) {
                // Goes through onExit, so a Close effect also passes through ContentBackHandler
                // and sends Save once.
                NotificationSettingsSideEffect.Close -> onExit.invoke()
            }
        }
    }

    val state by settingsViewModel.state.collectAsState()

    ContentScaffold(
        showBackButton = !isFullscreen,
        onBackClick = onExit
    ) {
        // Copied into a local so the smart cast to Loaded works; a delegated state property cannot
        // be smart cast.
        when (val uiState = state) {
            NotificationSettingsState.Loading -> {
                LoadingContent()
            }

            is NotificationSettingsState.Loaded -> {
                LoadedContent(
                    list = uiState.topics,
                    isEnabled = uiState.notificationsEnabled,
                    isFullscreen = isFullscreen,
                    onSwitchToSettingsClick = { requestNotificationPermission(context, activityLauncher) },
                    onTopicCheck = { index, isChecked ->
                        settingsViewModel.sendAction(NotificationSettingsAction.CheckTopic(index, isChecked))
                    },
                    onCancelNotificationsClick = onExit
                )
            }
        }
    }
}

/**
 * Intercepts the first back press and runs [onHandled] once instead.
 */
@Composable
private fun ContentBackHandler(onHandled: () -> Unit = {}) {
    // Remembered only while this composable stays in the composition; leaving and re-entering
    // resets it, which re-arms the interception.
    var isHandled by remember { mutableStateOf(false) }
    if (!isHandled) {
        // Only the first press is consumed, and it just flips the flag; the real work waits for
        // the next composition.
        BackHandler { isHandled = true }
    } else {
        // Runs once after the recomposition that sets isHandled. By then BackHandler has left the
        // composition and its callback is removed from the dispatcher. The onBackPressed inside
        // onHandled therefore reaches the next handler instead of looping back here.
        LaunchedEffect(Unit) {
            onHandled()
        }
    }
}

@Composable
private fun ContentScaffold(
    showBackButton: Boolean = false,
    onBackClick: () -> Unit = {},
    content: @Composable BoxScope.() -> Unit
) {
    // Scaffold padding is applied to the content box so the loading and loaded content start below
    // the top bar.
    Scaffold(
        topBar = { TopBar(showBackButton = showBackButton, onBackClick = onBackClick) },
        containerColor = themeColor(ThemeColor.ScreenBackground),
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            content()
        }
    }
}

@Composable
private fun BoxScope.LoadingContent() {
    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
}

@Composable
private fun LoadedContent(
    list: List<Topic>,
    isEnabled: Boolean,
    isFullscreen: Boolean,
    onSwitchToSettingsClick: () -> Unit = {},
    onTopicCheck: (Int, Boolean) -> Unit = { _, _ -> },
    onCancelNotificationsClick: () -> Unit = {},
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // weight(1f) lets the list take all height the footer leaves free, keeping the footer
        // pinned at the bottom instead of scrolling with the items.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            // The off row is the only way into the permission or settings flow, so it appears only
            // while notifications are disabled.
            if (!isEnabled) {
                notificationOffItems(onClick = onSwitchToSettingsClick)
            }
            // With no topics the header item is skipped as well, so the list may be empty apart
            // from the off row.
            if (list.isNotEmpty()) {
                topicsSelector(topics = list, enabled = isEnabled, onTopicCheck = onTopicCheck)
            }
        }
        // Fullscreen hides the top bar's back arrow, so this footer is the visible way out there.
        if (isFullscreen) {
            Footer(onCancelNotificationsClick)
        }
    }
}

@Composable
private fun Footer(onCancelNotificationsClick: () -> Unit = {}) {
    // drawBehind is placed before the vertical padding, so the grey line is drawn at the top edge
    // of the whole padded box.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .background(themeColor(ThemeColor.ScreenBackground))
            .drawBehind {
                // Top border line
                drawLine(
                    color = Color(0xFFADADAD),
                    start = Offset(0f, 0f),
                    end = Offset(size.width, 0f),
                )
            }
            .padding(vertical = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        // maxWidth is in dp. For example, a 360dp-wide screen gives 0.8, a 288dp button, while an
        // 800dp screen gives 0.4, a 320dp button.
        val buttonWidth = if (maxWidth.value < 600f) 0.8f else 0.4f
        PrenlyButton(
            onClick = onCancelNotificationsClick,
            modifier = Modifier.fillMaxWidth(buttonWidth),
            colors = ButtonDefaults.buttonColors(
                containerColor = themeColor(ThemeColor.ButtonBackground),
                contentColor = themeColor(ThemeColor.ButtonText),
            ),
        ) {
            Text(stringResource(R.string.notification_settings_cancel_notifications))
        }
    }
}

@DevicesPreview
@Composable
private fun LoadedContentPreview() {
    PrenlyTheme {
        LoadedContent(
            list = listOf(
                Topic(
                    id = 1,
                    name = "Topic one",
                    subscribed = true
                ),
                Topic(
                    id = 2,
                    name = "Topic two",
                    subscribed = true
                ),
                Topic(
                    id = 3,
                    name = "Topic three",
                    subscribed = false
                )
            ),
            isEnabled = true,
            isFullscreen = true,
            onSwitchToSettingsClick = {},
            onTopicCheck = { _, _ -> },
            onCancelNotificationsClick = {},
        )
    }
}

@Composable
private fun TopBar(
    colors: PrenlyColors = MaterialTheme.prenlyColors,
    showBackButton: Boolean = false,
    onBackClick: () -> Unit = {}
) {
    PrenlyTopAppBar(
        title = {
            Text(text = stringResource(R.string.settings_notification))
        },
        navigationIcon = if (showBackButton) {
            {
                IconButton(onClick = onBackClick) {
                    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
            }
        } else {
            null
        },
    )
}

@Composable
private fun LazyItemScope.BlockSeparator() {
    // Has no background, so the screen background shows through and visually separates blocks.
    Spacer(modifier = Modifier.height(10.dp))
}

@Composable
private fun LazyItemScope.BlockItemSpacer(height: Dp = 16.dp) {
    // Painted in the item background so it merges with neighbouring rows into one continuous
    // block; only its height varies.
    Spacer(
        modifier = Modifier
            .fillParentMaxWidth()
            .height(height)
            .background(themeColor(ThemeColor.ItemBackground))
    )
}

@Composable
private fun BlockHeader(
    title: String,
    modifier: Modifier = Modifier,
    text: String? = null,
    titleColor: Color = themeColor(ThemeColor.TitleText),
    textColor: Color = themeColor(ThemeColor.SecondaryText)
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(7.dp)) {
        Text(text = title, color = titleColor, style = MaterialTheme.typography.titleMedium)
        // Both null and an empty string omit the second Text, so spacedBy adds no trailing gap.
        if (!text.isNullOrEmpty()) {
            Text(text = text, color = textColor, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

@Composable
private fun Modifier.defaultListItemModifier(
    modifier: Modifier = Modifier,
    endPadding: Dp = 16.dp
): Modifier = background(themeColor(ThemeColor.ItemBackground))
    .then(modifier)
    .padding(start = 16.dp, end = endPadding)

private fun LazyListScope.notificationOffItems(
    onClick: () -> Unit = {}
) {
    // Fixed key and content type let the lazy list keep this row's state and reuse its layout
    // across recompositions.
    item(key = ListItemType.NOTIFICATION_MESSAGE, contentType = ListItemType.NOTIFICATION_MESSAGE) {
        BlockSeparator()
        // clickable sits before defaultListItemModifier, so the whole padded row, including its
        // background, is the click target.
        Row(
            modifier = Modifier
                .fillParentMaxWidth()
                .clickable(role = Role.Button, onClick = onClick)
                .defaultListItemModifier(endPadding = 8.dp)
                .padding(vertical = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            BlockHeader(
                title = stringResource(R.string.notification_settings_permission_disabled_title),
                modifier = Modifier.weight(1f),
                text = stringResource(R.string.notification_settings_permission_disabled_text),
                textColor = themeColor(ThemeColor.AlertText),
            )
            Icon(
                painter = painterResource(se.synenia.media.reader.R.drawable.arrow_right_gray),
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterVertically),
                tint = themeColor(ThemeColor.IconTint),
            )
        }
    }
}

/**
 * Builds one header item plus one item per topic. The header gets a separator, a 16dp spacer and
 * the header itself. Each topic gets an 8dp spacer and a switch row. The last topic adds a closing
 * 16dp spacer. With three topics the block reads 16, header, then 8 and row three times, then 16.
 */
private fun LazyListScope.topicsSelector(
    topics: List<Topic>,
    enabled: Boolean = true,
    onTopicCheck: (Int, Boolean) -> Unit = { _, _ -> },
) {
    // Shared by the header and every row, so titles and switches line up on the right.
    val endPadding = 27.dp

    item(key = ListItemType.TOPICS_HEADER, contentType = ListItemType.TOPICS_HEADER) {
        BlockSeparator()
        BlockItemSpacer()
        // Read inside the item because LocalContext is only available within composable scope, not
        // in this LazyListScope builder.
        val context = LocalContext.current
        BlockHeader(
            title = rememberCustomString(
                context,
                "text_notifications_topics_heading",
                R.string.notification_settings_topics_title
            ),
            modifier = Modifier
                .fillParentMaxWidth()
                .defaultListItemModifier(endPadding = endPadding),
            text = rememberCustomString(
                context,
                "text_notifications_topics_description",
                R.string.notification_settings_topics_text
            ),
        )
    }

    itemsIndexed(
        items = topics,
        key = { _, topic -> "${ListItemType.TOPIC_ITEM}_${topic.id}" },
        contentType = { _, _ -> ListItemType.TOPIC_ITEM }
    ) { pos, topic ->
        BlockItemSpacer(height = 8.dp)
        TopicSwitchItem(
            topic = topic,
            modifier = Modifier.defaultListItemModifier(endPadding = endPadding),
            canChange = enabled,
            onCheck = { checked -> onTopicCheck(pos, checked) },
        )
        // Only the last row gets the bottom spacer, closing the block below the final switch.
        if (pos == topics.lastIndex) {
            BlockItemSpacer()
        }
    }
}

@Composable
private fun TopicSwitchItem(
    topic: Topic,
    modifier: Modifier = Modifier,
    canChange: Boolean = true,
    onCheck: (Boolean) -> Unit = {}
) {
    // Seeded from topic.subscribed on first composition and then changed only by this row's own
    // toggles, so the switch flips immediately without waiting for new state.
    var isSwitchOn by remember { mutableStateOf(topic.subscribed) }
    val onCheckedChange: (Boolean) -> Unit = {
        isSwitchOn = it
        onCheck.invoke(it)
    }

    // The row is toggleable and the switch has its own handler, both calling onCheckedChange. A
    // tap anywhere on the row flips the switch. minimumInteractiveComponentSize keeps the touch
    // target at the Material minimum.
    Row(
        modifier = Modifier
            .minimumInteractiveComponentSize()
            .toggleable(
                value = isSwitchOn,
                enabled = canChange,
                role = Role.Switch,
                onValueChange = onCheckedChange
            )
            .then(modifier),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val textColor = themeColor(ThemeColor.PrimaryText)
        Text(
            modifier = Modifier.weight(1f),
            text = topic.name,
            color = if (!canChange) textColor.copy(alpha = 0.5f) else textColor,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodyMedium,
        )
        PrenlySwitch(
            checked = isSwitchOn,
            onCheckedChange = onCheckedChange,
            enabled = canChange,
            colors = SwitchDefaults.colors(
                checkedTrackColor = themeColor(ThemeColor.SwitchCheckedTrack),
                uncheckedTrackColor = themeColor(ThemeColor.SwitchUncheckedTrack),
            )
        )
    }
}

/**
 * Asks for the permission again when a rationale may be shown, otherwise opens the system notification settings.
 */
private fun requestNotificationPermission(context: Context, activityLauncher: ActivityResultLauncher<Unit>) {
    // Runtime POST_NOTIFICATIONS permission exists only from API 33, so below it the code goes
    // straight to system settings.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // A context that is not an Activity yields false here and falls through to system
        // settings.
        val activity = context as? Activity
        val showRationale = activity?.let {
            // True only after an earlier denial that the system still allows asking about again;
            // after a permanent denial it is false, and the system settings are the only route.
            ActivityCompat.shouldShowRequestPermissionRationale(it, Manifest.permission.POST_NOTIFICATIONS)
        } ?: false

        if (showRationale) {
            activityLauncher.launch(Unit)
            // Returns so that the settings screen is not opened on top of the permission dialog.
            return
        }
    }
    // Reached below API 33, or when no rationale may be shown.
    NotificationUtils.openNotificationsSystemSettings(context)
}
