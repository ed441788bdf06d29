package se.synenia.media.reader.billing.exception

/**
 * The user already owns the item they're trying to buy.
 */
internal class ItemAlreadyOwnedException(
    message: String? = null,
    cause: Throwable? = null
) : IllegalStateException(message, cause)
