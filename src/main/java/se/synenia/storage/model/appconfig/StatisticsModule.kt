package se.synenia.storage.model.appconfig

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

/**
 * Model and base type of all statistics models.
 */
@Serializable
@JsonClassDiscriminator("type")
sealed interface StatisticsModule {

    /**
     * The model type.
     */
    val type: String
}
