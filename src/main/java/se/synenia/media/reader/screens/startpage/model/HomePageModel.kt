/*
 * Holds the start page's state: its content is loading, loaded or failed. It also carries two
 * optional checksum strings and the user's preferred title. All fields except the content default
 * to null, so a model can be built from the content alone.
 */
package se.synenia.media.reader.screens.startpage.model

import se.synenia.media.reader.config.ColorConfiguration
import se.synenia.media.reader.titlemanager.model.UserTitleSelection
import se.synenia.prenly.domain.model.StartPageLayout
import se.synenia.media.reader.R

data class HomePageModel(
    val startPageContent: StartPageContent,
    val startPageChecksum: String? = null,
    val startPageWithTitlesChecksum: String? = null,
    val userPreferredTitle: UserTitleSelection? = null,
) {

    /**
     * Because the interface is sealed, a when over Loading, Content and Error can be written
     * without an else branch.
     */
    sealed interface StartPageContent {
        data object Loading : StartPageContent
        data class Content(
            val startPageData: StartPageData = StartPageData(),
        ) : StartPageContent

        /**
         * None of the three Int fields has a default, so each must be supplied when an Error is
         * built.
         */
        data class Error(
            val errorImageResource: Int,
            val infoText: Int,
            val retryInstructionsText: Int,
        ) : StartPageContent
    }

    /**
     * StartPageData(), which Content uses by default, gives a background of
     * ColorConfiguration(null, R.color.startPageBackgroundDefault) and null for the image, top bar
     * and layout.
     */
    data class StartPageData(
        val backgroundColor: ColorConfiguration =
            ColorConfiguration(null, R.color.startPageBackgroundDefault),
        val backgroundImage: String? = null,
        val topBar: StartPageTopBar? = null,
        val layout: StartPageLayout? = null,
    ) {

        data class StartPageTopBar(
            val backgroundColor: ColorConfiguration,
            val image: String? = null,
            val textColor: ColorConfiguration,
            val hidden: Boolean = false,
            val userPreferredTitleIcon: UserPreferredTitleIcon = UserPreferredTitleIcon.Random,
        ) {
            /**
             * Random is used whenever a top bar is built without naming an icon.
             */
            enum class UserPreferredTitleIcon {
                Random,

                Newspaper,
            }
        }
    }
}
