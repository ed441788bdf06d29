/*
 * Serves issue lists, issue metadata and downloads to callers by combining a Repository, an
 * IssueManager and the shared IssueInfoCache object. Cache reads come first. On a miss,
 * getIssueInfo and latestIssueForCollection post a FetchIssueListsJob through ApiRequestHandler
 * and return at once with what the cache held. Carousel and historic loads go to the network and
 * write their results back into the cache, grouped by title. Downloads and deletions are passed to
 * IssueManager, whose Rx status stream is turned into a Flow once, at construction.
 */
package se.synenia.media.reader.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.awaitFirst
import kotlinx.coroutines.withContext
import org.koin.core.annotation.Single
import se.synenia.media.reader.database.IssueInfoCache
import se.synenia.media.reader.issuemanager.IssueManager
import se.synenia.media.reader.issuemanager.PrenlyIssueManager
import se.synenia.media.reader.job.FetchIssueListsJob
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler
import se.synenia.media.reader.utils.StorageUtils
import se.synenia.prenly.domain.model.CollectiveWorkMode
import se.synenia.prenly.domain.model.Duration
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.IssueInfo
import se.synenia.prenly.domain.model.IssueMetaData
import se.synenia.prenly.domain.model.Repository
import timber.log.Timber
import se.synenia.repository.configuration.ConfigurationRepository

@Single
class PublicationRepository(
    private val repository: Repository,
    private val configurationRepository: ConfigurationRepository,
    private val issueManager: IssueManager,
    private val issueInfoCache: IssueInfoCacheRepository,
) {
    /**
     * Set in init from the IssueManager Rx stream; asFlow makes each collector subscribe to that
     * stream on its own.
     */
    val downloadStatusesFlow: Flow<Map<IssueIdentifier, PrenlyIssueManager.DownloadProgress>>

    init {
        Timber.d("PublicationRepository created")
        downloadStatusesFlow = issueManager.getIssueDownloadStatusFlow().asFlow()
    }

    private fun updateIssuesInCache(serverIssueList: List<IssueInfo>) {
        // Groups issues by title so the cache gets one update per title, e.g. issues for titles 1,
        // 1 and 2 give two calls. The !! below throws if any issue has a null titleId.
        val collectiveTitleIssues = serverIssueList.groupBy { it.titleId }
        collectiveTitleIssues.forEach { (titleId, titleIssueInfoList) ->
            updateIssuesInCacheForTitle(titleId!!, titleIssueInfoList)
        }
    }

    /**
     * Returns the value cached at call time, so a miss returns null even though a fetch has been
     * posted; callers see the fetched issue only on a later call.
     */
    suspend fun getIssueInfo(titleId: Int, issueId: String?, limit: Int): IssueInfo? {
        val cached = IssueInfoCache.get(IssueIdentifier(titleId, issueId))
        if (cached == null) {
            Timber.d("Fetching issue info")
            fetchIssuesForComponent(listOf(titleId), limit)
        }
        return cached
    }

    suspend fun issuesForCarousel(titleIds: List<Int>, startIndex: Int, maxCount: Int): List<IssueInfo> {
        return withContext(Dispatchers.IO) {
            val collectiveIssues = IssueInfoCache.getCollectionIssuesSortedDescendingByPublicationDate(titleIds)
            // Clamps the end to the list size, e.g. 5 cached issues, startIndex 3, maxCount 10
            // gives subList(3, 5). The start is clamped to the end, so a startIndex past the
            // cached issues gives an empty list.
            val safeEnd = collectiveIssues.size.coerceAtMost(startIndex + maxCount)
            collectiveIssues.subList(startIndex.coerceAtMost(safeEnd), safeEnd)
        }
    }

    /** Returns the latest cached issue of the collection; if none is cached, starts a fetch and returns an empty issue. */
    suspend fun latestIssueForCollection(titleIds: List<Int>, limit: Int): IssueInfo {
        val collectiveIssues = IssueInfoCache.getCollectionIssuesSortedDescendingByPublicationDate(titleIds)
        val latestIssue = collectiveIssues.firstOrNull()
        return if (latestIssue != null) {
            latestIssue
        } else {
            fetchIssuesForComponent(titleIds, limit)
            IssueInfo()
        }
    }

    private suspend fun fetchIssuesForComponent(titleIds: List<Int>, limit: Int) {
        // onDone only logs errors, so this method hands nothing back; results have to be read from
        // the cache afterwards.
        val fetchIssueListsJob = object : FetchIssueListsJob(titleIds, limit, ArrayList<String>(), true) {
            override fun onDone(fetchedTitles: MutableList<Int>, unchangedTitles: MutableList<Int>?, errors: MutableMap<MutableList<Int>, Throwable>) {
                if (errors.isNotEmpty()) {
                    Timber.w("Fetch error: $errors")
                }
            }
        }
        ApiRequestHandler.postRequest(fetchIssueListsJob)
    }

    suspend fun loadCarouselIssuesForDays(titleIds: List<Int>, numberOfDays: Int, startDay: Int, countIssuesPerTitle: Boolean): List<IssueInfo> {
        if (titleIds.isEmpty()) return emptyList()

        return try {
            val result = repository.requestCarouselIssues(titleIds, numberOfDays, startDay, countIssuesPerTitle).awaitFirst()
            // A result that carries an error is rethrown so it takes the same catch path as a
            // failed request, and the cache is left untouched.
            result.error?.let { throw it }
            updateIssuesInCache(result.data)
            result.data
        } catch (e: Throwable) {
            Timber.e("Failed to fetch carousel issues")
            // Rethrows if the coroutine was cancelled, so cancellation is not turned into an empty
            // list; any other failure gives an empty list.
            currentCoroutineContext().ensureActive()
            emptyList()
        }
    }

    suspend fun loadPublicationsForHistoricComponent(titleId: Int, offsetFilter: List<Duration>): List<IssueInfo> {
        // With offsets, asks for one historical issue per offset, since the count is
        // offsetFilter.size; otherwise it requests the latest issues. Errors from awaitFirst are
        // not caught here and reach the caller.
        val result = if (offsetFilter.isNotEmpty()) {
            repository.requestHistoricalIssues(titleId, offsetFilter, offsetFilter.size)
        } else {
            repository.requestLatestIssues(titleId, offsetFilter.size)
        }.awaitFirst()
        updateIssuesInCache(result.data)
        return result.data
    }

    /**
     * Any exception while reading is logged and becomes null, so an unreadable file and a missing
     * one look the same to callers.
     */
    private fun loadFromDisk(identifier: IssueIdentifier): IssueMetaData? {
        try {
            return StorageUtils.loadIssueMetaFromDisk(identifier)
        } catch (e: Exception) {
            Timber.e("Failed to load metadata: $identifier")
        }
        return null
    }

    suspend fun deleteDownloadedPublication(issueIdentifier: IssueIdentifier) {
        // Takes the first configuration emitted; inserted issues are deleted together with the
        // issue only when the collective work mode is Continuous.
        val deleteInsertIssues = configurationRepository.configStream.map { it.collectiveWorkMode }.awaitFirst() == CollectiveWorkMode.Continuous
        withContext(Dispatchers.IO) {
            issueManager.deleteDownloadedIssue(issueIdentifier, deleteInsertIssues)
        }

    }

    /**
     * Every callback only logs, so the caller gets no result or failure back from this method.
     */
    fun downloadPublication(issueIdentifier: IssueIdentifier) {
        issueManager.downloadIssue(issueIdentifier, object : IssueManager.DownloadIssueCallback {
            override fun onDownloadStarted() {
                Timber.d("Download started: $issueIdentifier")
            }

            override fun onDownloadProgress(progress: Int) {
                // Progress is not tracked here.
            }

            override fun onAccessDenied() {
                Timber.w("Access denied: $issueIdentifier")
            }

            override fun onDownloaded(issueInfo: Array<out IssueIdentifier?>?) {
                Timber.d("Download completed: $issueIdentifier")
            }

            override fun onFail(throwable: Throwable?) {
                Timber.e("Download failed: $issueIdentifier")
            }

        })
    }

    suspend fun fetchPublicationMetadata(issueIdentifier: IssueIdentifier, onlyReadCached: Boolean): IssueMetaData? {
        return withContext(Dispatchers.IO) {
            // The disk copy is the fallback. When onlyReadCached is false, a successful network
            // result replaces it, and a failed or throwing request keeps it. blockingFirst runs
            // inside the IO dispatcher context.
            var issueMetadata = loadFromDisk(issueIdentifier)
            if (!onlyReadCached) {
                try {
                    val fetchedResult = PrenlyIssueManager.getInstance().requestIssueMetaData(issueIdentifier).blockingFirst()
                    if (fetchedResult.indicatesSuccess()) {
                        issueMetadata = fetchedResult.data
                    } else {
                        Timber.e("Failed to fetch metadata: $issueIdentifier")
                    }
                } catch (e: Exception) {
                    Timber.e("Failed to fetch metadata: $issueIdentifier")
                }
            }
            issueMetadata
        }
    }

    /**
     * A fun interface, so a lambda can be passed as the lookup.
     */
    fun interface IssueInfoCacheRepository {
        fun getIssueInfo(issueIdentifier: IssueIdentifier): IssueInfo?
    }

    companion object {
        /**
         * Lives in the companion because it uses only the shared IssueInfoCache object and no
         * instance state.
         */
        private fun updateIssuesInCacheForTitle(titleId: Int, titleIssueInfoList: List<IssueInfo>) {
            IssueInfoCache.update(titleId, titleIssueInfoList)
        }
    }
}
