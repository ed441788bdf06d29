/*
 * Routes a request to open an issue either to the article reader or to the replica viewer. The
 * public openIssue overloads turn their arguments into one call to the full overload, which checks
 * the issue's reading mode. HTML mode goes to startArticleActivity and any other mode goes to
 * startReplicaActivity. Those two private functions can hand off to each other depending on the
 * part's first article and first spread. Any exception along the way is caught and logged.
 */
package se.synenia.media.reader.replica

import androidx.fragment.app.FragmentActivity
import se.synenia.media.reader.activity.ArticleReaderActivity
import se.synenia.media.reader.replica.screens.ReplicaActivity
import se.synenia.media.reader.replica.screens.state.ReplicaSubDestination
import se.synenia.media.reader.utils.IssueUtil
import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.ReadingMode
import se.synenia.prenly.domain.model.ReplicaSpread
import timber.log.Timber

object ReplicaNavigationHelper {

	private fun startArticleActivity(
		contextIssueIdentifier: IssueIdentifier,
		issue: Issue,
		partId: Int,
		articleId: Int,
		callingContext: FragmentActivity,
	) {
		// A part id of -1 gives no part, so the fallback check below is skipped and the article
		// reader opens directly.
		val issuePart = if (partId != -1) issue.getIssuePartById(partId) else null
		// A part with valid id links and a usable spread but no first article (-1) falls back to the
		// replica viewer, opening article index 0 instead of an empty article view.
		if (issuePart != null && !issuePart.hasNoValidIdLinks() && issuePart.getFirstArticleId() == -1 &&
			ReplicaSpread.buildSpreadId(issuePart.getPartId(), issuePart.getFirstSpreadId()) != -1L
		) {
			startReplicaActivity(
				contextIssueIdentifier = contextIssueIdentifier,
				issue = issue,
				partId = partId,
				pageNr = -1,
				spreadId = -1L,
				searchBoxes = null,
				replicaDestination = ReplicaSubDestination.Article(0),
				callingActivityContext = callingContext,
			)
		} else {
			val articleActivityIntent = ArticleReaderActivity.buildActivityIntent(
				callingContext, contextIssueIdentifier, issue.identifier, articleId, null, true
			)
			// The article reader is started for a result with request code 1, which arrives in the
			// caller's result callback. The call is deprecated, which is why the warning is
			// suppressed.
			@Suppress("deprecation")
			callingContext.startActivityForResult(articleActivityIntent, 1)
		}

	}

	private fun startReplicaActivity(
		contextIssueIdentifier: IssueIdentifier,
		issue: Issue,
		partId: Int,
		pageNr: Int,
		spreadId: Long,
		searchBoxes: ReplicaSearchBoxes?,
		replicaDestination: ReplicaSubDestination?,
		callingActivityContext: FragmentActivity,
	) {
		// The caller's spread id is kept unless a found part with valid id links replaces it
		// below. Every call from openIssue passes -1 here.
		var finalSpreadId = spreadId
		if (partId != -1) {
			issue.getIssuePartById(partId)?.let { part ->
				if (!part.hasNoValidIdLinks()) {
					finalSpreadId = ReplicaSpread.buildSpreadId(part.getPartId(), part.getFirstSpreadId())
					if (finalSpreadId == -1L) {
						// The two start functions can call each other; startArticleActivity only
						// comes back here when the part has a usable spread, which the -1 spread
						// branch rules out.
						startArticleActivity(
							contextIssueIdentifier,
							issue,
							partId,
							(replicaDestination as? ReplicaSubDestination.Article)?.articleId ?: -1,
							callingActivityContext,
						)
						return@startReplicaActivity
					}
				}
			}
		}
		// A destination takes precedence, and its intent carries neither the spread id, the page
		// number nor the search boxes; only the fallback intent uses them. For example, Article(3)
		// leads to the destination intent whatever pageNr was given.
		val replicaActivityIntent = replicaDestination?.let {
			ReplicaActivity.startActivityWithDestinationIntent(
				callingActivityContext, contextIssueIdentifier, issue.identifier, replicaDestination
			)
		} ?: ReplicaActivity.startActivityIntent(
			callingActivityContext, contextIssueIdentifier, issue.identifier, finalSpreadId, pageNr,
			searchBoxes
		)
		callingActivityContext.startActivity(replicaActivityIntent)
	}

	/**
	 * This overload is synchronized on the helper object, so concurrent opens run one at a time,
	 * and its nested call to the full overload re-enters the same lock. A negative articleId, for
	 * example -1, becomes a null destination, and the search boxes are null.
	 */
	@Synchronized
	fun openIssue(
		contextIssueIdentifier: IssueIdentifier,
		issue: Issue,
		partId: Int,
		articleId: Int,
		pageNr: Int,
		callingContext: FragmentActivity,
	) = openIssue(
		contextIssueIdentifier, issue, partId, pageNr, null,
		replicaDestination = articleId.takeIf { it >= 0 }?.let(ReplicaSubDestination::Article),
		callingContext
	)

	/**
	 * Search boxes only reach the replica intent when no article destination is set, which means
	 * when articleId is negative.
	 */
	@Synchronized
	fun openIssue(
		contextIssueIdentifier: IssueIdentifier,
		issue: Issue,
		partId: Int,
		articleId: Int,
		pageNr: Int,
		searchBoxes: ReplicaSearchBoxes?,
		callingContext: FragmentActivity,
	) = openIssue(
		contextIssueIdentifier, issue, partId, pageNr, searchBoxes,
		articleId.takeIf { it >= 0 }?.let(ReplicaSubDestination::Article),
		callingContext
	)

	@Synchronized
	fun openIssue(
		contextIssueIdentifier: IssueIdentifier,
		issue: Issue,
		partId: Int,
		pageNr: Int,
		searchBoxes: ReplicaSearchBoxes?,
		replicaDestination: ReplicaSubDestination?,
		callingContext: FragmentActivity,
	) {
		try {
			// For HTML mode, the article id comes from an Article destination, or is -1 for a null
			// or any other destination.
			if (with(IssueUtil) { issue.getReadingMode() } == ReadingMode.HTML) {
				startArticleActivity(
					contextIssueIdentifier,
					issue,
					partId,
					(replicaDestination as? ReplicaSubDestination.Article)?.articleId ?: -1,
					callingContext,
				)
			} else {
				// Spread id -1 is passed, so any starting spread comes only from the part lookup
				// inside startReplicaActivity.
				startReplicaActivity(
					contextIssueIdentifier,
					issue,
					partId,
					pageNr,
					-1,
					searchBoxes,
					replicaDestination,
					callingContext,
				)
			}
		} catch (e: Exception) {
			// The failure is only logged.
			Timber.e(e, "Opening the issue failed")
		}
	}
}
