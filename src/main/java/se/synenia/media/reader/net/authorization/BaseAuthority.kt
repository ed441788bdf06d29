/*
 * Shared login and logout flow for every auth variant. login() and logout() run the subclass's
 * internal step only when login is enabled and shown, and otherwise fail at once with UNSUPPORTED.
 * Subclasses report outcomes through loginSuccess/loginFailure and logoutSuccess/logoutFailure.
 * Each of these fires, then clears, the one pending callback for that direction.
 */
package se.synenia.media.reader.net.authorization

import android.content.Intent
import java.util.concurrent.atomic.AtomicReference
import se.synenia.media.reader.usermanager.UserManager
import se.synenia.prenly.domain.model.Auth
import timber.log.Timber

abstract class BaseAuthority(
        private val config: Auth?
) {

    interface Callback {
        fun success()
        fun failure(reason: FailureReason)
    }

    enum class FailureReason {
        CANCELED,
        UNSUPPORTED,
        ERROR
    }

    val userManager = UserManager

    /**
     * True only when config is non-null, enabled is true and showLogin holds. A null config
     * therefore makes login and logout fail with UNSUPPORTED.
     */
    fun hasLogin() = config?.enabled == true && config.showLogin

    abstract fun onResult(requestCode: Int, resultCode: Int, data: Intent?)
    abstract fun loginInternal()
    abstract fun logoutInternal()
    abstract fun handleLoginCodeFromRedirect(code: String, state: String?)

    fun handleLogoutSuccessFromRedirect() {
        logoutSuccess()
    }

    /**
     * Each slot holds at most one pending callback. Registering a new one replaces an earlier
     * callback that was never notified.
     */
    private val loginCallback = AtomicReference<Callback?>()
    private val logoutCallback = AtomicReference<Callback?>()

    companion object {
        // getAndSet(null) makes dispatch one-shot: a second success or failure report finds the
        // slot empty and calls nothing.
        private fun dispatchCallbackSuccess(cbRef: AtomicReference<Callback?>) {
            cbRef.getAndSet(null)?.success()
        }

        private fun dispatchCallbackFailure(cbRef: AtomicReference<Callback?>, failureReason: FailureReason) {
            cbRef.getAndSet(null)?.failure(failureReason)
        }
    }

    fun login() {
        if (hasLogin()) {
            loginInternal()
        } else {
            loginFailure(FailureReason.UNSUPPORTED)
        }
    }

    fun login(callback: Callback) {
        loginCallback.set(callback)
        login()
    }

    fun logout() {
        if (hasLogin()) {
            logoutInternal()
        } else {
            logoutFailure(FailureReason.UNSUPPORTED)
        }
    }

    fun logout(callback: Callback) {
        logoutCallback.set(callback)
        logout()
    }

    /**
     * Wraps the Runnable so it runs only on success. Failures are just logged at info level.
     */
    fun login(onOk: Runnable) {
        login(object : Callback {
            override fun success() {
                onOk.run()
            }

            override fun failure(reason: FailureReason) {
                // Logs the failure reason
                Timber.i("Login failed: $reason")
            }
        })
    }

    /**
     * The callback is notified before the user manager records the login. logoutSuccess uses the
     * reverse order and informs the user manager first.
     */
    fun loginSuccess() {
        dispatchCallbackSuccess(loginCallback)
        userManager.handleLoginSuccess()
    }

    @JvmOverloads
    fun loginFailure(reason: FailureReason = FailureReason.ERROR) {
        dispatchCallbackFailure(loginCallback, reason)
    }

    fun logoutSuccess() {
        userManager.logoutRemotely(true)
        dispatchCallbackSuccess(logoutCallback)
    }

    @JvmOverloads
    fun logoutFailure(reason: FailureReason = FailureReason.ERROR) {
        dispatchCallbackFailure(logoutCallback, reason)
    }
}
