/*
 * Builds the reader settings dialog in Jetpack Compose: text size, line spacing, line width, font,
 * colour theme and text-to-speech options. The view model's state flows down into stateless
 * composables, and every user choice flows back as a ReaderSettingsAction or a caller callback.
 * Nothing is drawn until the state is Loaded. Colours are read from a DisplayMode through the
 * memoised rememberColor helper. Ripple colours are passed through findContrastingColor so press
 * feedback stays visible on each background. For screen readers, the small buttons inside a row
 * are hidden and the whole row is exposed as one control.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package se.synenia.media.reader.dialog.readersettings.ui

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RippleConfiguration
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.hideFromAccessibility
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.ColorUtils
import org.koin.compose.viewmodel.koinViewModel
import se.synenia.media.reader.base.R
import se.synenia.media.reader.dialog.readersettings.ReaderSettingsViewModel
import se.synenia.media.reader.dialog.readersettings.state.ReaderSettingsAction
import se.synenia.media.reader.dialog.readersettings.state.ReaderSettingsState
import se.synenia.media.reader.model.AppDisplayMode
import se.synenia.media.reader.model.DisplayMode
import se.synenia.media.reader.model.ThemedDisplayMode
import se.synenia.media.reader.ui.theme.PrenlyTheme
import se.synenia.media.reader.ui.theme.prenlyColors
import se.synenia.media.reader.ui.util.rememberAccessibilityManagerState
import se.synenia.media.reader.ui.util.textResources
import se.synenia.media.reader.ui.view.PrenlySwitch
import se.synenia.media.reader.ui.view.PrenlyTopAppBar
import se.synenia.tts.Voice

/**
 * Entry point: it connects the view model to the content. Each callback sends exactly one action,
 * and the voice, info and help callbacks are passed through to the caller unchanged.
 */
@Composable
fun ReaderSettingsDialog(
    isArticleReader: Boolean,
    viewModel: ReaderSettingsViewModel = koinViewModel(),
    onSelectVoice: () -> Unit = {},
    onInfoClick: () -> Unit = {},
    onHelpClicked: () -> Unit = {}
) {

    // Keyed on Unit, so Init is sent once each time the dialog enters composition. A later change
    // to isArticleReader while the dialog is shown does not send Init again.
    LaunchedEffect(Unit) {
        viewModel.sendAction(ReaderSettingsAction.Init(isArticleReader))
    }

    // Each new state value from the view model recomposes the dialog.
    val state by viewModel.state.collectAsState()
    // The delegated state is copied into a local so that the Loaded branch can smart-cast it.
    when (val currentState = state) {
        is ReaderSettingsState.Loaded -> {
            // The close icon in the top bar calls onHelpClicked through onInfoClickRouter. The
            // info link in the speech section calls onInfoClick.
            LoadedContent(
                loaded = currentState,
                onInfoClickRouter = onHelpClicked,
                onClickIncreaseTextSize = { viewModel.sendAction(ReaderSettingsAction.IncreaseTextSize) },
                onClickDecreaseTextSize = { viewModel.sendAction(ReaderSettingsAction.DecreaseTextSize) },
                onClickIncreaseLineSpacing = { viewModel.sendAction(ReaderSettingsAction.IncreaseLineSpacing) },
                onClickDecreaseLineSpacing = { viewModel.sendAction(ReaderSettingsAction.DecreaseLineSpacing) },
                onClickIncreaseLineWidth = { viewModel.sendAction(ReaderSettingsAction.IncreaseLineWidth) },
                onClickDecreaseLineWidth = { viewModel.sendAction(ReaderSettingsAction.DecreaseLineWidth) },
                onSelectDisplayMode = { displayMode ->
                    viewModel.sendAction(ReaderSettingsAction.SelectDisplayMode(displayMode))
                },
                onSelectFontFromIndex = { viewModel.sendAction(ReaderSettingsAction.SelectFontByIndex(it)) },
                onSwitchTtsEnabled = { viewModel.sendAction(ReaderSettingsAction.SetTtsEnabled(it)) },
                onInfoClick = onInfoClick,
                onClickSetVoice = onSelectVoice
            )
        }

        // While the state is Loading the dialog composes no content at all.
        ReaderSettingsState.Loading -> Unit
    }
}

/**
 * Lays out the top bar and three collapsible sections. It provides the foreground colour and
 * ripple settings to everything below, so children read LocalContentColor instead of taking colour
 * parameters.
 */
@Composable
private fun LoadedContent(
    loaded: ReaderSettingsState.Loaded,
    onInfoClickRouter: () -> Unit = {},
    onClickIncreaseTextSize: () -> Unit = {},
    onClickDecreaseTextSize: () -> Unit = {},
    onClickIncreaseLineSpacing: () -> Unit = {},
    onClickDecreaseLineSpacing: () -> Unit = {},
    onClickIncreaseLineWidth: () -> Unit = {},
    onClickDecreaseLineWidth: () -> Unit = {},
    onSelectFontFromIndex: (Int) -> Unit = {},
    onSelectDisplayMode: (AppDisplayMode) -> Unit = { _ -> },
    onSwitchTtsEnabled: (Boolean) -> Unit = {},
    onClickSetVoice: () -> Unit = {},
    onInfoClick: () -> Unit = {}
) {
    // The themed mode is used for every colour inside the dialog. The outer background below still
    // reads dialogBackgroundColor from the unwrapped loaded.displayMode.
    val displayMode = loaded.displayMode.rememberThemedDisplayMode()

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(loaded.displayMode.rememberColor(DisplayMode.ColorType.dialogBackgroundColor))
    ) {
        // Every Text, Icon and divider below picks up this foreground colour through
        // LocalContentColor.current, unless it overrides it.
        CompositionLocalProvider(
            LocalContentColor provides displayMode.rememberColor(DisplayMode.ColorType.foregroundColor),
            LocalRippleConfiguration provides rememberRippleConfiguration(
                accent = displayMode.rememberColor(DisplayMode.ColorType.accentColor),
                background = displayMode.rememberColor(DisplayMode.ColorType.barBackgroundColor)
            )
        ) {
            // titleColor reads LocalContentColor.current here, which is the foreground colour
            // provided just above.
            PrenlyTopAppBar(
                title = { Text(stringResource(R.string.text_appearance_options_title)) },
                navigationIcon = {
                    IconButton(onClick = onInfoClickRouter) {
                        Icon(imageVector = Icons.Default.Close, contentDescription = stringResource(R.string.close_text_options))
                    }
                },
                containerColor = displayMode.rememberColor(DisplayMode.ColorType.barBackgroundColor),
                titleColor = LocalContentColor.current
            )

            // The sections can be taller than the screen when expanded, so this column scrolls.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
            ) {
                // Theme and speech sections start expanded in previews
                val isInspectionMode = LocalInspectionMode.current
                // Section headers are inset by 16.dp through their modifier. Section content is
                // not padded by the section, so it takes contentPadding (32.dp) from the column
                // edge instead.
                val sectionPadding = 16.dp
                val contentPadding = sectionPadding + sectionPadding

                // rememberSaveable keeps the expanded flags across configuration changes. The text
                // section starts open; the other two start closed except in previews.
                var isTextSectionExpanded by rememberSaveable { mutableStateOf(true) }
                var isThemeSectionExpanded by rememberSaveable { mutableStateOf(isInspectionMode) }
                var isTtsSectionExpanded by rememberSaveable { mutableStateOf(isInspectionMode) }

                // Each section owns only its own expanded flag, so toggling one section never
                // collapses another.
                SettingsSection(
                    title = stringResource(R.string.text_appearance_options_text_settings_title),
                    modifier = Modifier.padding(horizontal = sectionPadding),
                    expanded = isTextSectionExpanded,
                    contentDescription = stringResource(R.string.text_appearance_options_text_settings_section_title),
                    onToggleExpand = { isTextSectionExpanded = !isTextSectionExpanded }
                ) {
                    // The values shown here come straight from the loaded state. The +/- buttons
                    // only send actions, and any limits on the values are applied by whatever
                    // handles those actions.
                    TextSettings(
                        textSize = loaded.textSize,
                        lineSpacing = loaded.lineSpacing,
                        lineWidth = loaded.lineWidth,
                        availableFonts = loaded.fonts,
                        currentFontIndex = loaded.currentFontIndex,
                        themeMode = displayMode,
                        contentPadding = PaddingValues(horizontal = contentPadding),
                        onClickIncreaseTextSize = onClickIncreaseTextSize,
                        onClickDecreaseTextSize = onClickDecreaseTextSize,
                        onClickIncreaseLineSpacing = onClickIncreaseLineSpacing,
                        onClickDecreaseLineSpacing = onClickDecreaseLineSpacing,
                        onClickIncreaseLineWidth = onClickIncreaseLineWidth,
                        onClickDecreaseLineWidth = onClickDecreaseLineWidth,
                        onSelectFontFromIndex = onSelectFontFromIndex
                    )
                }

                SettingsSection(
                    title = stringResource(R.string.text_appearance_options_theme_settings_title),
                    modifier = Modifier.padding(horizontal = sectionPadding),
                    expanded = isThemeSectionExpanded,
                    contentDescription = stringResource(R.string.text_appearance_options_theme_settings_section_title),
                    onToggleExpand = { isThemeSectionExpanded = !isThemeSectionExpanded }
                ) {
                    // The selected swatch is compared with the themed mode, which is a DisplayMode
                    // and not necessarily an AppDisplayMode entry.
                    ThemeSettings(
                        selectedMode = displayMode,
                        contentPadding = PaddingValues(horizontal = contentPadding),
                        onSelectAppDisplayMode = onSelectDisplayMode
                    )
                }

                SettingsSection(
                    title = stringResource(R.string.text_appearance_options_tts_settings_title),
                    modifier = Modifier.padding(horizontal = sectionPadding),
                    expanded = isTtsSectionExpanded,
                    contentDescription = stringResource(R.string.text_appearance_options_tts_settings_section_title),
                    onToggleExpand = { isTtsSectionExpanded = !isTtsSectionExpanded }
                ) {
                    // switchActive controls only whether the switch is enabled. switchChecked is
                    // the stored TTS setting.
                    SpeechSettings(
                        switchChecked = loaded.ttsEnabled,
                        switchActive = loaded.ttsAvailable,
                        ttsVoice = loaded.ttsVoice,
                        showVoiceSelectPage = loaded.showVoiceSelectPage,
                        themeMode = displayMode,
                        contentPadding = PaddingValues(horizontal = contentPadding),
                        onSwitchTtsEnabled = onSwitchTtsEnabled,
                        onClickSetVoice = onClickSetVoice,
                        onInfoClick = onInfoClick
                    )
                }
            }
        }
    }
}

/**
 * Shows one swatch per AppDisplayMode entry, spread across a single row. Tapping a swatch reports
 * that mode. The swatch whose buttonId equals the selected mode's buttonId gets a border.
 */
@Composable
private fun ThemeSettings(
    selectedMode: DisplayMode = AppDisplayMode.NORMAL,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    onSelectAppDisplayMode: (AppDisplayMode) -> Unit = {}
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp)
            .padding(contentPadding),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // selectableGroup tells accessibility services that these swatches form one single-choice
        // group.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .selectableGroup(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Selection is decided by equal buttonId rather than by object equality, so a wrapped
            // DisplayMode still marks its matching entry.
            AppDisplayMode.entries.forEach { mode ->
                val selected = mode.buttonId == selectedMode.buttonId
                // Each swatch is painted in its own mode's colours, so it previews that theme
                // whatever the current theme is.
                val foregroundColor = mode.rememberColor(DisplayMode.ColorType.foregroundColor)
                val backgroundColor = mode.rememberColor(DisplayMode.ColorType.backgroundColor)
                // The ripple is worked out per swatch against that swatch's own background, not
                // the dialog's background.
                CompositionLocalProvider(
                    LocalRippleConfiguration provides rememberRippleConfiguration(
                        accent = foregroundColor,
                        background = backgroundColor
                    )
                ) {
                    // contentDescription is the same string for every swatch. The mode's name
                    // label is merged into the same node through SettingsLabeledButton's
                    // semantics.
                    SettingsLabeledButton(
                        label = stringResource(id = mode.nameRef),
                        modifier = if (selected) {
                            // The border colour comes from the currently selected mode, not from
                            // the swatch's own mode.
                            Modifier.border(
                                3.dp,
                                selectedMode.rememberColor(DisplayMode.ColorType.accentBorderColor)
                            )
                        } else {
                            Modifier
                        },
                        backgroundColor = backgroundColor,
                        contentColor = foregroundColor,
                        labelColor = LocalContentColor.current,
                        isChecked = selected,
                        contentDescription = stringResource(R.string.reader_color),
                        onClick = { onSelectAppDisplayMode(mode) },
                        iconContent = {}
                    )
                }
            }
        }
    }
}

/**
 * Shows three value rows (text size, line spacing, line width) and a horizontal font picker. Each
 * control calls its callback and holds no state of its own.
 */
@Composable
private fun TextSettings(
    textSize: Int,
    lineSpacing: Int,
    lineWidth: Int,
    availableFonts: List<ReaderSettingsState.Loaded.AvailableFont>,
    currentFontIndex: Int = 0,
    themeMode: DisplayMode = AppDisplayMode.NORMAL,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    onClickIncreaseTextSize: () -> Unit = {},
    onClickDecreaseTextSize: () -> Unit = {},
    onClickIncreaseLineSpacing: () -> Unit = {},
    onClickDecreaseLineSpacing: () -> Unit = {},
    onClickIncreaseLineWidth: () -> Unit = {},
    onClickDecreaseLineWidth: () -> Unit = {},
    onSelectFontFromIndex: (Int) -> Unit = {},
) {
    // The font row takes contentPadding as LazyRow content padding. The value rows get it through
    // controlsModifier, so both line up at the same inset.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Shared by the three value rows. Each row's label joins the resource text directly to the
        // value; for example, textSize 120 appends "120%", and no separator is added here.
        val controlsModifier = Modifier.padding(contentPadding)
        // The +/- and font buttons use the bar background colour of the themed mode.
        val buttonBackgroundColor = themeMode.rememberColor(DisplayMode.ColorType.barBackgroundColor)
        val contentColor = LocalContentColor.current

        // Text size
        SettingsValueControls(
            value = textSize,
            iconIncrement = painterResource(se.synenia.media.reader.R.drawable.text_setting_text_size_increase),
            iconDecrement = painterResource(se.synenia.media.reader.R.drawable.text_setting_text_size_decrease),
            modifier = controlsModifier,
            backgroundColor = buttonBackgroundColor,
            textColor = contentColor,
            label = stringResource(R.string.reader_text_size) + "${textSize}%",
            contentDescription = stringResource(R.string.action_increase_text_size),
            decrementContentDescription = stringResource(R.string.action_decrease_text_size),
            onClickIncrement = onClickIncreaseTextSize,
            onClickDecrement = onClickDecreaseTextSize
        )

        // Line spacing
        SettingsValueControls(
            value = lineSpacing,
            iconIncrement = painterResource(se.synenia.media.reader.R.drawable.text_setting_line_height_increase),
            iconDecrement = painterResource(se.synenia.media.reader.R.drawable.text_setting_line_height_decrease),
            modifier = controlsModifier,
            backgroundColor = buttonBackgroundColor,
            textColor = contentColor,
            label = stringResource(R.string.reader_line_spacing) + "${lineSpacing}%",
            contentDescription = stringResource(R.string.action_increase_line_spacing),
            decrementContentDescription = stringResource(R.string.action_decrease_line_spacing),
            onClickIncrement = onClickIncreaseLineSpacing,
            onClickDecrement = onClickDecreaseLineSpacing
        )

        // Line width
        SettingsValueControls(
            value = lineWidth,
            iconIncrement = painterResource(se.synenia.media.reader.R.drawable.text_setting_text_width_increase),
            iconDecrement = painterResource(se.synenia.media.reader.R.drawable.text_setting_text_width_decrease),
            modifier = controlsModifier,
            backgroundColor = buttonBackgroundColor,
            textColor = contentColor,
            label = stringResource(R.string.reader_line_width) + "${lineWidth}%",
            contentDescription = stringResource(R.string.action_increase_line_width),
            decrementContentDescription = stringResource(R.string.action_decrease_line_width),
            onClickIncrement = onClickIncreaseLineWidth,
            onClickDecrement = onClickDecreaseLineWidth
        )

        // Font selection
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = contentPadding,
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally)
        ) {
            // Items are keyed by font name, so names must be unique. LazyRow rejects duplicate
            // keys. The index passed back to onSelectFontFromIndex is the position in
            // availableFonts.
            itemsIndexed(
                items = availableFonts,
                key = { _, item -> item.name }
            ) { index, font ->
                val selected = index == currentFontIndex
                // If currentFontIndex is outside the list range, no font is shown as selected.
                SettingsLabeledButton(
                    label = font.name,
                    modifier = if (selected) {
                        // A 3.dp border in the theme's accent border colour marks the current
                        // font.
                        Modifier.border(3.dp, themeMode.rememberColor(DisplayMode.ColorType.accentBorderColor))
                    } else {
                        Modifier
                    },
                    backgroundColor = buttonBackgroundColor,
                    contentColor = contentColor,
                    isChecked = selected,
                    onClick = { onSelectFontFromIndex(index) }
                ) {
                    // Each button shows a single sample glyph drawn in that font's family.
                    FontExampleText(fontFamily = font.fontFamily)
                }
            }
        }
    }
}

/**
 * Shows the TTS on/off row, the voice row and an optional link. Touch and screen-reader input are
 * routed differently, depending on whether accessibility services are on.
 */
@Composable
private fun SpeechSettings(
    switchChecked: Boolean = false,
    switchActive: Boolean = true,
    ttsVoice: Voice? = null,
    showVoiceSelectPage: Boolean = false,
    themeMode: DisplayMode = AppDisplayMode.NORMAL,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    onSwitchTtsEnabled: (Boolean) -> Unit = {},
    onClickSetVoice: () -> Unit = {},
    onInfoClick: () -> Unit = {}
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp)
            .padding(contentPadding),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Used for the switch's checked track, the voice name text and the annotated link text.
        val accentColor = themeMode.rememberColor(DisplayMode.ColorType.accentColor)
        // Recomposes when accessibility services turn on or off, which moves click handling
        // between the rows and their inner controls.
        val isAccessibilityEnabled by rememberAccessibilityManagerState()

        // The row is toggleable only while accessibility is enabled. Without accessibility the
        // switch itself takes taps, so the two handlers are never active at the same time.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .toggleable(
                    value = switchChecked,
                    enabled = isAccessibilityEnabled,
                    role = Role.Switch,
                    onValueChange = onSwitchTtsEnabled
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight with fill = false lets a long label shrink and wrap while the switch keeps
            // its full size.
            Text(
                text = stringResource(R.string.tts_enabled),
                modifier = Modifier
                    .weight(1f, fill = false)
                    .padding(end = 16.dp),
                fontSize = 16.sp
            )
            // The switch is removed from the semantics tree, so a screen reader finds one Switch
            // node (the row) instead of two.
            PrenlySwitch(
                checked = switchChecked,
                // With accessibility services on, the whole row handles the toggle
                onCheckedChange = if (!isAccessibilityEnabled) onSwitchTtsEnabled else null,
                modifier = Modifier.clearAndSetSemantics { hideFromAccessibility() },
                enabled = switchActive,
                colors = SwitchDefaults.colors(checkedTrackColor = accentColor)
            )
        }

        // A voice can be chosen when none is set, or when the current voice is a system voice.
        // Otherwise the name is shown as plain text with no action.
        val canSelectVoice = ttsVoice == null || ttsVoice.isSystemVoice
        // If no voice is set, the generic button text is shown instead of a name.
        val buttonText = ttsVoice?.name
            ?: stringResource(R.string.tts_voice_button)
        // This follows the TTS row pattern: the whole row is the clickable Button for screen
        // readers, and it reads the voice name as its description.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    enabled = isAccessibilityEnabled && canSelectVoice,
                    role = Role.Button,
                    onClick = onClickSetVoice
                )
                .semantics(mergeDescendants = true) {
                    contentDescription = buttonText
                },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A local helper, so both branches below draw the voice name with the same ellipsis
            // handling.
            @Composable
            fun VoiceValueText(voiceName: String, color: Color, modifier: Modifier = Modifier) {
                Text(
                    text = voiceName,
                    modifier = modifier,
                    color = color,
                    overflow = TextOverflow.Ellipsis
                )
            }

            // Fixed label on the left. The padding keeps it apart from the voice name on the
            // right.
            Text(
                text = stringResource(R.string.tts_voice),
                modifier = Modifier.padding(end = 16.dp),
                fontSize = 16.sp
            )
            // The voice name takes the leftover width without filling it, and long names are cut
            // off with an ellipsis.
            val valueModifier = Modifier.weight(1f, fill = false)
            // When a voice can be chosen, touch users get a TextButton hidden from accessibility,
            // and screen-reader users use the row's click action instead.
            if (canSelectVoice) {
                TextButton(
                    onClick = onClickSetVoice,
                    modifier = valueModifier.clearAndSetSemantics { hideFromAccessibility() },
                    shape = RoundedCornerShape(8.dp)
                ) {
                    VoiceValueText(buttonText, accentColor)
                }
            } else {
                VoiceValueText(buttonText, accentColor, valueModifier)
            }
        }

        // The extra link appears only when the state sets showVoiceSelectPage, and tapping it
        // calls onInfoClick.
        if (showVoiceSelectPage) {
            // Start and end padding are set to zero while the default top and bottom padding is
            // kept, so the link text lines up with the left edge of the other rows.
            TextButton(
                onClick = onInfoClick,
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.textButtonColors(contentColor = LocalContentColor.current),
                contentPadding = PaddingValues(
                    start = 0.dp,
                    top = ButtonDefaults.TextButtonContentPadding.calculateTopPadding(),
                    end = 0.dp,
                    bottom = ButtonDefaults.TextButtonContentPadding.calculateBottomPadding()
                )
            ) {
                // textResources builds the link text from a resource, given accentColor as its
                // colour argument.
                Text(textResources(R.string.open_settings_to_change_voice_annotated, accentColor))
            }
        }
    }
}

/**
 * A header row with a divider, title and chevron that toggles a block of content, which expands or
 * collapses with a vertical animation. The section holds no state; expanded and onToggleExpand
 * come from the caller.
 */
@Composable
private fun SettingsSection(
    title: String,
    modifier: Modifier = Modifier,
    expanded: Boolean = false,
    contentDescription: String? = null,
    onToggleExpand: () -> Unit = {},
    content: @Composable () -> Unit
) {
    // The caller's modifier goes only to the header row, so the divider and content are not inset
    // by it.
    Column(modifier = Modifier.fillMaxWidth()) {
        // The divider is drawn in the current content colour above every section header.
        HorizontalDivider(color = LocalContentColor.current)
        // clickable comes before the caller's padding, so the ripple and touch area span the full
        // width, including the padded margins. minimumInteractiveComponentSize keeps the header
        // tall enough to tap.
        Row(
            modifier = Modifier
                .clickable(role = Role.Button, onClick = onToggleExpand)
                .fillMaxWidth()
                .minimumInteractiveComponentSize()
                .then(modifier),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 16.dp)
                    .semantics {
                        // If no description is given, a screen reader reads the visible title
                        // text.
                        if (contentDescription != null) {
                            this.contentDescription = contentDescription
                        }
                    },
                color = LocalContentColor.current
            )
            // The chevron has no description, because the row's Button role and title carry the
            // meaning. It is turned 180 degrees when expanded and drawn at half size.
            Icon(
                painter = painterResource(se.synenia.media.reader.R.drawable.ic_chevron),
                contentDescription = null,
                modifier = Modifier
                    .rotate(if (expanded) 180f else 0f)
                    .scale(0.5f),
                tint = LocalContentColor.current
            )
        }
        // When collapsed, the content leaves composition once the shrink animation ends. It grows
        // downward from the top edge and shrinks back toward it.
        AnimatedVisibility(
            visible = expanded,
            modifier = Modifier.fillMaxWidth(),
            enter = expandVertically(expandFrom = Alignment.Top),
            exit = shrinkVertically(shrinkTowards = Alignment.Top)
        ) {
            content()
        }
    }
}

/**
 * A square button with a text label under it, exposed to screen readers as one merged node. Theme
 * swatches and font choices both use it.
 */
@Composable
private fun SettingsLabeledButton(
    label: String,
    modifier: Modifier = Modifier,
    backgroundColor: Color = colorResource(AppDisplayMode.NORMAL.barBackgroundColor),
    contentColor: Color = colorResource(AppDisplayMode.NORMAL.foregroundColor),
    labelColor: Color = contentColor,
    isChecked: Boolean = false,
    contentDescription: String? = null,
    onClickLabel: String? = null,
    onClick: () -> Unit = {},
    iconContent: @Composable () -> Unit
) {
    // The merged column is the only accessible node. A selected item reports selected with no role
    // or click action, so only unselected items announce as buttons.
    Column(
        modifier = Modifier.semantics(mergeDescendants = true) {
            if (contentDescription != null) {
                this.contentDescription = contentDescription
            }
            selected = isChecked
            if (!isChecked) {
                role = Role.Button
                // Returning true tells accessibility services that the click was handled.
                this.onClick(label = onClickLabel) {
                    onClick()
                    true
                }
            }
        },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The inner button is cleared from semantics so it does not appear as a second target. The
        // caller's modifier, such as the selection border, is applied after the clearing and so
        // still draws.
        SettingsButton(
            modifier = Modifier
                .clearAndSetSemantics { hideFromAccessibility() }
                .then(modifier),
            backgroundColor = backgroundColor,
            contentColor = contentColor,
            onClick = onClick,
            iconContent = iconContent
        )
        // The label is always drawn below the button at a fixed 10.sp, in labelColor, which by
        // default is contentColor.
        Text(
            text = label,
            color = labelColor,
            fontSize = 10.sp
        )
    }
}

/**
 * A decrement button, the value as a percentage and an increment button, spread across the full
 * width. Only the two buttons are interactive.
 */
@Composable
private fun SettingsValueControls(
    value: Int,
    iconIncrement: Painter,
    iconDecrement: Painter,
    modifier: Modifier = Modifier,
    backgroundColor: Color = colorResource(AppDisplayMode.NORMAL.barBackgroundColor),
    textColor: Color = colorResource(AppDisplayMode.NORMAL.foregroundColor),
    label: String? = null,
    contentDescription: String? = null,
    decrementContentDescription: String? = null,
    onClickIncrement: () -> Unit = {},
    onClickDecrement: () -> Unit = {}
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(modifier),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Decrement sits on the left. Its icon description is the one that tells screen readers
        // what the button does.
        SettingsButton(
            backgroundColor = backgroundColor,
            contentColor = textColor,
            onClick = onClickDecrement
        ) {
            Icon(painter = iconDecrement, contentDescription = decrementContentDescription)
        }
        // The visible text is the value followed by %. When a label is given, a screen reader
        // reads the label instead.
        Text(
            text = "$value%",
            modifier = Modifier
                .weight(1f, fill = false)
                .semantics {
                    if (label != null) {
                        this.contentDescription = label
                    }
                },
            color = textColor,
            fontSize = 16.sp
        )
        // Increment sits on the right, and its icon takes contentDescription.
        SettingsButton(
            backgroundColor = backgroundColor,
            contentColor = textColor,
            onClick = onClickIncrement
        ) {
            Icon(painter = iconIncrement, contentDescription = contentDescription)
        }
    }
}

/**
 * A coloured clickable box at least 85 by 45 dp, with its content centred. It gives contentColor
 * to the icon content through LocalContentColor.
 */
@Composable
private fun SettingsButton(
    modifier: Modifier = Modifier,
    backgroundColor: Color = colorResource(AppDisplayMode.NORMAL.barBackgroundColor),
    contentColor: Color = colorResource(AppDisplayMode.NORMAL.foregroundColor),
    enabled: Boolean = true,
    onClick: () -> Unit = {},
    iconContent: @Composable () -> Unit
) {
    // The caller's modifier wraps everything else, so a border passed in surrounds any space added
    // by the minimum interactive size, not just the coloured background.
    Box(
        modifier = modifier
            .minimumInteractiveComponentSize()
            .sizeIn(minWidth = 85.dp, minHeight = 45.dp)
            .background(backgroundColor)
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        // Icons inside read this colour as their default tint.
        CompositionLocalProvider(LocalContentColor provides contentColor, content = iconContent)
    }
}

/**
 * Draws a single letter in the given font family, as a preview of the font. It is hidden from
 * accessibility services because the button label already names the font.
 */
@Composable
private fun FontExampleText(
    fontFamily: FontFamily = FontFamily.Default,
    color: Color = Color.Unspecified
) {
    // The sample glyph ignores the system font scale
    CompositionLocalProvider(LocalDensity provides Density(LocalDensity.current.density, 1f)) {
        // With fontScale forced to 1 above, this 20.sp glyph keeps the same size at any system
        // font scale, so it fits inside its fixed-size button.
        Text(
            text = "A",
            modifier = Modifier.semantics { hideFromAccessibility() },
            color = color,
            fontSize = 20.sp,
            fontFamily = fontFamily
        )
    }
}

@Composable
private fun LoadedStatePreview() {
    PrenlyTheme {
    }
}

/**
 * Returns foregroundColor unchanged if it already reaches minContrastRatio against
 * backgroundColor. Otherwise it steps the colour's HSL lightness, keeping hue and saturation,
 * until the contrast is reached. An adjusted result is always fully opaque, because HSLToColor
 * drops the alpha. ColorUtils.calculateContrast needs an opaque background.
 */
private fun findContrastingColor(
    foregroundColor: Color,
    backgroundColor: Color,
    minContrastRatio: Float = 3.0f,
    lightnessStep: Float = 0.05f // Control adjustment granularity
): Color {
    // ColorUtils works on packed ARGB ints, so both colours are converted first.
    val bg = backgroundColor.toArgb()
    val fg = foregroundColor.toArgb()

    // Check if contrast is sufficient between the two colors
    if (ColorUtils.calculateContrast(fg, bg) >= minContrastRatio) return foregroundColor

    // Determine lightness adjustment direction
    val isLightBackground = ColorUtils.calculateLuminance(bg) > 0.5

    // Convert fg to HSL, preserving hue and saturation
    val hsl = FloatArray(3)
    ColorUtils.colorToHSL(fg, hsl)
    // The local function below changes this variable and the hsl array, so each step builds on the
    // previous lightness.
    var lightness = hsl[2]

    // The range check runs before each step, so one step past 0 or 1 can still be tried before the
    // fallback is returned. For example, starting at lightness 0.60 with step -0.05, the tried
    // values are 0.55, 0.50 and so on, until the contrast passes or the range is left.
    fun adjustLightness(stepSize: Float, fallback: Color): Color {
        var color: Int
        do {
            // Once lightness has left 0..1 with no passing colour, the loop gives up and returns
            // pure black or white.
            if (lightness !in 0f..1f) return fallback
            lightness += stepSize
            hsl[2] = lightness
            color = ColorUtils.HSLToColor(hsl)
        } while (ColorUtils.calculateContrast(color, bg) < minContrastRatio)
        return Color(color)
    }

    // Darker on light backgrounds, lighter on dark ones
    return if (isLightBackground) {
        // A background with luminance above 0.5 counts as light, so the colour is darkened and
        // falls back to black.
        adjustLightness(-lightnessStep, Color.Black)
    } else {
        adjustLightness(lightnessStep, Color.White)
    }
}

/**
 * Turns a DisplayMode colour type into a Compose Color. The result is memoised per mode and type,
 * so the context lookup runs only when either one changes.
 */
@Composable
private fun DisplayMode.rememberColor(type: DisplayMode.ColorType): Color {
    val context: Context = LocalContext.current
    // The context is not part of the remember key, so a new context with the same mode and type
    // reuses the cached colour.
    return remember(this, type) { Color(getColor(type, context)) }
}

/**
 * Builds ripple settings once per accent and background pair, with fixed alpha values for the four
 * interaction states.
 */
@Composable
private fun rememberRippleConfiguration(
    accent: Color,
    background: Color? = null,
): RippleConfiguration {
    return remember(accent, background) {
        RippleConfiguration(
            color = if (background != null) {
                // With a background, the ripple starts as the accent at 25% alpha and is adjusted
                // only if that falls below the 3.0 contrast default.
                findContrastingColor(
                    foregroundColor = accent.copy(alpha = 0.25f),
                    backgroundColor = background
                )
            } else {
                // With no background there is nothing to measure contrast against, so the accent
                // is used as it is.
                accent
            },
            rippleAlpha = RippleAlpha(0.16f, 0.25f, 0.08f, 0.25f)
        )
    }
}

/**
 * Wraps the mode in a ThemedDisplayMode when the app theme defines buttonsBackgroundColor.
 * Otherwise it returns the mode itself.
 */
@Composable
private fun AppDisplayMode.rememberThemedDisplayMode(): DisplayMode {
    val prenlyColors = MaterialTheme.prenlyColors
    // Keyed on the theme colour and the mode, so a theme change or a new mode rebuilds the
    // wrapper.
    return remember(prenlyColors.buttonsBackgroundColor, this) {
        prenlyColors.buttonsBackgroundColor?.let { ThemedDisplayMode(it, this) } ?: this
    }
}
