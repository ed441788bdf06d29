/*
 * Lists the inputs the title page screen can send: lifecycle and back navigation, clicks on items,
 * retry and reload requests, and list scroll events. Object cases carry no data, while data class
 * cases carry the item, id or flag that the handler needs.
 */
package se.synenia.media.reader.screens.titlepage

import se.synenia.media.reader.screens.adapter.items.PublicationPreviewBrowsableItem
import se.synenia.media.reader.screens.adapter.items.RemovableItem

sealed interface TitlePageViewAction {
    object ViewLoaded : TitlePageViewAction
    data class ItemClickAction(val item: PublicationPreviewBrowsableItem) : TitlePageViewAction
    data class DeleteClickAction(val item: RemovableItem) : TitlePageViewAction
    data class DownloadClickAction(val item: PublicationPreviewBrowsableItem) : TitlePageViewAction
    /**
     * Because token is typed Any, a handler must check or cast its type before using it.
     */
    data class IconClickAction(val itemId: Long, val token: Any) : TitlePageViewAction
    data class CollapseTextAction(val id: Long, val isCollapsed: Boolean) : TitlePageViewAction
    object BackPressed : TitlePageViewAction
    object RetryClickAction : TitlePageViewAction
    object ReloadPageClickAction : TitlePageViewAction
    data class IsListHeaderHidden(val isHidden: Boolean): TitlePageViewAction
    object OpenMyContentClickAction: TitlePageViewAction

    object ReachedBottomOfPage : TitlePageViewAction
}
