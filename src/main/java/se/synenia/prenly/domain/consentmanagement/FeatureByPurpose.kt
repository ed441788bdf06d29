package se.synenia.prenly.domain.consentmanagement

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Feature ids grouped by the purpose that must be consented before the feature may run.
 */
@Parcelize
data class FeatureByPurpose(
    val necessary: List<String> = emptyList(),
    val functional: List<String> = emptyList(),
    val analytical: List<String> = emptyList(),
    val marketing: List<String> = emptyList(),
) : Parcelable
