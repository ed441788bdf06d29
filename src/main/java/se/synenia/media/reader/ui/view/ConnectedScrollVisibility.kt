package se.synenia.media.reader.ui.view

/**
 * Whether content tied to a scroll (by [hideOnScroll]) should be shown or hidden.
 */
enum class ConnectedScrollVisibility {
    Show,
    Hide,
}
