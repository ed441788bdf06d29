/*
 * Renders one start page part as a lazy list item. It picks the part by index and fetches or
 * creates its presenter from the ComponentsManagerViewModel, keyed by the part's id string. It
 * then dispatches on the part's runtime type to the matching Render composable. All carousel sizes
 * and the historical part share one carousel renderer. Banners also get the page checksum and the
 * snackbar callback, and unknown part types only produce a log line.
 */
package se.synenia.media.reader.screens.startpage

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember

import se.synenia.prenly.domain.model.startpage.StartPagePart
import se.synenia.prenly.domain.model.startpage.StartPagePartArticles
import se.synenia.prenly.domain.model.startpage.StartPagePartBanner
import se.synenia.prenly.domain.model.startpage.StartPagePartCarousel
import se.synenia.prenly.domain.model.startpage.StartPagePartCarouselLarge
import se.synenia.prenly.domain.model.startpage.StartPagePartCarouselMedium
import se.synenia.prenly.domain.model.startpage.StartPagePartCarouselSmall
import se.synenia.prenly.domain.model.startpage.StartPagePartHistorical
import se.synenia.prenly.domain.model.startpage.StartPagePartLatestIssueHeader
import se.synenia.prenly.domain.model.startpage.StartPagePartPodcast
import se.synenia.prenly.domain.model.startpage.StartPagePartSingleIssue
import se.synenia.prenly.domain.model.startpage.StartPagePartText
import se.synenia.prenly.domain.model.startpage.StartPagePartTitleGroup
import se.synenia.prenly.domain.model.startpage.StartPagePartWebContent

class StartPagePartItemContent(
      private val items: List<StartPagePart>,
      private val componentsManagerViewModel: ComponentsManagerViewModel,
      private val startPageChecksum: String,
      private val onShowSnackbarMessage: (String) -> Unit
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
      @Composable
      override fun invoke(itemScope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
            // The index must lie within items, or this throws; it has to come from a list sized by
            // the same items.
            val startPagePart = items[index]
            // The presenter is fetched before the type check, so even a part that falls into the
            // else branch has a presenter created for it.
            val presenter = componentsManagerViewModel.getOrCreateComponentPresenter(startPagePart, startPagePart.getIdString())
            when (startPagePart) {
                  is StartPagePartSingleIssue -> {
                        RenderSingleIssueComponent(presenter)
                  }

                  is StartPagePartLatestIssueHeader -> {
                        RenderLatestIssueComponent(presenter)
                  }

                  is StartPagePartCarousel,
                  is StartPagePartCarouselLarge,
                  is StartPagePartCarouselMedium,
                  is StartPagePartCarouselSmall,
                  is StartPagePartHistorical -> {
                        RenderCarouselComponent(presenter)
                  }

                  is StartPagePartTitleGroup -> {
                        // Keyed on the view model, the bound reference stays the same object
                        // across recompositions, so the title group sees a stable action until the
                        // view model instance changes.
                        val titleGroupAction = remember(componentsManagerViewModel) {
                              componentsManagerViewModel::onShowMoreClicked
                        }

                        RenderTitleGroupComponent(presenter, titleGroupAction)
                  }

                  is StartPagePartArticles -> {
                        Logger.e("StartPagePartArticles")
                        RenderArticlesComponent(presenter)

                  }

                  is StartPagePartWebContent -> {
                        RenderWebContentComponent(presenter)
                  }

                  is StartPagePartPodcast -> {
                        RenderPodcastComponent(presenter)
                  }

                  is StartPagePartText -> {
                        RenderTextComponent(presenter)
                  }

                  is StartPagePartBanner -> {
                        // Only banners receive the checksum and the snackbar callback, which the
                        // caller supplies when building this content.
                        RenderBannerComponent(
                              presenter,
                              startPageChecksum,
                              onShowSnackbarMessage
                        )
                  }

                  else -> {
                        // Parts of any other type render nothing in their slot and leave only this
                        // error log entry.
                        Logger.e("item not found: $startPagePart")
                  }
            }
      }
}
