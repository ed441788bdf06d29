/*
 * Keeps the item lists of web content components in a state flow keyed by component id, and routes
 * item-visible events to the sender registered for a source URL. Writers call setComponentData and
 * collectors read componentData. A sender must be registered for a URL before events for that URL
 * can reach anyone.
 */
package se.synenia.media.reader.widget.startpage

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import org.koin.core.annotation.Singleton

import se.synenia.prenly.domain.model.startpage.WebContentComponentData
import timber.log.Timber

@Singleton
class WebContentRepository {
    private val _componentData =
        MutableStateFlow<Map<String, List<WebContentComponentData.WebContentComponentItem>>>(emptyMap())
    val componentData: StateFlow<Map<String, List<WebContentComponentData.WebContentComponentItem>>> =
        _componentData.asStateFlow()

    /**
     * Keyed by URL, so registering again for the same URL replaces the earlier sender.
     */
    private val activeEventSenders = ConcurrentHashMap<String, EventSender>()

    fun registerEventSender(
        url: String,
        eventSender: EventSender
    ) {
        activeEventSenders[url] = eventSender
    }

    fun unregisterEventSender(url: String) {
        activeEventSenders.remove(url)
    }

    fun sendItemVisibleEvent(
        sourceUrl: String,
        componentId: String,
        visibleItem: WebContentComponentData.WebContentComponentItem
    ) {
        // With no sender for sourceUrl, the event is dropped without notice.
        activeEventSenders[sourceUrl]?.sendItemVisible(componentId, visibleItem)
    }

    fun setComponentData(
        componentId: String,
        contentComponentData: WebContentComponentData
    ) {
        _componentData.update {
            Timber.d("Setting component data for id: $componentId, items: ${contentComponentData.items}")
            // Map plus replaces any list already stored for this componentId. update may rerun the
            // lambda under contention, so the log line can repeat.
            it + (componentId to contentComponentData.items)
        }
    }

    interface EventSender {
        fun sendItemVisible(
            componentId: String,
            visibleItem: WebContentComponentData.WebContentComponentItem
        )
    }
}
