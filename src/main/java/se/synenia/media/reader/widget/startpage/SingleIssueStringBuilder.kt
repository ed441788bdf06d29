/*
 * Registers the issue placeholders as text providers, which read the issue at make time rather
 * than here. titleName is given per builder, and every missing value ends up as an empty string,
 * either here or in CustomStringBuilder.
 */
package se.synenia.media.reader.widget.startpage

import android.content.Context
import se.synenia.media.reader.utils.toCarouselDateStamp
import se.synenia.media.reader.utils.toIsoDateStamp
import se.synenia.prenly.domain.model.IssueInfo
import se.synenia.prenly.domain.model.IssueMetaData

/**
 * The header placeholders of one issue: those of a carousel cell, plus its metadata's label,
 * description and article count (empty while the metadata is not loaded).
 */
class SingleIssueStringBuilder(
    private val context: Context,
    private val publicationInfo: IssueInfo,
    private val publicationMetaData: IssueMetaData?
) {
    fun createBuilder(titleName: String?): CustomStringBuilder = CustomStringBuilder()
        .addTextProvider("issue_date") { publicationInfo.publicationDate?.toIsoDateStamp() ?: "" }
        .addTextProvider("issue_name") { publicationInfo.name }
        .addTextProvider("issue_title") { titleName ?: "" }
        .addTextProvider("issue_date_formatted") {
            // Formatted in the first locale of the current configuration.
            publicationInfo.publicationDate?.toCarouselDateStamp(context.resources.configuration.locales[0]) ?: ""
        }
        .addTextProvider("issue_label") { publicationMetaData?.issueLabel }
        .addTextProvider("issue_description") { publicationMetaData?.issueDescription }
        .addTextProvider("article_count") { publicationMetaData?.articleCount?.toString() }
}
