package unnamed

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import org.joda.time.LocalDate
import se.synenia.prenly.domain.model.LocalDateSerializer

/** What an [ExternalAudio] carries beside its stream: the podcast episode it plays, if any. */
interface AuxiliaryData : Parcelable

/** The podcast channel and episode an external audio plays. */
@Serializable
@Parcelize
data class PodcastInfo(
    val channelTitle: String,
    val episodeTitle: String,
    val episodeEntityId: String,
    val channelSlug: String,
    @Serializable(with = LocalDateSerializer::class) val publicationDate: LocalDate?,
) : AuxiliaryData
