/*
 * Turns the logout callback into a coroutine result by resuming the stored continuation once.
 * Success resumes it with Unit, and failure resumes it with the exception converted from the
 * reason.
 */
package se.synenia.media.reader.web

import se.synenia.media.reader.net.authorization.BaseAuthority

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class LogoutCallback(
    private val cont: Continuation<Unit>,
) : BaseAuthority.Callback {

    override fun failure(reason: BaseAuthority.FailureReason) {
        cont.resumeWithException(exception = JavascriptBridge.asException(reason))
    }

    override fun success() {
        cont.resume(value = Unit)
    }

}
