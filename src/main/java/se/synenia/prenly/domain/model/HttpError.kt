/*
 * Defines the exception types used for HTTP failures, all under one sealed base whose constructor
 * stores the given throwable as the cause. The hierarchy has two branches. PrenlyHttpError
 * subtypes also carry a server error message and a Prenly error code. The remaining subtypes carry
 * only the wrapped throwable. Callers can branch with a `when` on the concrete type. They can also
 * catch PrenlyHttpError to handle every coded error in one place.
 */
package se.synenia.prenly.domain.model

/**
 * Through Exception(Throwable), the message defaults to the cause's toString(), since no separate
 * message is passed.
 */
sealed class HttpError(throwable: Throwable) : Exception(throwable) {
    /**
     * Open so the coded errors below inherit errorMessage and prenlyErrorCode; a `when` branch on
     * this type matches all of them, so it must follow any branch for a specific subtype.
     */
    open class PrenlyHttpError(throwable: Throwable, val errorMessage: String, val prenlyErrorCode: String) :
        HttpError(throwable)
    /**
     * retryInSeconds is 0 when the caller gives no wait time, so 0 means no delay is known rather
     * than retry now.
     */
    class TooManyRequestsError(
        throwable: Throwable,
        errorMessage: String,
        prenlyErrorCode: String,
        val retryInSeconds: Int = 0
        ) : PrenlyHttpError(throwable, errorMessage, prenlyErrorCode)

    class NotFoundError(throwable: Throwable, errorMessage: String, prenlyErrorCode: String) :
        PrenlyHttpError(throwable, errorMessage, prenlyErrorCode)

    class PurchaseValidationFailedError(throwable: Throwable, errorMessage: String, prenlyErrorCode: String) :
        PrenlyHttpError(throwable, errorMessage, prenlyErrorCode)

    class AppVersionDeprecatedError(throwable: Throwable, errorMessage: String, prenlyErrorCode: String) :
        PrenlyHttpError(throwable, errorMessage, prenlyErrorCode)

    class InternalServerError(throwable: Throwable, errorMessage: String, prenlyErrorCode: String) :
        PrenlyHttpError(throwable, errorMessage, prenlyErrorCode)

    class NoValidClientError(throwable: Throwable, errorMessage: String, prenlyErrorCode: String) :
        PrenlyHttpError(throwable, errorMessage, prenlyErrorCode)

    class AccessDeniedError(throwable: Throwable, errorMessage: String, prenlyErrorCode: String) :
        PrenlyHttpError(throwable, errorMessage, prenlyErrorCode)

    class AccessDeniedForClientError(
        throwable: Throwable,
        errorMessage: String,
        prenlyErrorCode: String
    ) : PrenlyHttpError(throwable, errorMessage, prenlyErrorCode)

    class AccessDeniedForUserError(
        throwable: Throwable,
        errorMessage: String,
        prenlyErrorCode: String
    ) : PrenlyHttpError(throwable, errorMessage, prenlyErrorCode)

    class InvalidAuthTokenError(throwable: Throwable, errorMessage: String, prenlyErrorCode: String) :
        PrenlyHttpError(throwable, errorMessage, prenlyErrorCode)

    class InvalidContextTokenError(throwable: Throwable, errorMessage: String, prenlyErrorCode: String) :
        PrenlyHttpError(throwable, errorMessage, prenlyErrorCode)

    class ValidationFailedError(throwable: Throwable, errorMessage: String, prenlyErrorCode: String) :
        PrenlyHttpError(throwable, errorMessage, prenlyErrorCode)

    class InvalidParameterError(throwable: Throwable, errorMessage: String, prenlyErrorCode: String) :
        PrenlyHttpError(throwable, errorMessage, prenlyErrorCode)

    /**
     * From here on, each subtype extends HttpError directly and exposes no errorMessage or
     * prenlyErrorCode.
     */
    class MaxUserTokensReached(throwable: Throwable) :
        HttpError(throwable)

    class NoQuotaLeftForSharingResource(throwable: Throwable) :
        HttpError(throwable)

    class SharingResourceNotAllowed(throwable: Throwable) :
        HttpError(throwable)

    class TrialPeriodExpired(throwable: Throwable) :
        HttpError(throwable)

    class SubscriptionRequired(throwable: Throwable) :
        HttpError(throwable)

    class BadCallError(throwable: Throwable) :
        HttpError(throwable)

    class ServerUnreachableError(throwable: Throwable, cause: Throwable? = null) :
        HttpError(throwable)

    class Unknown(throwable: Throwable) :
        HttpError(throwable)
}
