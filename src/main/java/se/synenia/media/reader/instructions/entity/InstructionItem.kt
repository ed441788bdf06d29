/*
 * Describes one help page as a title, a body text and an image. The title and text can each come
 * from a string resource id or a literal value. The companion builds the fixed help pages from
 * resources and leaves every literal value null.
 */
package se.synenia.media.reader.instructions.entity

import se.synenia.media.reader.base.R

/**
 * With the defaults, a zero resource id and a null value mean that part is left unset.
 */
data class InstructionItem(
    val titleResId: Int = 0,
    val titleValue: String? = null,
    val textResId: Int = 0,
    val textValue: String? = null,
    val imageResId: Int = 0
) {
    companion object {
        /**
         * Each entry is a getter, so every read builds a new instance. Strings use the imported
         * base-module R, so drawables need this app's R written out in full.
         */
        val articleReaderList get() = InstructionItem(
            R.string.help_title_article_list,
            null,
            R.string.help_description_article_list,
            null,
            se.synenia.media.reader.R.drawable.help_article_list
        )

        val articleReaderSettings get() = InstructionItem(
            R.string.help_title_text_settings,
            null,
            R.string.help_description_text_settings,
            null,
            se.synenia.media.reader.R.drawable.help_text_settings
        )

        val archiveSearch get() = InstructionItem(
            R.string.help_title_search,
            null,
            R.string.help_description_search,
            null,
            se.synenia.media.reader.R.drawable.help_search
        )

        val replicaArticleBox get() = InstructionItem(
            R.string.help_title_adapted_reading,
            null,
            R.string.help_description_adapted_reading,
            null,
            se.synenia.media.reader.R.drawable.help_adapted_reading
        )

        val replicaNavigation get() = InstructionItem(
            R.string.help_title_replica_navigation,
            null,
            R.string.help_description_replica_navigation,
            null,
            se.synenia.media.reader.R.drawable.help_navigate_paper_view
        )

        val replicaOverviewNavigation get() = InstructionItem(
            R.string.help_title_replica_overview,
            null,
            R.string.help_description_replica_overview,
            null,
            se.synenia.media.reader.R.drawable.help_overview_paper_view
        )

        val publicationDownload get() = InstructionItem(
            R.string.help_title_available_offline,
            null,
            R.string.help_description_available_offline,
            null,
            se.synenia.media.reader.R.drawable.help_saved_offline
        )
    }
}
