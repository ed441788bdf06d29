package se.synenia.storage.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import se.synenia.prenly.domain.serialization.AnyValueSerializer

/**
 * JSON key "component" fills name, empty when absent; each params value uses AnyValueSerializer.
 */
@Serializable
data class ComponentHolder(
    @SerialName("component") val name: String = "",
    val params: Map<String, @Serializable(with = AnyValueSerializer::class) Any?>? = null
)
