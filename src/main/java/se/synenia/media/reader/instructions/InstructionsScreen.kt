/*
 * Shows an onboarding flow in Compose: the view model's state flow is collected and picks a
 * loading spinner, a welcome page or a horizontal pager of instruction pages. The welcome page's
 * button only sends CloseWelcomeScreen to the model, while the pager's continue button calls the
 * caller's continueAction. Arrow buttons under the pager animate page changes and then move focus
 * to the continue button or the forward arrow when an end is reached, and a dot indicator hands
 * any focus that enters it on to an arrow. All content is drawn inside one scaffold over a
 * background image. Page texts come from a string resource, or from a plain value when the
 * resource id is zero.
 */
package se.synenia.media.reader.instructions

import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.launch

import org.koin.compose.viewmodel.koinViewModel

import se.synenia.media.reader.R
import se.synenia.media.reader.base.R as BaseR
import se.synenia.media.reader.instructions.entity.InstructionItem
import se.synenia.media.reader.instructions.state.InstructionsAction
import se.synenia.media.reader.instructions.state.InstructionsState
import se.synenia.media.reader.ui.preview.DevicesPreview
import se.synenia.media.reader.ui.theme.PrenlyTheme
import se.synenia.media.reader.ui.util.CustomGlideImage
import se.synenia.media.reader.ui.util.BackgroundImage
import se.synenia.media.reader.ui.util.rememberAccessibilityManagerState
import se.synenia.media.reader.ui.util.rememberResolvedColorId

@Composable
fun InstructionsScreen(
    model: InstructionsViewModel = koinViewModel(),
    continueAction: () -> Unit = {},
) {
    // The state is collected inside the scaffold so all three contents share its background and
    // BoxScope, which LoadingContent needs for centring.
    ContentScaffold {
        val state by model.state.collectAsState()
        // Binding the delegated state to a local value lets the smart cast to Loaded work; a
        // delegated property cannot be smart-cast.
        when (val currentState = state) {
            InstructionsState.Loading -> LoadingContent()

            is InstructionsState.Loaded ->
                if (currentState.showWelcome) {
                    // This button does not call continueAction; what appears next depends on the
                    // state the model emits after CloseWelcomeScreen.
                    WelcomeContent {
                        model.process(InstructionsAction.CloseWelcomeScreen)
                    }
                } else {
                    // continueAction is handed on only here, so the caller's callback runs from
                    // the instruction pages' continue button.
                    LoadedContent(currentState.items, continueAction)
                }
        }
    }
}

@Composable
private fun BoxScope.LoadingContent() {
    CircularProgressIndicator(Modifier.align(Alignment.Center))
}

@Composable
private fun WelcomeContent(
    continueAction: () -> Unit = {},
) {
    Column(Modifier.fillMaxSize()) {
        // weight(1f) gives the texts all the height the button leaves free, and spacedBy with
        // CenterVertically keeps them 20.dp apart, centred as a pair.
        Column(
            Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = dimensionResource(R.dimen.welcome_view_horizontal_margin)),
            verticalArrangement = Arrangement.spacedBy(20.dp, Alignment.CenterVertically),
        ) {
            // The dimen is read as Dp and turned into sp through the current density, so the font
            // size follows the resource.
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(BaseR.string.welcome_view_welcome, stringResource(R.string.app_name)),
                color = colorResource(R.color.onboarding_description_text_color),
                fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.welcome_view_header_text_size).toSp() },
                textAlign = TextAlign.Center,
            )
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(BaseR.string.welcome_view_body),
                color = colorResource(R.color.onboarding_description_text_color),
                fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.welcome_view_body_text_size).toSp() },
                textAlign = TextAlign.Center,
            )
        }
        ContinueButton(continueAction = continueAction) {
            Text(stringResource(BaseR.string.welcome_view_get_started))
        }
    }
}

@Composable
private fun LoadedContent(
    list: List<InstructionItem>,
    continueAction: () -> Unit = {},
) {
    Column(Modifier.fillMaxSize()) {
        val coroutineScope = rememberCoroutineScope()
        // The page count lambda reads list.size, so the pager follows the size of the list it was
        // given.
        val pagerState = rememberPagerState { list.size }
        // Remembered so the same requester stays attached to the continue button across
        // recompositions.
        val buttonFocusRequester = remember { FocusRequester() }
        val forwardButtonFocusRequester = remember { FocusRequester() }
        // On the last page canScrollForward is false and a press does nothing. With 3 pages on
        // page 1, the pager animates to page 2, canScrollForward turns false, and focus is moved
        // to the continue button. Without that request, focus would stay on the forward arrow,
        // which is now disabled and invisible.
        val moveForward: () -> Unit = {
            if (pagerState.canScrollForward) {
                coroutineScope.launch {
                    pagerState.animateScrollToPage(pagerState.currentPage + 1, animationSpec = tween())
                    // On the last page, focus moves on to the continue button
                    if (!pagerState.canScrollForward) buttonFocusRequester.requestFocus()
                }
            }
        }
        // Mirrors moveForward: from page 1 it animates to page 0, canScrollBackward turns false,
        // and the forward arrow is focused because the back arrow is now hidden.
        val moveBackward: () -> Unit = {
            if (pagerState.canScrollBackward) {
                coroutineScope.launch {
                    pagerState.animateScrollToPage(pagerState.currentPage - 1, animationSpec = tween())
                    // On the first page the back arrow is hidden, so focus the forward arrow
                    if (!pagerState.canScrollBackward) forwardButtonFocusRequester.requestFocus()
                }
            }
        }
        InstructionPager(list, pagerState, Modifier.weight(1f))
        Spacer(Modifier.height(25.dp))
        // With one page there is nothing to scroll, so the arrows are left out. The spacer keeps
        // the minimum interactive size so the continue button stays near where it would sit with
        // arrows.
        if (list.size > 1) {
            InstructionPagerNavigation(
                pagerState,
                forwardFocusRequester = forwardButtonFocusRequester,
                onForward = moveForward,
                onBackward = moveBackward,
            )
        } else {
            Spacer(Modifier.minimumInteractiveComponentSize())
        }
        ContinueButton(
            Modifier.focusRequester(buttonFocusRequester),
            continueAction,
        ) {
            Text(stringResource(R.string.onboarding_button_text))
        }
    }
}

@DevicesPreview
@Composable
private fun LoadedContentPreview() {
    PrenlyTheme {
        ContentScaffold {
            // A one-item list takes the branch without arrow navigation.
            LoadedContent(
                listOf(
                    InstructionItem(
                        1,
                        null,
                        1,
                        null,
                    ),
                ),
            )
        }
    }
}

@Composable
private fun ContentScaffold(
    content: @Composable BoxScope.() -> Unit,
) {
    // Applying the scaffold's padding to the box keeps the background and content inside the area
    // the scaffold reports as free.
    Scaffold(
        containerColor = colorResource(R.color.onboarding_background_color),
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // Drawn before content so the content lies on top of the image.
            BackgroundImage(R.drawable.onboarding_background)
            content()
        }
    }
}

@Composable
private fun ContinueButton(
    modifier: Modifier = Modifier,
    continueAction: () -> Unit = {},
    content: @Composable RowScope.() -> Unit,
) {
    // BoxWithConstraints supplies maxWidth for choosing the width fraction. At maxWidth 650.dp the
    // second branch gives 0.6f, a 390.dp wide button.
    BoxWithConstraints(
        Modifier.fillMaxWidth().padding(vertical = 25.dp),
    ) {
        // Narrower button on wider screens
        val widthFraction = when {
            maxWidth >= 720.dp -> 0.45f
            maxWidth >= 600.dp -> 0.6f
            else -> 0.8f
        }
        // The caller's modifier comes last, so the focus requester from LoadedContent attaches to
        // the button itself.
        val buttonModifier = Modifier.fillMaxWidth(widthFraction).align(Alignment.Center).then(modifier)
        val buttonColorId = rememberResolvedColorId(R.color.onboarding_button_color)
        // A zero id takes the outlined button, which sets only the text colour and the default
        // outline border.
        if (buttonColorId != 0) {
            Button(
                onClick = continueAction,
                modifier = buttonModifier,
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(buttonColorId),
                    contentColor = colorResource(R.color.onboarding_button_text_color),
                ),
                content = content,
            )
        } else {
            OutlinedButton(
                onClick = continueAction,
                modifier = buttonModifier,
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = colorResource(R.color.onboarding_button_text_color),
                ),
                border = ButtonDefaults.outlinedButtonBorder(),
                content = content,
            )
        }
    }
}

@Composable
private fun InstructionPager(
    list: List<InstructionItem>,
    pagerState: PagerState,
    modifier: Modifier = Modifier,
) {
    // The value is passed to every page as accessibilityDisabled, which decides whether that
    // page's texts can take focus.
    val isInitiated = rememberAccessibilityManagerState()
    // Pages are keyed by the item's hashCode rather than by their index.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxWidth().then(modifier),
        verticalAlignment = Alignment.Top,
        key = { list[it].hashCode() },
    ) {
        Item(list[it], isInitiated.value)
    }
}

@Composable
private fun InstructionPagerNavigation(
    pagerState: PagerState,
    modifier: Modifier = Modifier,
    forwardFocusRequester: FocusRequester = remember { FocusRequester() },
    backwardFocusRequester: FocusRequester = remember { FocusRequester() },
    onForward: () -> Unit = {},
    onBackward: () -> Unit = {},
) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = dimensionResource(R.dimen.help_page_margin)).then(modifier),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Focus flags for both arrows, kept up to date by onFocusChanged, let the indicator's
        // onEnter tell which arrow already holds focus.
        var isBackwardFocused by remember { mutableStateOf(false) }
        var isForwardFocused by remember { mutableStateOf(false) }
        InstructionPagerButton(
            stringResource(BaseR.string.action_previous),
            Modifier.focusRequester(backwardFocusRequester).onFocusChanged { isBackwardFocused = it.isFocused },
            pagerState.canScrollBackward,
            onBackward,
        )
        // The dots are removed from the semantics tree and cannot hold focus; they only show the
        // position.
        InstructionPagerIndicator(
            pagerState,
            Modifier
                .clearAndSetSemantics { }
                .focusable(false)
                .focusProperties {
                    canFocus = false
                    // Focus entering the indicator is handed on to an arrow button that does not hold it yet
                    onEnter = {
                        val focusMoved = if (!isForwardFocused) {
                            forwardFocusRequester.requestFocus()
                        } else if (!isBackwardFocused) {
                            backwardFocusRequester.requestFocus()
                        } else {
                            false
                        }
                        if (!focusMoved) cancelFocusChange()
                    }
                }
                .weight(1f),
        )
        // Both arrows use the same back-arrow drawable; rotating by 180 degrees makes it point
        // forward.
        InstructionPagerButton(
            stringResource(BaseR.string.action_next),
            Modifier.focusRequester(forwardFocusRequester).onFocusChanged { isForwardFocused = it.isFocused }.rotate(180f),
            pagerState.canScrollForward,
            onForward,
        )
    }
}

@Composable
private fun PagerScope.Item(item: InstructionItem, accessibilityDisabled: Boolean = false) {
    // focusGroup makes the page's children move as one group in focus traversal.
    Column(Modifier.focusGroup().fillMaxSize()) {
        // The title is marked as a heading for screen readers. It and the body text can take focus
        // only when accessibilityDisabled is true.
        Text(
            modifier = Modifier.focusable(accessibilityDisabled).semantics { heading() }.fillMaxWidth().padding(20.dp),
            text = item.titleValue(),
            color = colorResource(R.color.onboarding_header_text_color),
            fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.help_pages_header_font_size).toSp() },
            textAlign = TextAlign.Center,
        )

        // A zero image id means no image. The weighted spacer still takes the middle space, so the
        // body text stays at the bottom.
        if (item.imageResId != 0) {
            CustomGlideImage(
                item.imageResId,
                ContentScale.Fit,
                Modifier.focusable(false).semantics { role = Role.Image }.fillMaxWidth().weight(1f),
            )
        } else {
            Spacer(Modifier.weight(1f))
        }

        Text(
            modifier = Modifier.focusable(accessibilityDisabled).fillMaxWidth().padding(horizontal = 25.dp).padding(top = 20.dp),
            text = item.textValue(),
            color = colorResource(R.color.onboarding_description_text_color),
            fontSize = with(LocalDensity.current) { dimensionResource(R.dimen.help_pages_description_font_size).toSp() },
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Despite its name, forwardScrollEnabled is used for both arrows; it sets enabled and, through
 * alpha, visibility.
 */
@Composable
private fun InstructionPagerButton(
    contentDescription: String,
    modifier: Modifier = Modifier,
    forwardScrollEnabled: Boolean = true,
    onClick: () -> Unit = {},
) = IconButton(
    onClick = onClick,
    // A disabled arrow is hidden but keeps its place in the row
    modifier = Modifier.alpha(if (forwardScrollEnabled) 1f else 0f).then(modifier),
    enabled = forwardScrollEnabled,
) {
    Icon(
        painter = painterResource(id = R.drawable.ic_arrow_back_white_24dp),
        contentDescription = contentDescription,
        tint = colorResource(R.color.onboarding_arrow_color),
    )
}

@Composable
private fun InstructionPagerIndicator(pagerState: PagerState, modifier: Modifier = Modifier) {
    // One 8.dp dot per page, the current page's in the selected color
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally)) {
        // Both pageCount and currentPage are read from the pager state, so the dots recompose
        // whenever the page changes.
        repeat(pagerState.pageCount) { page ->
            val color = if (page == pagerState.currentPage) R.color.onboarding_indicator_selected_color else R.color.onboarding_indicator_unselected_color
            Box(Modifier.size(8.dp).background(colorResource(color), CircleShape))
        }
    }
}

/**
 * A non-zero titleResId wins. Otherwise the item's titleValue property is used, and null becomes
 * an empty string.
 */
@Composable
private fun InstructionItem.titleValue(): String =
    if (titleResId != 0) {
        stringResource(titleResId)
    } else {
        titleValue.orEmpty()
    }

/**
 * Same choice as for the title: textResId first, then the textValue property, with null giving an
 * empty string.
 */
@Composable
private fun InstructionItem.textValue(): String =
    if (textResId != 0) {
        stringResource(textResId)
    } else {
        textValue.orEmpty()
    }
