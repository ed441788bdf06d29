package se.synenia.media.reader.replica.screens.state

import se.synenia.media.reader.replica.usecase.DownloadIssueUseCase

/**
 * When Replica load not properly start.
 */
internal class ReplicaInitException(err: DownloadIssueUseCase.Error) :
    RuntimeException("Can't initialize Replica screen data. Error: `$err`")
