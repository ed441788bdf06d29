/*
 * Optional string value tagged with one of four kinds: text, URL, HTML text or unknown.
 */
package se.synenia.prenly.domain.model

data class CustomContent(
    val type: StringType,
    val value: String? = null
) {
    enum class StringType {
        TEXT, URL, HTMLTEXT, UNKNOWN
    }
}
