/*
 * Maps each start-page part model to the UI component that renders it, passing on the part's
 * params and, for some kinds, its id or the start-page checksum. The when has no else branch, so
 * it compiles only while every StartPagePart subtype is listed, and a new subtype needs a branch
 * here. Callers get null for empty parts and must handle that.
 */
package se.synenia.media.reader.widget.startpage

import se.synenia.prenly.domain.model.startpage.StartPagePart
import se.synenia.prenly.domain.model.startpage.StartPagePartArticles
import se.synenia.prenly.domain.model.startpage.StartPagePartBanner
import se.synenia.prenly.domain.model.startpage.StartPagePartCarousel
import se.synenia.prenly.domain.model.startpage.StartPagePartCarouselLarge
import se.synenia.prenly.domain.model.startpage.StartPagePartCarouselMedium
import se.synenia.prenly.domain.model.startpage.StartPagePartCarouselSmall
import se.synenia.prenly.domain.model.startpage.StartPagePartEmpty
import se.synenia.prenly.domain.model.startpage.StartPagePartHistorical
import se.synenia.prenly.domain.model.startpage.StartPagePartLatestIssueHeader
import se.synenia.prenly.domain.model.startpage.StartPagePartPodcast
import se.synenia.prenly.domain.model.startpage.StartPagePartSingleIssue
import se.synenia.prenly.domain.model.startpage.StartPagePartText
import se.synenia.prenly.domain.model.startpage.StartPagePartTitleGroup

object StartPageComponentFactory {
    /**
     * Only the banner component receives startPageChecksum, and the other branches ignore it.
     * Articles and podcast parts must carry non-null params, or the !! throws a
     * NullPointerException.
     */
    fun createComponentFromPart(
        startPageChecksum: String,
        part: StartPagePart
    ): StartPageProgressComponent? {
        return when (part) {
            is StartPagePartArticles -> ArticlesStartPageComponent(part.id, part.params!!)
            is StartPagePartBanner -> BannerStartPageComponent(startPageChecksum, part.params)
            is StartPagePartCarousel -> CarouselStartPageComponent(part.params)
            is StartPagePartCarouselSmall -> CarouselStartPageComponent(part.params)
            is StartPagePartCarouselMedium -> CarouselStartPageComponent(part.params)
            is StartPagePartCarouselLarge -> CarouselStartPageComponent(part.params)
            is StartPagePartHistorical -> {
                // Historical parts reuse the carousel component, as do the small, medium and large
                // carousel parts above, so only their params reach the component and the part type
                // itself does not.
                CarouselStartPageComponent(part.params)
            }
            is StartPagePartSingleIssue -> {
                SingleIssueStartPageComponent(part.params)
            }
            is StartPagePartText -> TextStartPageComponent(part.params)
            is StartPagePartTitleGroup -> TitleGroupStartPageComponent(part.id, part.params)
            is StartPagePartPodcast -> PodcastStartPageComponent(part.id, part.params!!)
            is StartPagePartLatestIssueHeader -> {
                LatestIssueHeaderStartPageComponent(part.params)
            }
            is StartPagePartEmpty -> {
                null
            }
        }
    }
}
