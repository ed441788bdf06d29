/*
 * Implements IssueCacheProvider by forwarding identifier lookups and updates directly to
 * IssueInfoCache.
 */
package se.synenia.media.reader.database

import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.IssueInfo

import unnamed.IssueCacheProvider

object RepositoryIssueCacheProvider : IssueCacheProvider {
    override fun get(issueIdentifier: IssueIdentifier): IssueInfo? {
        return IssueInfoCache[issueIdentifier]
    }

    override fun update(infoInfo: IssueInfo) {
        IssueInfoCache.update(infoInfo)
    }
}
