package se.synenia.media.reader.screens.mycontent.downloaded

import android.app.Application
import org.koin.android.annotation.KoinViewModel
import se.synenia.media.reader.base.R
import se.synenia.media.reader.issuemanager.IssueManager
import se.synenia.media.reader.issuemanager.PrenlyIssueManager
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler
import se.synenia.media.reader.screens.adapter.ArchiveAdapterItemConverter
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter
import se.synenia.media.reader.screens.adapter.items.HeaderArchiveItem
import se.synenia.media.reader.screens.adapter.items.HeaderRole
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewBrowsableItem
import se.synenia.media.reader.screens.adapter.items.RemovableItem
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.service.issuedownloadservice.OpeningIssue
import se.synenia.media.reader.utils.AutoDisposeViewModel
import se.synenia.prenly.domain.model.CollectiveWorkMode
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.IssueInfo
import se.synenia.repository.configuration.ConfigurationRepository
import unnamed.ce
import unnamed.cr0
import unnamed.wc4
import unnamed.yd2
import unnamed.ge4
import unnamed.zc4
import unnamed.re4
import unnamed.uv
import unnamed.od4
import unnamed.aj5
import unnamed.bg2
import unnamed.ys5

@KoinViewModel
class DownloadedViewModel(
    application: Application,
    private val issueManager: IssueManager,
    private val configRepository: ConfigurationRepository,
) :
    AutoDisposeViewModel(application) {

    /**
     * The application context is kept instead of an activity, so resources stay reachable without
     * holding a screen.
     */
    private val applicationContext = application.applicationContext

    private val itemConverter = ArchiveAdapterItemConverter()

    private val downloadedIssueStream: wc4<DownloadedState>
    private val itemsStream: wc4<DownloadedState>

    private var collectiveWorkMode: CollectiveWorkMode = CollectiveWorkMode.DEFAULT

    /**
     * The four sources are combined, so a new emission from any one of them rebuilds the whole
     * downloaded list.
     */
    init {
        val input = wc4.d(
            issueManager.downloadedIssuesStream(),
            issueManager.issuesOpeningFlow(),
            issueManager.issueDownloadStatusFlow,
            configRepository.configStream.l { config -> config.collectiveWorkMode }
        ) { issueInfos: List<IssueInfo>,
            itemsCurrentlyOpening: Set<OpeningIssue>,
            downloadRegistry: Map<IssueIdentifier, PrenlyIssueManager.DownloadProgress>,
            collectiveWorkMode: CollectiveWorkMode ->

            this.collectiveWorkMode = collectiveWorkMode

            // Issues are filtered by the current collective work mode before conversion, so a mode
            // change in the config re-renders the list.
            val visibleIssues = DownloadedIssueInfoPreprocessor
                .preprocessIssues(issueInfos, collectiveWorkMode)

            val items = visibleIssues.map { issue ->
                itemConverter.issueInfoToAdapterItem(issue, itemsCurrentlyOpening, downloadRegistry)
            }

            // The first flag is true only when at least one visible issue remains after
            // preprocessing.
            DownloadedState(items.isNotEmpty(), items)
        }

        // Share the combined stream while keeping track of the last emitted state
        val lastSeen = aj5()
        lastSeen.k = null
        val tracked = input.h(ge4(lastSeen, 1), ge4(lastSeen, 0), yd2(lastSeen, 1))
        val published = re4(tracked)
        val shared = zc4(published)
        downloadedIssueStream = uv(4, shared, lastSeen)

        val withHeader = downloadedIssueStream
            .l { data ->
                val items = data.items.toMutableList<Any>().apply {
                    // The count is taken before the header is inserted, so three issues read as
                    // three, not four.
                    val hitsText = applicationContext.resources.getQuantityString(
                        R.plurals.x_downloaded_publications_plural,
                        size,
                        size
                    )
                    // The header always goes at index 0, even when the list is empty, so the
                    // screen still shows a zero count.
                    add(
                        0,
                        HeaderArchiveItem(
                            hitsText,
                            HITS_ITEM_ID,
                            headerRole = HeaderRole.SubHeader,
                        )
                    )
                }
                data.copy(items = items)
            }
        itemsStream = od4(withHeader, 0)
            .r(ys5.b)
            .m(ce.a())
    }

    private fun downloadItemClicked(item: PublicationPreviewBrowsableItem) {
        issueManager.downloadIssue(item.issueIdentifier)
    }

    private fun openIssueClicked(issueIdentifier: IssueIdentifier) {
        // Opening is posted through the request handler instead of being called directly from the
        // click.
        ApiRequestHandler.postRequest { IssueDownloadService.forIssue(issueIdentifier).open() }
    }

    fun deleteItemClicked(item: RemovableItem) {
        // In continuous mode every downloaded issue is deleted, not only the clicked one.
        issueManager.deleteDownloadedIssue(
            issueIdentifier = item.issueIdentifier,
            deleteAll = collectiveWorkMode == CollectiveWorkMode.Continuous
        )
    }

    fun getItemsStream(): wc4<DownloadedState> {
        return itemsStream
    }

    fun handleAction(action: PublicationPreviewAdapter.PublicationPreviewActions?) {
        // A null action or any other action type is ignored.
        when (action) {
            is PublicationPreviewAdapter.PublicationPreviewActions.OpenIssue -> openIssueClicked(action.issueInfo.issueIdentifier)
            is PublicationPreviewAdapter.PublicationPreviewActions.DownloadClickAction -> downloadItemClicked(action.item)
            else -> {}
        }
    }

    override fun requestScope(): cr0 {
        return bg2.M(this)
    }

    companion object {

        /**
         * Fixed id that keeps the header item distinct from the converted issue items.
         */
        private const val HITS_ITEM_ID: Long = 31431
    }
}
