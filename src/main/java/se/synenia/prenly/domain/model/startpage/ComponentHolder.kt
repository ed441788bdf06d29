/*
 * Names a start-page component, read from the serialized key component, with optional parameters
 * whose arbitrary values AnyValueSerializer handles.
 */
package se.synenia.prenly.domain.model.startpage

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import se.synenia.prenly.domain.serialization.AnyValueSerializer

@Serializable
data class ComponentHolder (
    @SerialName("component")
    @JvmField
    val name: String = "",
    @JvmField
    val params: Map<String, @Serializable(with = AnyValueSerializer::class) Any?>? = null
)
