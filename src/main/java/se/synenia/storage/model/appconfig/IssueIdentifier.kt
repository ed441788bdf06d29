package se.synenia.storage.model.appconfig

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents the composite identifier for an issue, which consists of both
 * a title ID and an issue ID.
 */
@Serializable
@Parcelize
data class IssueIdentifier (
    @SerialName("title_id") val titleId: Int = 0,
    @SerialName("issue_id") val issueId: String? = null
) : Parcelable
