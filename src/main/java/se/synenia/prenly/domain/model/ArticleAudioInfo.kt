package se.synenia.prenly.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Length (seconds) and size (bytes) of an article's recorded audio.
 */
@Serializable
data class ArticleAudioInfo(
    var duration: Int = 0,
    @SerialName("file_size") var fileSize: Long = 0,
) : java.io.Serializable
