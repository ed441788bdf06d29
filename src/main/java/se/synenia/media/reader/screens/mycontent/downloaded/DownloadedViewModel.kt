/*
 * Builds the list shown on the downloaded-issues screen. It combines four streams (downloaded
 * issues, issues currently opening, download progress and the configured collective work mode),
 * filters the issues through DownloadedIssueInfoPreprocessor and converts each one into an adapter
 * item. It then prepends a header with the count and delivers the result on the main thread. User
 * actions go through handleAction and deleteItemClicked to the issue manager or the download
 * service. The combiner stores the latest mode in collectiveWorkMode, which deleteItemClicked
 * reads later.
 */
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
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewAdapterItem
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewBrowsableItem
import se.synenia.media.reader.screens.adapter.items.RemovableItem
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.service.issuedownloadservice.OpeningIssue
import se.synenia.media.reader.utils.AutoDisposeViewModel
import se.synenia.prenly.domain.model.CollectiveWorkMode
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.IssueInfo
import se.synenia.repository.configuration.ConfigurationRepository
import autodispose2.lifecycle.LifecycleScopes
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

@KoinViewModel
class DownloadedViewModel(
    application: Application,
    private val issueManager: IssueManager,
    private val configRepository: ConfigurationRepository,
) :
    AutoDisposeViewModel(application) {

    private val applicationContext = application.applicationContext

    private val itemConverter = ArchiveAdapterItemConverter()

    private val downloadedIssueStream: Observable<DownloadedState>
    private val itemsStream: Observable<DownloadedState>

    /**
     * Holds DEFAULT until the combined stream first emits, which needs a subscriber, so a delete
     * before that uses DEFAULT.
     */
    private var collectiveWorkMode: CollectiveWorkMode = CollectiveWorkMode.DEFAULT

    init {
        // Nothing is emitted until each of the four sources has emitted at least once; after that,
        // any single emission rebuilds the whole item list.
        val input = Observable.combineLatest(
            issueManager.downloadedIssuesStream(),
            issueManager.issuesOpeningFlow(),
            issueManager.getIssueDownloadStatusFlow(),
            configRepository.configStream.map { config -> config.collectiveWorkMode }
        ) { issueInfos: List<IssueInfo>,
            itemsCurrentlyOpening: Set<OpeningIssue>,
            downloadRegistry: Map<IssueIdentifier, PrenlyIssueManager.DownloadProgress>,
            collectiveWorkMode: CollectiveWorkMode ->

            this.collectiveWorkMode = collectiveWorkMode

            val visibleIssues = DownloadedIssueInfoPreprocessor
                .preprocessIssues(issueInfos, collectiveWorkMode)

            val items = visibleIssues.map { issue ->
                itemConverter.issueInfoToAdapterItem(issue, itemsCurrentlyOpening, downloadRegistry)
            }

            // The flag reflects only real issues: no visible issues gives false with an empty
            // list.
            DownloadedState(items.isNotEmpty(), items)
        }

        // Share the combined stream while keeping track of the last emitted state
        downloadedIssueStream = input.replay(1).refCount()

        val withHeader = downloadedIssueStream
            .map { data ->
                val items = data.items.toMutableList<PublicationPreviewAdapterItem>().apply {
                    // The plural count is the list size before the header is inserted, so three
                    // issues pick the form for 3 and the header is not counted.
                    val hitsText = applicationContext.resources.getQuantityString(
                        R.plurals.x_downloaded_publications_plural,
                        size,
                        size
                    )
                    add(
                        0,
                        HeaderArchiveItem(
                            hitsText,
                            HITS_ITEM_ID,
                            headerRole = HeaderRole.SubHeader,
                        )
                    )
                }
                // The copy keeps the flag computed without the header, so an empty result still
                // reports no items even though the list now holds the header.
                data.copy(items = items)
            }
        // Consecutive equal states are dropped so identical recomputations do not reach the UI;
        // subscription work runs on the io scheduler and results arrive on the main thread.
        itemsStream = withHeader.distinctUntilChanged()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun downloadItemClicked(item: PublicationPreviewBrowsableItem) {
        issueManager.downloadIssue(item.issueIdentifier)
    }

    private fun openIssueClicked(issueIdentifier: IssueIdentifier) {
        // Opening is posted through ApiRequestHandler rather than run directly on the caller.
        ApiRequestHandler.postRequest { IssueDownloadService.forIssue(issueIdentifier).open() }
    }

    fun deleteItemClicked(item: RemovableItem) {
        // In continuous mode the issue's inserts are deleted with it.
        issueManager.deleteDownloadedIssue(
            item.issueIdentifier,
            collectiveWorkMode == CollectiveWorkMode.Continuous
        )
    }

    fun getItemsStream(): Observable<DownloadedState> {
        return itemsStream
    }

    /**
     * A null action and any other action type are ignored.
     */
    fun handleAction(action: PublicationPreviewAdapter.PublicationPreviewActions?) {
        when (action) {
            is PublicationPreviewAdapter.PublicationPreviewActions.OpenIssue -> openIssueClicked(action.item.issueIdentifier)
            is PublicationPreviewAdapter.PublicationPreviewActions.DownloadClickAction -> downloadItemClicked(action.item)
            else -> {}
        }
    }

    override fun requestScope(): CompletableSource {
        return LifecycleScopes.resolveScopeFromLifecycle(this)
    }

    companion object {

        /**
         * A fixed id gives the header the same identity in every emission.
         */
        private const val HITS_ITEM_ID: Long = 31431
    }
}
