/*
 * Converts failed requests into the app's two error models. Reactive requests go through
 * RequestTransformer, which replaces an upstream error with a failed DataResult holding an
 * HttpError and runs the logout and purchase side effects. Blocking calls go through ApiResult.of,
 * which catches anything thrown and keeps a RequestError. Both mappings live in ErrorMappers. It
 * first parses the server's error body for a code and otherwise falls back on the HTTP status.
 */
package unnamed

import io.reactivex.rxjava3.core.Observable
import retrofit2.HttpException
import se.synenia.prenly.domain.model.HttpError
import se.synenia.prenly.domain.model.net.DataResult
import se.synenia.prenlyapi.api.model.ErrorTO
import se.synenia.repository.AnalyticsProvider
import se.synenia.repository.UserManagerProvider
import java.io.IOException

/**
 * Turns a failed request into a failed DataResult carrying its HttpError. In data requests
 * (mode 1) a refused user token logs the user out locally; authentication requests (mode 0)
 * leave that to their caller. A refused purchase is reported in both.
 */
class RequestTransformer(
    private val sessionManager: UserManagerProvider,
    private val purchaseListener: AnalyticsProvider,
    private val mode: Int
) {
    /**
     * onErrorReturn turns the error into one final item, so a failure ends the stream with a
     * single failed DataResult instead of an error signal.
     */
    fun <T : Any> apply(upstream: Observable<DataResult<T>>): Observable<DataResult<T>> =
        upstream.onErrorReturn { throwable ->
            val error = ErrorMappers.toDataError(throwable)
            // Only mode 1 logs out; any other mode value behaves like mode 0.
            if (mode == 1 && error is HttpError.InvalidAuthTokenError) {
                sessionManager.logoutLocally()
            }
            if (error is HttpError.PurchaseValidationFailedError) {
                // The HTTP status goes to the listener, or 0 when the throwable was not an
                // HttpException, such as an HttpError passed through as it stood.
                purchaseListener.purchaseValidationFailed((throwable as? HttpException)?.code() ?: 0)
            }
            DataResult.failure(error)
        }
}

/**
 * The outcome of a blocking call: its response text, or why it failed.
 */
class ApiResult(val value: String?, val error: RequestError?) {
    companion object {
        /**
         * Catches every Throwable, Errors included, so a failing call always yields a result
         * instead of throwing.
         */
        fun of(call: () -> String?): ApiResult = try {
            ApiResult(call(), null)
        } catch (e: Throwable) {
            // A blocking call wraps checked exceptions (an IOException) in a RuntimeException.
            val cause = e.cause
            // Unwraps only an exact RuntimeException that has a cause. A RuntimeException wrapping
            // an IOException becomes ServerUnreachableException, while a subclass such as
            // IllegalStateException is mapped as it stands.
            ApiResult(null, ErrorMappers.toRequestError(if (e.javaClass == RuntimeException::class.java && cause != null) cause else e))
        }
    }
}

/**
 * A blocking request and the mapping of its successful result.
 */
class RequestSpec<T>(val request: () -> ApiResult, val mapper: (ApiResult) -> T)

object ErrorMappers {
    /**
     * Reads the server's error body as an ErrorTO. A missing body, or one that fails to parse,
     * gives null, so callers fall back on the HTTP status.
     */
    private fun errorOf(e: HttpException): ErrorTO? = try {
        JsonMapperHolder.getMapper().readValue(e.response()?.errorBody()?.string(), ErrorTO::class.java)
    } catch (ignore: Exception) {
        null
    }

    /**
     * Maps a failed call to the HttpError the app handles, by the server's error code and else by
     * the HTTP status; a call that never reached the server is ServerUnreachableError.
     */
    @JvmStatic
    fun toDataError(throwable: Throwable): HttpError {
        // An HttpError is returned as it stands, so mapping twice changes nothing.
        if (throwable is HttpError) return throwable
        // An IOException means no response arrived; it is passed as both arguments.
        if (throwable is IOException) return HttpError.ServerUnreachableError(throwable, throwable)
        // Any other throwable without an HTTP response becomes Unknown.
        if (throwable !is HttpException) return HttpError.Unknown(throwable)
        val errorTO = errorOf(throwable)
        // With no parsed code the code is empty, which matches no case and leads to the status
        // fallback. The message falls back on the HTTP status message.
        val code = errorTO?.code ?: ""
        val message = errorTO?.message ?: throwable.message()
        // The server's code wins over the status. For example, a 403 whose body carries not_found
        // becomes NotFoundError.
        return when (code) {
            "invalid_parameter" -> HttpError.InvalidParameterError(throwable, message, code)
            "validation_failed" -> HttpError.ValidationFailedError(throwable, message, code)
            "no_valid_client" -> HttpError.NoValidClientError(throwable, message, code)
            "invalid_auth_token" -> HttpError.InvalidAuthTokenError(throwable, message, code)
            "invalid_context_token" -> HttpError.InvalidContextTokenError(throwable, message, code)
            "purchase_validation_failed" -> HttpError.PurchaseValidationFailedError(throwable, message, code)
            "access_denied" -> HttpError.AccessDeniedError(throwable, message, code)
            "access_denied_for_user" -> HttpError.AccessDeniedForUserError(throwable, message, code)
            "access_denied_for_client" -> HttpError.AccessDeniedForClientError(throwable, message, code)
            "app_version_deprecated" -> HttpError.AppVersionDeprecatedError(throwable, message, code)
            "not_found" -> HttpError.NotFoundError(throwable, message, code)
            "subscription_required" -> HttpError.SubscriptionRequired(throwable)
            "trial_period_expired" -> HttpError.TrialPeriodExpired(throwable)
            "max_user_tokens" -> HttpError.MaxUserTokensReached(throwable)
            "no_quota_left" -> HttpError.NoQuotaLeftForSharingResource(throwable)
            "sharing_resource_not_allowed" -> HttpError.SharingResourceNotAllowed(throwable)
            else -> when (throwable.code()) {
                400 -> HttpError.InvalidParameterError(throwable, message, code)
                // A 401 with an unreadable body still becomes InvalidAuthTokenError, so
                // RequestTransformer in mode 1 logs out.
                401 -> HttpError.InvalidAuthTokenError(throwable, message, code)
                403 -> HttpError.AccessDeniedError(throwable, message, code)
                404 -> HttpError.NotFoundError(throwable, message, code)
                // A Retry-After that is missing or not a whole number gives 0.
                429 -> HttpError.TooManyRequestsError(
                    throwable, message, code,
                    throwable.response()?.headers()?.get("Retry-After")?.toIntOrNull() ?: 0
                )
                in 500..599 -> HttpError.InternalServerError(throwable, message, code)
                else -> HttpError.Unknown(throwable)
            }
        }
    }

    /**
     * The same failure as a RequestError, the kinds HttpErrorMapper knows.
     */
    @JvmStatic
    fun toRequestError(throwable: Throwable): RequestError {
        // RequestErrors pass through, so a failure mapped twice keeps its kind.
        if (throwable is RequestError) return throwable
        if (throwable is IOException) return ServerUnreachableException(throwable)
        // Any other non-HTTP throwable becomes UnknownRequestException, and its cause is dropped.
        if (throwable !is HttpException) return UnknownRequestException
        // Unlike toDataError, several server codes merge into one kind; for example, all three
        // access_denied codes become AccessDeniedException. Without a known code, any 4xx becomes
        // BadCallException and any other status UnknownRequestException, so a bare 401 is
        // BadCallException, not InvalidAuthTokenException.
        return when (errorOf(throwable)?.code) {
            "invalid_auth_token" -> InvalidAuthTokenException
            "purchase_validation_failed" -> PurchaseValidationFailedException(throwable.code())
            "no_quota_left" -> NoQuotaLeftException
            "sharing_resource_not_allowed" -> SharingResourceNotAllowedException
            "access_denied", "access_denied_for_user", "access_denied_for_client" -> AccessDeniedException
            "subscription_required" -> SubscriptionRequiredException
            "trial_period_expired" -> TrialPeriodExpiredException
            "max_user_tokens" -> MaxUserTokensException
            "validation_failed", "invalid_parameter" -> ValidationFailedException
            else -> if (throwable.code() in 400..499) BadCallException else UnknownRequestException
        }
    }
}
