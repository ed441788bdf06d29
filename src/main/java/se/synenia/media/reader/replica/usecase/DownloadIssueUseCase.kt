package se.synenia.media.reader.replica.usecase

import se.synenia.media.reader.event.net.NoInternetCause
import se.synenia.prenly.domain.model.IssueIdentifier
import unnamed.VK

interface DownloadIssueUseCase {

    /**
     * The result carries either Unit on success or an Error telling a plain failure apart from a
     * missing network connection.
     */
    suspend operator fun invoke(
        issueIdentifier: IssueIdentifier,
        contextIssueIdentifier: IssueIdentifier? = null,
        partId: Int? = null
    ): VK<Unit, Error>

    sealed interface Error {

        data object Fail : Error

        data class NoNetworkConnection(
            val cause: NoInternetCause
        ) : Error
    }
}
