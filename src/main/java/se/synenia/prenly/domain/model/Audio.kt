package se.synenia.prenly.domain.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Length (seconds) and size (bytes) of an audio file.
 */
@Parcelize
data class Audio(
    val duration: Int,
    val fileSize: Long,
) : Parcelable
