/*
 * Defines the playable item contract and the single Json instance that writes and reads items
 * polymorphically. That Json copies the default configuration and includes its serializers. It
 * then registers both MediaItem subclasses (one with its own serializer) and the podcast auxiliary
 * data, so an item's JSON records its concrete type and reads back as a MediaItem.
 */
package unnamed

import android.net.Uri
import android.os.Parcelable
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.modules.subclass
import se.synenia.prenly.domain.serialization.defaultJson

/**
 * One playable audio item: an article's recorded audio ([ArticleMediaRequest]) or an outside audio
 * such as a podcast episode ([ExternalAudio]). It travels to the audio service in its media
 * description and back in the session metadata, both carrying its JSON form.
 */
interface MediaItem : Parcelable {
    val id: String
    val title: String
    val subtitle: String
    val mediaUri: Uri
    val durationMillis: Long
    val mediaDescription: MediaDescriptionCompat
    val mediaMetadata: MediaMetadataCompat
}

/** The JSON the media items are written in: in the description/metadata bundles and in the stored queue. */
val mediaItemJson: Json by lazy {
    // Built once, lazily, on first use. A MediaItem subclass that is not registered here cannot be
    // encoded or decoded through the polymorphic serializer.
    Json(Json.defaultJson) {
        serializersModule = SerializersModule {
            include(Json.defaultJson.serializersModule)
            polymorphic(MediaItem::class) {
                subclass(ExternalAudio::class, ExternalAudioSerializer)
                subclass(ArticleMediaRequest::class)
            }
            polymorphic(AuxiliaryData::class) {
                subclass(PodcastInfo::class)
            }
        }
    }
}

fun toJsonString(item: MediaItem): String =
    mediaItemJson.encodeToString(PolymorphicSerializer(MediaItem::class), item)

/**
 * Throws if the text is not valid JSON or names an unregistered type.
 */
fun mediaItemFromJson(json: String): MediaItem =
    mediaItemJson.decodeFromString(PolymorphicSerializer(MediaItem::class), json)
