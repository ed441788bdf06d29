/*
 * Enumerates three list item kinds: a notification message, a topics header and a topic item.
 */
package se.synenia.media.reader.screens.settings.notifications

internal enum class ListItemType {
    NOTIFICATION_MESSAGE,
    TOPICS_HEADER,
    TOPIC_ITEM,
}
