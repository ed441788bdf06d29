/*
 * Holds a list of web content items, each carrying an id, a name, an image URL and a deep-link
 * URL.
 */
package se.synenia.prenly.domain.model.startpage

data class WebContentComponentData(
    val items: List<WebContentComponentItem>
) {
    data class WebContentComponentItem(
        val id: String,
        val name: String,
        val imageUrl: String,
        val deepLinkUrl: String
    )
}
