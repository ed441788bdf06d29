/*
 * Serializable model whose "enabled" flag decodes as false when the key is absent.
 */
package se.synenia.storage.model.appconfig

import kotlinx.serialization.Serializable

@Serializable
data class TitlePage(
    val enabled: Boolean = false
)
