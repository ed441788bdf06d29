/*
 * Exposes the favorites-support flag to the screen and turns publication preview actions into
 * issue opens or downloads. handleAction dispatches on the action type to openIssueClicked, which
 * posts the open through ApiRequestHandler, or to downloadItemClicked, which hands the identifier
 * to the issue manager.
 */
package se.synenia.media.reader.screens.mycontent

import android.app.Application
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import org.koin.android.annotation.KoinViewModel
import se.synenia.media.reader.issuemanager.IssueManager
import se.synenia.media.reader.issuemanager.PrenlyIssueManager
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewBrowsableItem
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.utils.AutoDisposeViewModel
import se.synenia.media.reader.utils.ConfigurationRepositoryFactory
import se.synenia.prenly.domain.model.IssueIdentifier

@KoinViewModel
class MyContentViewModel(application: Application) :
    AutoDisposeViewModel(application) {

    private val configurationRepository = ConfigurationRepositoryFactory.repo
    private val issueManager: IssueManager = PrenlyIssueManager.getInstance()
    /**
     * Emissions are moved to the main thread so subscribers can change views directly.
     */
    val favoritesEnabledStream = configurationRepository.supportsFavoritesStream.observeOn(AndroidSchedulers.mainThread())

    fun openIssueClicked(issueIdentifier: IssueIdentifier?) {
        // The open call runs inside the handler's postRequest block rather than directly, and a
        // null identifier is passed through unchanged.
        ApiRequestHandler.postRequest {
            IssueDownloadService.forIssue(issueIdentifier).open()
        }
    }

    fun downloadItemClicked(item: PublicationPreviewBrowsableItem) {
        issueManager.downloadIssue(item.issueIdentifier)
    }

    fun handleAction(action: PublicationPreviewAdapter.PublicationPreviewActions?) {
        // A null action and any other action type fall into the empty else branch and are ignored.
        when (action) {
            is PublicationPreviewAdapter.PublicationPreviewActions.OpenIssue ->
                openIssueClicked(action.component1().issueIdentifier)

            is PublicationPreviewAdapter.PublicationPreviewActions.DownloadClickAction ->
                downloadItemClicked(action.item)
            else -> {}
        }
    }
}
