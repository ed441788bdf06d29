/*
 * Adapts the login callback to a suspended coroutine: success resumes the held continuation with
 * Unit, and failure resumes it with the exception that JavascriptBridge.asException builds from
 * the reason.
 */
package se.synenia.media.reader.web

import se.synenia.media.reader.net.authorization.BaseAuthority

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class LoginCallback(
    private val cont: Continuation<Unit>,
) : BaseAuthority.Callback {

    override fun failure(reason: BaseAuthority.FailureReason) {
        cont.resumeWithException(exception = JavascriptBridge.asException(reason))
    }

    override fun success() {
        cont.resume(value = Unit)
    }

}
