/*
 * Decodes an issue's entry for one article. A missing navigatable key gives true, and a missing
 * page_format gives the document format. isNewerThan treats any unknown time as newer; for
 * example, a null lastModified returns true whatever the argument is.
 */
package se.synenia.prenly.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.joda.time.DateTime

/**
 * An issue's entry for one article: whether it gets a page in the reader and in which format its
 * content comes.
 */
@Serializable
data class ArticleInfo(
    val id: Int = 0,
    @SerialName("navigatable") val isNavigatable: Boolean = true,
    @SerialName("page_format") val pageFormat: PageFormatType = PageFormatType.PRENLY_DOCUMENT,
    @SerialName("last_modified") @Serializable(with = DateTimeSerializer::class)
    val lastModified: DateTime? = null,
) : java.io.Serializable {

    /**
     * True when this entry is newer than the given time, or when either time is unknown.
     */
    fun isNewerThan(other: DateTime?): Boolean =
        lastModified == null || other == null || lastModified.isAfter(other)

    /**
     * The lowercase serial names are the strings matched in JSON, e.g. "pdf" decodes to PDF.
     */
    @Serializable
    enum class PageFormatType {
        @SerialName("prenly_document")
        PRENLY_DOCUMENT,

        @SerialName("html")
        HTML,

        @SerialName("pdf")
        PDF,
    }
}
