/*
 * Describes a replica page decoded through kotlinx.serialization from snake_case JSON keys; the
 * defaults let missing keys decode to zero, null or empty values.
 */
package se.synenia.prenly.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReplicaPage (
    @SerialName("page_no")
    val pageNumber: Int = 0,

    @SerialName("spread_pos")
    val spreadPosition: Int = 0,

    @SerialName("width")
    val width: Double = 0.0,

    @SerialName("height")
    val height: Double = 0.0,

    @SerialName("relative_path")
    val relativePath: String? = null,

    @SerialName("media")
    private val media: List<Media> = emptyList(),

    @SerialName("boxes")
    private val _boxes: List<ReplicaPageBoxTO>? = null,
) : java.io.Serializable {
    /**
     * A missing or null "boxes" entry yields an empty list, so callers never handle null.
     */
    val boxes get() = _boxes ?: listOf()
    /**
     * Only the first media entry is exposed; this is null when the media list is empty.
     */
    val imageMedia get() = media.firstOrNull()

    override fun toString() = "ReplicaPage $pageNumber"
}
