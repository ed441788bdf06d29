package se.synenia.storage.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import unnamed.AnySerializer

/**
 * JSON key "component" fills name, empty when absent; each params value uses AnySerializer.
 */
@Serializable
data class ComponentHolder(
    @SerialName("component") val name: String = "",
    val params: Map<String, @Serializable(with = AnySerializer::class) Any?>? = null
)
