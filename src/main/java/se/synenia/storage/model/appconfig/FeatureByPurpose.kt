/*
 * Groups feature strings under four purpose categories; every key must be present when decoded,
 * since none has a default.
 */
package se.synenia.storage.model.appconfig

import kotlinx.serialization.Serializable

@Serializable
data class FeatureByPurpose(
    val necessary: List<String>,
    val functional: List<String>,
    val analytical: List<String>,
    val marketing: List<String>,
)
