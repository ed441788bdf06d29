/*
 * Picks a statistics module class from the type field.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

/**
 * defaultImpl Void makes an unknown type read as null, which Statistics then holds as a null
 * entry.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", defaultImpl = Void::class)
@JsonSubTypes(
    JsonSubTypes.Type(value = PulseStatisticsModule::class, name = "pulse"),
    JsonSubTypes.Type(value = PrenlyticsStatisticsModule::class, name = "prenlytics")
)
interface StatisticsModuleTO {
    val eventsToTrack: List<String>?
}
