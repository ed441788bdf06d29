/*
 * Chooses a decoder for a notification target by checking the raw JSON object's keys before any
 * field is read.
 */
package se.synenia.media.reader.pushmessages.entity

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

internal object NotificationDestinationTargetSerializer :
    JsonContentPolymorphicSerializer<NotificationDestinationTarget>(NotificationDestinationTarget::class) {

    /**
     * jsonObject throws if the element is not a JSON object. The deeplink_url key is checked
     * first, so an object holding both keys decodes as Deeplink; with neither key, decoding fails.
     */
    override fun selectDeserializer(element: JsonElement): DeserializationStrategy<NotificationDestinationTarget> =
        when {
            element.jsonObject.containsKey(NotificationDestinationTarget.Deeplink.NAME_DEEPLINK_URL) ->
                NotificationDestinationTarget.Deeplink.serializer()

            element.jsonObject.containsKey(NotificationDestinationTarget.CustomTab.NAME_CUSTOM_TAB)
            -> NotificationDestinationTarget.CustomTab.serializer()

            else -> throw SerializationException("Can't determine a serializer for the JSON")
        }
}
