/*
 * Picks the presenter that drives a start page component from the runtime type of a StartPagePart,
 * and hands it the repository and coroutine scope it needs. The single entry point is the
 * createPresenter extension. Its when expression matches the part's concrete subtype and builds a
 * new presenter from the part's params. Some branches return null when their params are missing,
 * and every subtype that no branch matches also yields null after an error is logged. The five
 * carousel-style parts (plain, small, medium, large and historical) all share
 * CarouselComponentPresenter and differ only in the params they pass on.
 */
package se.synenia.media.reader.widget.startpage

import kotlinx.coroutines.CoroutineScope
import se.synenia.media.reader.repository.PublicationRepository
import se.synenia.media.reader.widget.startpage.banner.BannerComponentPresenter
import se.synenia.media.reader.widget.startpage.podcast.PodcastComponentPresenter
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
import timber.log.Timber

/**
 * The result is nullable, so callers must skip parts that produce no presenter; a non-null result
 * is always a newly constructed presenter bound to presenterScope.
 */
fun StartPagePart.createPresenter(
    publicationRepository: PublicationRepository,
    presenterScope: CoroutineScope,
): StartPageComponentPresenter? {
    // Matching is by `is` checks in the order written, so a part is handled by the first branch
    // whose type it satisfies.
    return when (this) {
        is StartPagePartLatestIssueHeader -> {
            // The latest issue header and the single issue branches share
            // PublicationComponentPresenter and differ in the numeric third argument (10 here, 1
            // below) and in the params subtype. Missing params still yield a presenter: each
            // colour, header and subheader becomes null, the button text gets a fallback and
            // showIssueDownloadButton becomes false.
            PublicationComponentPresenter(
                this.titleIds,
                this.params?.issueId,
                10,
                PublicationComponentPresenter.PublicationComponentParams.LatestIssueParams(
                    this.params?.backgroundColor,
                    this.params?.secondaryTextColor,
                    this.params?.primaryTextColor,
                    this.params?.descriptionBackgroundColor,
                    this.params?.secondaryTextColor,
                    this.params?.buttonBackroundColor,
                    this.params?.buttonTextColor,
                    this.params?.buttonText ?: "",
                    this.params?.showIssueDownloadButton ?: false,
                    this.params?.header,
                    this.params?.subheader,
                ),
                publicationRepository,
                presenterScope
            )
        }
        is StartPagePartSingleIssue -> {
            PublicationComponentPresenter(
                this.titleIds,
                this.params?.issueId,
                1,
                PublicationComponentPresenter.PublicationComponentParams.SingleIssueParams(
                    this.params?.backgroundColor,
                    this.params?.textColorHeader,
                    this.params?.textColorSubheader,
                    this.params?.textColorBody,
                    this.params?.showIssueDownloadButton ?: false,
                    this.params?.header,
                    this.params?.subHeader,

                    ),
                publicationRepository,
                presenterScope
            )
        }
        is StartPagePartTitleGroup -> {
            // Unlike the issue parts, a title group without params produces no presenter, and
            // nothing is logged.
            val titleFilterParam = this.params ?: return null

            TitleGroupComponentPresenter(
                titleFilterParam.groupTypes,
                titleFilterParam.primaryComponent,
                titleFilterParam.secondaryComponent,
                presenterScope,
            )
        }
        is StartPagePartArticles -> {
            val articlesFilterParam = this.params ?: return null

            // The articles presenter also gets the part's id alongside its non-null params.
            ArticlesComponentPresenter(articlesFilterParam, this.id)
        }
        is StartPagePartCarousel -> CarouselComponentPresenter(
            this.params, publicationRepository, presenterScope
        )
        is StartPagePartCarouselSmall -> CarouselComponentPresenter(
            this.params, publicationRepository, presenterScope
        )
        is StartPagePartCarouselMedium -> CarouselComponentPresenter(
            this.params, publicationRepository, presenterScope
        )
        is StartPagePartCarouselLarge -> CarouselComponentPresenter(
            this.params, publicationRepository, presenterScope
        )
        is StartPagePartHistorical -> CarouselComponentPresenter(
            this.params, publicationRepository, presenterScope
        )
        is StartPagePartPodcast -> PodcastComponentPresenter(
            this.id, this.params, presenterScope
        )
        is StartPagePartBanner -> {
            // A local copy lets the null check below smart-cast params to non-null for the
            // constructor.
            val componentParams = this.params

            if (componentParams != null) {
                BannerComponentPresenter(componentParams, presenterScope)
            } else {
                // Of the branches that need params, only the banner one logs when they are
                // missing; the title group, articles and text branches return null silently.
                Timber.e("Banner component cannot be made without BannerData")
                null
            }
        }
        is StartPagePartText -> {
            // `let` yields null when params is null, so a text part without params is dropped
            // without logging.
            this.params?.let { TextComponentPresenter(it) }
        }
        else -> {
            // Reached by any StartPagePart subtype not listed above; the part's string form is
            // logged to help identify it.
            Timber.e("Could not create a component presenter from $this")
            null
        }
    }
}
