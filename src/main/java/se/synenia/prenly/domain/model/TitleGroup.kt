/*
 * Describes a group of titles decoded from JSON: a type string and an ordered list of title ids.
 */
package se.synenia.prenly.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TitleGroup(
    @SerialName("type")
    val groupTypeAsString: String = "",
    @SerialName("title_ids")
    @JvmField
    val titleIds: List<Int> = listOf(),
) {

    val groupType: GroupType
        get() = GroupType.fromString(groupTypeAsString)

    enum class GroupType(val id: String) {
        applicationTitles("application_titles"),
        subscriptionTitles("subscription_titles"),
        adminUserTitles("adminuser_titles"),
        all("all");

        companion object {
            /**
             * Unknown or null strings map to all, so groupType never fails. toString likewise
             * turns null into all's id.
             */
            fun fromString(string: String?) = entries.find { it.id == string } ?: all
            fun toString(groupType: GroupType?) = (groupType ?: all).id
        }
    }

    enum class TitleType {
        main, insert, all
    }
}
