package se.synenia.media.reader.pushmessages

import se.synenia.prenly.domain.model.Repository

/**
 * Always returns null, so callers must treat a missing custom provider as the normal case.
 */
object
CustomPushProviderFactory {

    /**
     * Returns a custom push messages provider, or null when there is none.
     */
    fun getCustomPushMessagesProvider(repository: Repository): PushMessagesProvider? {
        return null
    }
}
