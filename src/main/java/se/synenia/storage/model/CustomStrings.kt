/*
 * Holds one locale's custom strings keyed by name, each entry having an optional type id and
 * value.
 */
package se.synenia.storage.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CustomStrings(
    val locale: String,
    val strings: Map<String, CustomContent>
) {

    /**
     * Both fields default to null, so entries lacking either key still decode.
     */
    @Serializable
    data class CustomContent(
        @SerialName("string_type")
        val typeId: String? = null,
        @SerialName("string_value")
        val value: String? = null
    ) {
        enum class StringType(val id: String) {
            Text("text"),
            URL("url"),
            HTMLText("html_text"),
            Unknown("unknown"),
        }
    }

}
