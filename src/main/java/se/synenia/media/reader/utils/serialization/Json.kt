package se.synenia.media.reader.utils.serialization

import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.plus
import se.synenia.prenly.domain.serialization.serializersModule as domainSerializersModule

/**
 * The combined Json instance is built once on first access and shared, so every caller of
 * defaultJson gets the same configuration and module.
 */
private val readerDefaultJson by lazy {
    Json(Json.Default.baseJson()) {
        val appModule = appSerializersModule

        // The app module is combined with the domain module so both sets of serializers are available.
        serializersModule = appModule + domainSerializersModule
    }
}

val Json.Default.defaultJson: Json
    get() = readerDefaultJson
