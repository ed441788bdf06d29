/*
 * A box, its type and its call to action are all java.io.Serializable. A box given only a position
 * and a type is hidden, with no frame colour and no call to action.
 */
package se.synenia.prenly.domain.model.archive

/**
 * A box drawn over a replica page: an article or link area, or a search hit. Coordinates are
 * percentages of the page.
 */
data class ReplicaPageBox(
    val left: Double,
    val top: Double,
    val width: Double,
    val height: Double,
    val type: ReplicaPageBoxType,
    val frameColor: Int? = null,
    val visibility: Visibility = Visibility.Hide,
    val cta: ReplicaPageBoxCta? = null,
) : java.io.Serializable {
    enum class Visibility { Show, Flash, Hide }
}
