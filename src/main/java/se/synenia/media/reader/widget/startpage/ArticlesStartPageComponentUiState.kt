/*
 * Describes the states of a start-page articles component: an error, a loading placeholder, or
 * loaded content that carries the articles, a play-all state and optional header, text and
 * background styling.
 */
package se.synenia.media.reader.widget.startpage

sealed class ArticlesStartPageComponentUiState {

    data object Error : ArticlesStartPageComponentUiState()

    data object Loading : ArticlesStartPageComponentUiState()

    /**
     * Articles are keyed by a Long id. Every styling field and the header default to null.
     */
    data class Success(
        val articleItemData: Map<Long, ArticleItemData>,
        val isCurrentlyQueueingAllArticles: Boolean = false,
        val playAllStatus: PlayAllStatus,
        val header: String? = null,
        val headerTextColor: String? = null,
        val playAllButtonTextColor: String? = null,
        val description: String? = null,
        val descriptionTextColor: String? = null,
        val backgroundColor: String? = null,
        val itemLabel: String? = null,
        val labelTextColor: String? = null,
        val articleBackgroundColor: String? = null,
        val imageBackgroundColor: String? = null,
        val headingTextColor: String? = null,
        val excerptTextColor: String? = null,
        val playButtonColor: String? = null,
        val queueButtonColor: String? = null,
        val showAudioPlayAndQueue: Boolean? = null,
    ) : ArticlesStartPageComponentUiState() {

        /**
         * The three states of the play-all control, held apart from the
         * isCurrentlyQueueingAllArticles flag.
         */
        sealed interface PlayAllStatus {
            data object Enabled : PlayAllStatus

            data object Disabled : PlayAllStatus

            data object InProgress : PlayAllStatus
        }
    }
}
