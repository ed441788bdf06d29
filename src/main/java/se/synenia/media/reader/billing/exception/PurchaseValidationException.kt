package se.synenia.media.reader.billing.exception

/**
 * A purchase could not be validated.
 */
internal class PurchaseValidationException(
    message: String? = null,
    cause: Throwable? = null
) : Exception(message, cause)
