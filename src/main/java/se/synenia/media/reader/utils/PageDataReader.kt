/*
 * Builds a page's template model as a map: "meta" holds relative media and template paths plus
 * button flags, and "data" holds the section's templateData, or an empty map.
 */
package se.synenia.media.reader.utils

import se.synenia.prenly.domain.model.Page

object PageDataReader {

    val Page.dataMap get(): Map<String, Any> {
        val issue = issue
        val mediaUrl = "../../" + StorageUtils.getRelativeMediaDir(issue.id)
        val templateUrl = StorageUtils.getRelativeTemplateDir(templateName)
        val isReplicaButtonHidden = !issue.isReplicaDefaultView && issue.hasReplica()
        val metaDataMap: MutableMap<String, Any> =
            HashMap()
        metaDataMap["mediapath"] = mediaUrl
        metaDataMap["templatepath"] = templateUrl
        // True only when the issue has a replica that is not its default view.
        metaDataMap["showOpenReplicaButton"] = isReplicaButtonHidden
        metaDataMap["showSocialShareButton"] = issue.isShareable

        val metaPlusDataMap: MutableMap<String, Any> =
            HashMap()
        metaPlusDataMap["meta"] = metaDataMap
        metaPlusDataMap["data"] = section?.templateData ?: emptyMap<String, Any?>()

        return metaPlusDataMap
    }
}
