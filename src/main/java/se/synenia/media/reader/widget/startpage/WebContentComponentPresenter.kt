/*
 * Turns the repository's per-component web content into UI state for one start-page component and
 * reports item visibility back to the repository. On construction the presenter collects the
 * repository's componentData map in the given scope, picks its own entry by componentId and builds
 * a Content state from those items plus the header, layout, size, colors and source URL in the
 * params. A missing entry sets the state back to Loading. Visibility callbacks read the current
 * state, map the item to the domain type and send an event tagged with the source URL and
 * component id.
 */
package se.synenia.media.reader.widget.startpage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import se.synenia.prenly.domain.model.startpage.CarouselSize
import se.synenia.prenly.domain.model.startpage.WebContentComponentData
import se.synenia.prenly.domain.model.startpage.WebContentStartPageComponentParams
import timber.log.Timber

/**
 * The collection started in init is stopped only by cancelling coroutineScope or by the source
 * flow completing, since onCleared cancels nothing.
 */
class WebContentComponentPresenter(
    val componentId: String,
    val contentRepository: WebContentRepository,
    val componentParams: WebContentStartPageComponentParams,
    val coroutineScope: CoroutineScope
) : StartPageComponentPresenter {

    /**
     * A component is either Loading, which is the initial state and also the state while the
     * repository has no entry for it, or Content.
     */
    interface WebContentComponentUiState {
        data class Content(
            val header: String,
            val description: String,
            val layoutMode: LayoutMode,
            val size: CarouselSize,
            val items: List<WebContentComponentItem>,
            val theme: Theme,
            val baseUrl: String,
        ) : WebContentComponentUiState {
            /**
             * Colors are copied from the params as unparsed strings.
             */
            data class Theme(
                val backgroundColor: String? = null,
                val headerTextColor: String? = null,
                val descriptionTextColor: String? = null,
                val cellBackgroundColor: String? = null,
                val cellTextColor: String? = null,
                val imageBackgroundColor: String? = null,
                val tabLinkTextColor: String? = null
            )

            sealed interface LayoutMode {
                data object Inline : LayoutMode
                data object Multiline : LayoutMode
            }

            data class WebContentComponentItem(
                val id: String,
                val name: String,
                val imageUrl: String,
                val deeplinkUrl: String,
            )
        }
    }

    data object Loading : WebContentComponentUiState

    /**
     * Starting at Loading gives collectors a value before the repository emits anything.
     */
    private val _uiStateFlow: MutableStateFlow<WebContentComponentUiState> =
        MutableStateFlow(Loading)

    val uiStateFlow: StateFlow<WebContentComponentUiState> = _uiStateFlow

    init {
        Timber.d("init $componentId")

        // Only this component's items; no entry yet means still loading
        contentRepository.componentData.map {
            // Because distinctUntilChanged follows this lookup, updates to other components'
            // entries leave this value equal and do not rebuild the state.
            it[componentId]
        }.distinctUntilChanged().onEach { webContentComponentItems ->
            _uiStateFlow.value = webContentComponentItems?.let {
                Timber.d(it.toString())
                val items = webContentComponentItems.map {
                    WebContentComponentUiState.Content.WebContentComponentItem(
                        id = it.id,
                        name = it.name,
                        imageUrl = it.imageUrl,
                        deeplinkUrl = it.deepLinkUrl
                    )
                }

                // The params are fixed at construction, so only the items differ between rebuilt
                // Content states.
                WebContentComponentUiState.Content(
                    header = componentParams.header,
                    description = componentParams.description,
                    layoutMode = componentParams.layout.toLayoutMode(),
                    size = componentParams.size,
                    items = items,
                    theme = WebContentComponentUiState.Content.Theme(
                        backgroundColor = componentParams.backgroundColor,
                        headerTextColor = componentParams.headerTextColor,
                        descriptionTextColor = componentParams.descriptionTextColor,
                        cellBackgroundColor = componentParams.cellBackgroundColor,
                        cellTextColor = componentParams.cellTextColor,
                        imageBackgroundColor = componentParams.imageBackgroundColor,
                        tabLinkTextColor = componentParams.tabLinkTextColor
                    ),
                    baseUrl = componentParams.sourceUrl
                )
            } ?: Loading
        }.launchIn(coroutineScope)
    }

    override fun onCleared() {
    }

    /**
     * Nothing is sent while Loading. visibleIndex must lie in 0 until items.size: with 3 items,
     * index 3 throws IndexOutOfBoundsException.
     */
    fun indexBecameVisible(visibleIndex: Int) {
        val visibleItem =
            (uiStateFlow.value as? WebContentComponentUiState.Content)?.items?.get(visibleIndex)
        if (visibleItem != null) {
            onItemDisplayed(visibleItem)
        }
    }

    /**
     * The same sourceUrl and componentId are sent with every item.
     */
    fun onItemDisplayed(visibleItem: WebContentComponentUiState.Content.WebContentComponentItem) {
        contentRepository.sendItemVisibleEvent(
            sourceUrl = componentParams.sourceUrl,
            componentId = componentId,
            visibleItem = visibleItem.toDomain()
        )
    }

    fun webContentItemClicked(url: String) {

    }
}

/**
 * The domain constructor is called positionally, so its order must stay id, name, imageUrl,
 * deeplinkUrl.
 */
internal fun WebContentComponentPresenter.WebContentComponentUiState.Content.WebContentComponentItem.toDomain(
) = WebContentComponentData.WebContentComponentItem(id, name, imageUrl, deeplinkUrl)

/**
 * The when is exhaustive over both enum values, so adding a value breaks compilation here until it
 * is mapped.
 */
internal fun WebContentStartPageComponentParams.LayoutMode.toLayoutMode(
) = when (this) {
    WebContentStartPageComponentParams.LayoutMode.INLINE -> WebContentComponentPresenter.WebContentComponentUiState.Content.LayoutMode.Inline
    WebContentStartPageComponentParams.LayoutMode.MULTILINE -> WebContentComponentPresenter.WebContentComponentUiState.Content.LayoutMode.Multiline
}
