package se.synenia.storage.model.appconfig

import kotlinx.serialization.Serializable

/**
 * Represents any unknown [StatisticsModule] model type.
 */
@Serializable
data object UnknownStatisticsModule : StatisticsModule {
    /**
     * Always reports the empty UNKNOWN id, whatever type string the config held.
     */
    override val type: String
        get() = StatisticsModuleTypeNew.UNKNOWN.id
}
