/*
 * Lists the supported media types; each entry's toString returns its MIME string, e.g. PNG prints
 * image/png.
 */
package se.synenia.prenly.domain.model

/**
 * Media file types; toString gives the MIME type used in Accept headers.
 */
enum class MediaType(private val mimeType: String) {
    PDF("application/pdf"),
    JPEG("image/jpeg"),
    PNG("image/png");

    override fun toString(): String = mimeType
}
