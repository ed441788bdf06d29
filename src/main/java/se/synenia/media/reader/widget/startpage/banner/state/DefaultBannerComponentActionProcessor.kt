/*
 * Turns banner actions into Orbit MVI intents on the injected container host. Render and
 * token-change actions rebuild the UI state from the injected BannerParams and the current login
 * state. Clicks branch on the banner's target kind to post side effects, start a login or open an
 * issue. The UI state's content description and clickable flag are built from that same target
 * kind. The processor keeps no state of its own: the UI state lives in the container host, and
 * params is injected once per presenter scope.
 */
package se.synenia.media.reader.widget.startpage.banner.state

import android.net.Uri
import android.text.TextUtils

import org.koin.core.annotation.InjectedParam
import org.koin.core.annotation.Scope
import org.koin.core.annotation.Scoped
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.syntax.Syntax

import se.synenia.media.reader.base.R
import se.synenia.media.reader.database.IssueInfoCache
import se.synenia.media.reader.net.authorization.AuthorityFactory
import se.synenia.media.reader.reporting.Analytics
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.usermanager.UserManager
import se.synenia.media.reader.widget.startpage.banner.BannerComponentPresenter
import se.synenia.prenly.domain.model.startpage.banner.BannerParams
import se.synenia.prenly.domain.model.startpage.banner.BannerTargetApp
import se.synenia.prenly.domain.model.startpage.banner.BannerTargetEmpty
import se.synenia.prenly.domain.model.startpage.banner.BannerTargetGone
import se.synenia.prenly.domain.model.startpage.banner.BannerTargetIssue
import se.synenia.prenly.domain.model.startpage.banner.BannerTargetLink
import se.synenia.prenly.domain.model.startpage.banner.BannerTargetLogin

import timber.log.Timber

/**
 * One instance exists per BannerComponentPresenter scope, and the container host and params are
 * passed in as injected parameters rather than resolved from the graph.
 */
@Scope(BannerComponentPresenter::class)
@Scoped
internal class DefaultBannerComponentActionProcessor(
    @InjectedParam private val containerHost: ContainerHost<BannerComponentUiState, BannerComponentSideEffect>,
    @InjectedParam private val params: BannerParams,
    private val userManager: UserManager,
) : BannerComponentActionProcessor {

    /**
     * Each action starts its own intent on the container host, so state changes and side effects
     * go through Orbit rather than being applied directly.
     */
    override operator fun invoke(action: BannerComponentAction) {
        when (action) {
            is BannerComponentAction.OnBannerClicked -> containerHost.intent { process() }
            BannerComponentAction.RenderBanner -> containerHost.intent { reduce { createUiState() } }
            BannerComponentAction.UserTokenChanged -> {
                // Re-reducing on a token change lets a login banner hide when the user logs in and
                // show again after logout, because createUiState rereads isLoggedIn.
                containerHost.intent { reduce { createUiState() } }
            }
        }
    }

    private fun createUiState(): BannerComponentUiState {
        return when {
            // For example, a login target with a logged-in user gives Hidden, while the same
            // target with no logged-in user gives Content with clickable true.
            params.target is BannerTargetLogin && userManager.isLoggedIn() -> {
                BannerComponentUiState.Hidden
            }
            else -> BannerComponentUiState.Content(
                imageSources = params.images.toUiImages(),
                bannerContentDescription = params.contentDescription(),
                clickable = params.isClickable()
            )
        }
    }

    private suspend fun Syntax<BannerComponentUiState, BannerComponentSideEffect>.process() {
        val bannerTarget = params.target
        when (bannerTarget) {
            is BannerTargetApp -> {
                val appId: String? = bannerTarget.data?.appId
                // A missing or empty app id shows the generic error toast instead of trying to
                // launch an app.
                if (appId == null || TextUtils.isEmpty(appId)) {
                    postSideEffect(BannerComponentSideEffect.DisplayToast(R.string.an_error_occurred))
                } else {
                    postSideEffect(BannerComponentSideEffect.LaunchOrDownloadApp(appId))
                }
            }

            is BannerTargetLink -> {
                // A link target with no url does nothing on click: it sends no analytics and posts
                // no side effect.
                bannerTarget.data?.url?.let { urlAsString ->
                    Analytics.sendBannerClick(
                        BANNER_LINK_CATEGORY,
                        urlAsString
                    )
                    // The click is reported to analytics under the custom_link category before the
                    // open side effect is posted.
                    postSideEffect(
                        BannerComponentSideEffect.OpenAppOrBrowser(
                            uri = Uri.parse(urlAsString)
                        )
                    )
                }
            }

            is BannerTargetLogin -> {
                if (!userManager.isLoggedIn()) {
                    // Login is started directly through the authority rather than as a side
                    // effect. The else branch covers a click that arrives while the user is
                    // already logged in.
                    AuthorityFactory.getAuthority().login()
                } else {
                    postSideEffect(
                        BannerComponentSideEffect.DisplayToast(R.string.toast_already_logged_in)
                    )
                }
            }

            is BannerTargetIssue -> {
                // Without an issue id, fall back to the newest issue of the title
                val issueIdentifier = bannerTarget.takeIf { it.issueIdentifier?.issueId != null }?.issueIdentifier
                    ?: IssueInfoCache.getCollectionIssuesSortedDescendingByPublicationDate(
                        listOf(bannerTarget.issueIdentifier.titleId)
                    )
                        .firstOrNull()
                        ?.identifier

                // The chosen issue is opened first, and then its cache entry is marked read
                // through the cache writer.
                IssueDownloadService.forIssue(issueIdentifier).open()
                IssueInfoCache.getWriter(issueIdentifier)
                    .setRead(true)
                    .commit()
            }

            is BannerTargetGone, BannerTargetEmpty, null -> Timber.d(params.target.toString())
        }
    }

    /**
     * Alt text from the params takes precedence, and each target kind supplies its own fallback
     * string resource for when it is absent.
     */
    private fun BannerParams.contentDescription() = when (target) {
        is BannerTargetApp -> {
            BannerComponentUiState.Content.ContentDescription(
                remoteDescription = altText,
                fallbackResourceId = R.string.download_app
            )
        }

        is BannerTargetIssue -> {
            // Issue banners have no resource fallback. When there is no alt text, the issue id is
            // used as the description and may itself be null.
            BannerComponentUiState.Content.ContentDescription(
                remoteDescription = altText ?: (target as? BannerTargetIssue)?.issueIdentifier?.issueId,
                fallbackResourceId = null
            )
        }

        is BannerTargetLink -> {
            BannerComponentUiState.Content.ContentDescription(
                remoteDescription = altText,
                fallbackResourceId = R.string.link
            )
        }

        is BannerTargetLogin -> {
            BannerComponentUiState.Content.ContentDescription(
                remoteDescription = altText,
                fallbackResourceId = R.string.action_login
            )
        }

        is BannerTargetEmpty, is BannerTargetGone, null -> {
            // Empty and gone targets get no description at all, which matches their non-clickable
            // state.
            BannerComponentUiState.Content.ContentDescription(
                remoteDescription = null,
                fallbackResourceId = null
            )
        }
    }

    /**
     * Only the four target kinds that process acts on are clickable. Empty, gone and null targets
     * only log when clicked.
     */
    private fun BannerParams.isClickable(): Boolean {
        return when (target) {
            is BannerTargetApp,
            is BannerTargetIssue,
            is BannerTargetLink,
            is BannerTargetLogin,
            -> true

            is BannerTargetEmpty,
            is BannerTargetGone,
            null,
            -> false
        }
    }

}

/**
 * This category label tags banner link clicks sent to analytics.
 */
private const val BANNER_LINK_CATEGORY = "custom_link"
