/*
 * Builds one shared kotlinx.serialization Json whose module makes polymorphic BannerTarget and
 * StartPagePart values decode to their empty variants when the discriminator names no registered
 * subtype, and exposes it as Json.defaultJson.
 */
package se.synenia.prenly.domain.serialization

import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import se.synenia.prenly.domain.model.startpage.StartPagePart
import se.synenia.prenly.domain.model.startpage.StartPagePartEmpty
import se.synenia.prenly.domain.model.startpage.banner.BannerTarget
import se.synenia.prenly.domain.model.startpage.banner.BannerTargetEmpty

// Unknown polymorphic types fall back to the empty variants
val serializersModule: SerializersModule by lazy {
    SerializersModule {
        polymorphicDefaultDeserializer(BannerTarget::class) { BannerTargetEmpty.serializer() }
        polymorphicDefaultDeserializer(StartPagePart::class) { StartPagePartEmpty.serializer() }
    }
}

private val domainDefaultJson: Json by lazy {
    Json {
        // The full package path is needed because inside the builder the bare name would refer to
        // the builder's own serializersModule property.
        this.serializersModule = se.synenia.prenly.domain.serialization.serializersModule
    }
}

val Json.Default.defaultJson: Json
    get() = domainDefaultJson
