/*
 * Puts the failure kinds of content-server requests in one sealed hierarchy, so a when over
 * RequestError can be exhaustive. Only the unreachable case keeps a cause and message, and only
 * the purchase case carries data, the HTTP status. All the other kinds are shared objects.
 */
package unnamed

/**
 * Why a request to the content server failed, as HttpErrorMapper reads it. Most kinds carry no
 * data and are singletons.
 */
sealed class RequestError(message: String? = null, cause: Throwable? = null) : Exception(message, cause)

class ServerUnreachableException(cause: Throwable) : RequestError(cause.message, cause)

object MaxUserTokensException : RequestError()

object ValidationFailedException : RequestError()

object UnknownRequestException : RequestError()

/**
 * The user token is missing, revoked or expired: the app logs out locally.
 */
object InvalidAuthTokenException : RequestError()

class PurchaseValidationFailedException(@JvmField val code: Int) : RequestError()

object NoQuotaLeftException : RequestError()

object SharingResourceNotAllowedException : RequestError()

object AccessDeniedException : RequestError()

object BadCallException : RequestError()

object SubscriptionRequiredException : RequestError()

object TrialPeriodExpiredException : RequestError()
