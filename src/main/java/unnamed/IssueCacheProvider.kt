/*
 * Looks up an issue's cached info by its identifier, with a nullable result, and stores updated
 * info.
 */
package unnamed

import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.IssueInfo

/**
 * The app's issue cache as the repository reads and updates it.
 */
interface IssueCacheProvider {
    fun get(issueIdentifier: IssueIdentifier): IssueInfo?
    fun update(infoInfo: IssueInfo)
}
