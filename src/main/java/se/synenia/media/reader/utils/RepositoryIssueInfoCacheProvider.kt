/*
 * Answers the publication repository's issue info lookups from IssueInfoCache, returning whatever
 * entry, possibly null, the cache holds for the identifier.
 */
package se.synenia.media.reader.utils

import se.synenia.media.reader.database.IssueInfoCache
import se.synenia.media.reader.repository.PublicationRepository
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.IssueInfo

/**
 * The publication repository's view of the app's issue info cache.
 */
object RepositoryIssueInfoCacheProvider : PublicationRepository.IssueInfoCacheRepository {
    override fun getIssueInfo(issueIdentifier: IssueIdentifier): IssueInfo? = IssueInfoCache[issueIdentifier]
}
