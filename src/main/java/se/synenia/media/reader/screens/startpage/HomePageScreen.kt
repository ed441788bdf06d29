/*
 * Draws the home tab from HomePageViewModel's state: a spinner while loading, the connection error
 * view on an error, or the start page parts in a lazy list. A snackbar host is laid over the
 * bottom. While the screen is composed it hooks the user title picker dialog, whether already
 * present under its tag or attached later, so that a picked title shows a snackbar. Retries and
 * pull-to-refresh go to StartPageViewModel. Presenters for the parts come from
 * ComponentsManagerViewModel, and HomePageContent prunes them when the parts change.
 */
package se.synenia.media.reader.screens.startpage

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentOnAttachListener
import kotlinx.coroutines.launch
import org.koin.compose.viewmodel.koinViewModel
import se.synenia.media.reader.config.resolveColor
import se.synenia.media.reader.screens.startpage.model.HomePageModel
import se.synenia.media.reader.screens.usertitlepicker.UserTitlePickerDialog

/**
 * The home tab: the configured start page components in one list, pulled down to refresh the
 * configuration. A configuration error shows the connection error view, whose primary action
 * opens my content.
 */
@Composable
fun HomePageScreen(
    viewModel: StartPageViewModel,
    onOpenMyContent: () -> Unit,
    onContentScrolled: (Float) -> Unit,
    homePageViewModel: HomePageViewModel = koinViewModel(),
    componentsManagerViewModel: ComponentsManagerViewModel = koinViewModel(),
) {
    // Recomposes each time the view model's state flow emits.
    val state by homePageViewModel.state.collectAsState()
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // Remembered per host, so children get the same lambda on every recomposition. Each snackbar
    // is launched in the composition's scope and is cancelled when the screen leaves.
    val onShowSnackbarMessage: (String) -> Unit = remember(snackbarHostState) {
        { message -> coroutineScope.launch { showLongSnackbar(snackbarHostState, message) } }
    }

    // A title picked in the picker dialog is confirmed with a snackbar while this screen shows.
    val fragmentManager = (context as? FragmentActivity)?.supportFragmentManager
    // Only a FragmentActivity has a fragment manager; in any other context no picker listener is
    // set up.
    if (fragmentManager != null) {
        // Keyed on the fragment manager, so the listeners are set again only when that manager
        // changes.
        DisposableEffect(fragmentManager) {
            // The first argument is ignored. A null name is shown as an empty string.
            val onTitleSelected = UserTitlePickerDialog.OnTitleSelectedListener { _, name ->
                coroutineScope.launch { showSelectedTitleSnackbar(snackbarHostState, context, name.orEmpty()) }
            }
            (fragmentManager.findFragmentByTag("user_title_picker") as? UserTitlePickerDialog)
                ?.setOnTitleSelectedListener(onTitleSelected)
            // The dialog found by tag above gets the listener at once; a dialog attached later
            // gets it from this attach listener.
            val onFragmentAttachListener = FragmentOnAttachListener { _, fragment ->
                (fragment as? UserTitlePickerDialog)?.setOnTitleSelectedListener(onTitleSelected)
            }
            fragmentManager.addFragmentOnAttachListener(onFragmentAttachListener)
            // The DisposableEffect's result, which runs when the screen leaves composition or the
            // fragment manager changes.
            TitlePickerListenerRemover(fragmentManager, onFragmentAttachListener)
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // Binding the content to a val lets the Error and Content branches read their data through
        // smart casts.
        when (val content = state.startPageContent) {
            HomePageModel.StartPageContent.Loading -> {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }

            is HomePageModel.StartPageContent.Error -> {
                ConnectionError(
                    state = content,
                    onRetry = viewModel::retryClicked,
                    onPrimaryAction = onOpenMyContent,
                )
            }

            is HomePageModel.StartPageContent.Content -> {
                // A missing checksum reaches the parts as an empty string.
                HomePageContent(
                    startPageData = content.startPageData,
                    startPageChecksum = state.startPageChecksum.orEmpty(),
                    viewModel = viewModel,
                    componentsManagerViewModel = componentsManagerViewModel,
                    onContentScrolled = onContentScrolled,
                    onShowSnackbarMessage = onShowSnackbarMessage,
                )
            }
        }
        // Placed after the content in the Box, so it draws on top of it.
        SnackbarHost(hostState = snackbarHostState, modifier = Modifier.align(Alignment.BottomCenter))
    }
}

/**
 * The lazy list of start page parts inside pull-to-refresh. Scroll deltas reach onContentScrolled
 * through a nested scroll connection. While the list holds focus, key events pass through
 * ContentKeyHandler.
 */
@Composable
private fun HomePageContent(
    startPageData: HomePageModel.StartPageData,
    startPageChecksum: String,
    viewModel: StartPageViewModel,
    componentsManagerViewModel: ComponentsManagerViewModel,
    onContentScrolled: (Float) -> Unit,
    onShowSnackbarMessage: (String) -> Unit,
) {
    // With no layout the list is simply empty.
    val items = startPageData.layout?.parts.orEmpty()
    val contentListState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    // The state object itself, not its value, goes to refreshAppConfigWithIndicator, which drives
    // the refresh indicator. Nothing else here writes it.
    val isRefreshing = remember { mutableStateOf(false) }
    // Written by onFocusChanged on the list and read by the key handler.
    val isListHasFocus = remember { mutableStateOf(false) }
    // Rebuilt only when the list state or the onContentScrolled instance changes. A caller that
    // passes a new lambda on each recomposition causes a rebuild each time.
    val nestedScrollConnection = remember(contentListState, onContentScrolled) {
        ContentNestedScrollConnection(contentListState, onContentScrolled)
    }
    // Keyed on the list state and focus manager only; the scope and focus flag are remembered and
    // stay the same instances.
    val keyHandler = remember(contentListState, focusManager) {
        ContentKeyHandler(focusManager, contentListState, coroutineScope, isListHasFocus)
    }

    // Presenters of parts that left the layout are released.
    LaunchedEffect(items) {
        // Runs again whenever the parts list changes by equality, and is cancelled when this
        // composable leaves.
        removeUnnecessaryPresenters(componentsManagerViewModel, items)
    }

    // Written with its full package name because it is not imported.
    se.synenia.media.reader.ui.view.PullToRefresh(
        modifier = Modifier.fillMaxSize(),
        refreshing = isRefreshing.value,
        onRefresh = { coroutineScope.launch { refreshAppConfigWithIndicator(viewModel, isRefreshing) } },
    ) {
        // focusable comes after the focus and key modifiers, so the list itself can take focus and
        // its key events pass through onPreviewKeyEvent.
        LazyColumn(
            state = contentListState,
            modifier = Modifier
                .fillMaxSize()
                .background(startPageData.backgroundColor.resolveColor())
                .nestedScroll(nestedScrollConnection)
                .onFocusChanged { isListHasFocus.value = it.hasFocus }
                .onPreviewKeyEvent(keyHandler)
                .focusable(),
        ) {
            // Keyed on idString, so a part keeps its item state when parts move; two parts with
            // the same idString make the lazy list throw. contentType by class lets Compose reuse
            // slots only between parts of the same class.
            items(items, key = { it.idString }, contentType = { it::class }) { startPagePart ->
                StartPagePartItem(
                    startPagePart = startPagePart,
                    componentsManagerViewModel = componentsManagerViewModel,
                    startPageChecksum = startPageChecksum,
                    onShowSnackbarMessage = onShowSnackbarMessage,
                )
            }
        }
    }
}
