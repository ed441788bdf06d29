package se.synenia.media.reader.replica.usecase

import arrow.core.Either
import se.synenia.media.reader.event.net.NoInternetCause
import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.IssueIdentifier

interface DownloadIssueUseCase {

    /**
     * The result carries either the Issue on success or an Error telling a plain failure apart
     * from a missing network connection.
     */
    suspend operator fun invoke(
        issueIdentifier: IssueIdentifier,
        contextIssueIdentifier: IssueIdentifier? = null,
        partId: Int? = null
    ): Either<Error, Issue>

    sealed interface Error {

        data object Fail : Error

        data class NoNetworkConnection(
            val cause: NoInternetCause
        ) : Error
    }
}
