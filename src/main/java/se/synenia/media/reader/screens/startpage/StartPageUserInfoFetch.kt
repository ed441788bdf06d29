package se.synenia.media.reader.screens.startpage

import se.synenia.media.reader.utils.RepositoryFactory

/**
 * Requests user info from the repository, blocking the calling thread.
 */
internal fun blockingFetchUserInfo() {
    // Must not run on the main thread, since it blocks until the request returns.
    RepositoryFactory.obtainRepo().blockingRequestUserInfo()
}
