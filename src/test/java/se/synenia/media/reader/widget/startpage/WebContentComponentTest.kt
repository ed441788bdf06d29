/*
 * A plain unit test: one WebContentRepository is shared between a presenter for component c1 and
 * the test, which plays the web page by pushing data and registering an event sender.
 * Dispatchers.Unconfined runs the presenter's work on the calling thread, so the state is checked
 * right after each repository call without waiting; the scope is cancelled after each test.
 */
package se.synenia.media.reader.widget.startpage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import se.synenia.media.reader.widget.startpage.WebContentComponentPresenter.WebContentComponentUiState.Content
import se.synenia.prenly.domain.model.startpage.CarouselSize
import se.synenia.prenly.domain.model.startpage.WebContentComponentData
import se.synenia.prenly.domain.model.startpage.WebContentStartPageComponentParams

/** The web content component: items a web page pushes show in its component, and shown items go back to the page. */
class WebContentComponentTest {
    private val scope = CoroutineScope(Dispatchers.Unconfined)
    private val repository = WebContentRepository()
    private val params = WebContentStartPageComponentParams(
        componentId = "c1", header = "Shops", description = "Near you",
        layout = WebContentStartPageComponentParams.LayoutMode.MULTILINE,
        size = CarouselSize.medium, sourceUrl = "http://localhost/page",
    )
    /**
     * The presenter's id c1 matches params.componentId; data pushed for any other id must not
     * reach it.
     */
    private val presenter = WebContentComponentPresenter("c1", repository, params, scope)
    private val item = WebContentComponentData.WebContentComponentItem("i1", "Shop", "http://img", "app://shop/1")

    @After
    fun tearDown() = scope.cancel()

    @Test
    fun pushedItemsShowInTheirComponentOnly() {
        // Loading holds until data for c1 arrives, and data pushed for other stays invisible.
        assertEquals(WebContentComponentPresenter.Loading, presenter.uiStateFlow.value)
        repository.setComponentData("other", WebContentComponentData(listOf(item)))
        assertEquals(WebContentComponentPresenter.Loading, presenter.uiStateFlow.value)

        repository.setComponentData("c1", WebContentComponentData(listOf(item)))
        val content = presenter.uiStateFlow.value as Content
        assertEquals("Shops", content.header)
        // MULTILINE in the params maps to Content.LayoutMode.Multiline, and each domain item maps
        // to a Content item with the same four fields.
        assertEquals(Content.LayoutMode.Multiline, content.layoutMode)
        assertEquals(listOf(Content.WebContentComponentItem("i1", "Shop", "http://img", "app://shop/1")), content.items)
    }

    @Test
    fun shownItemIsSentToThePageThatPushedIt() {
        val sent = mutableListOf<Pair<String, WebContentComponentData.WebContentComponentItem>>()
        // Registered under the same URL as params.sourceUrl, the page the component's data comes
        // from.
        repository.registerEventSender("http://localhost/page", object : WebContentRepository.EventSender {
            override fun sendItemVisible(componentId: String, visibleItem: WebContentComponentData.WebContentComponentItem) {
                sent += componentId to visibleItem
            }
        })
        repository.setComponentData("c1", WebContentComponentData(listOf(item)))

        // Index 0 of the pushed list is item, so it goes to the sender together with the component
        // id c1.
        presenter.indexBecameVisible(0)

        assertEquals(listOf("c1" to item), sent)
    }
}
