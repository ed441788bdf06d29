/*
 * The app's kotlinx.serialization setup: a Json builder with relaxed key handling and a
 * serializers module that starts empty.
 */
package se.synenia.media.reader.utils.serialization

import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule

/**
 * The settings the app reads its JSON with: keys it does not know (from a newer server or an older
 * stored copy) are skipped.
 */
fun Json.Default.baseJson(): Json = Json {
    ignoreUnknownKeys = true
}

/**
 * Serializers of the app's own types that are not found by their annotations (contextual and open
 * polymorphic types); the domain module is added to it in [defaultJson].
 */
val appSerializersModule: SerializersModule = EmptySerializersModule()
