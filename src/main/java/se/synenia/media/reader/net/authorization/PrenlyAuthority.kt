/*
 * Logs in through a modal dialog shown on the current activity and reports the dialog's outcome to
 * the base class. Logout runs the base success step on a background thread.
 */
package se.synenia.media.reader.net.authorization

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.dialog.LoginModalDialog
import se.synenia.media.reader.thread.Dispatch
import se.synenia.prenly.domain.model.UserPass

/**
 * Login with user name and password in the app's own login dialog; logout tells the server.
 */
class PrenlyAuthority(auth: UserPass) : BaseAuthority(auth) {

    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // no-op
    }

    override fun loginInternal() {
        // Without a current fragment activity there is nowhere to show the dialog, so login fails
        // at once, with no reason given.
        val activity = SyneniaReaderApplication.currentActivity as? FragmentActivity
        if (activity == null) {
            loginFailure()
            return
        }
        // The dialog's callback forwards success, and the failure reason, straight to the base
        // class.
        LoginModalDialog.newInstance(object : Callback {
            override fun success() = loginSuccess()

            override fun failure(reason: FailureReason) = loginFailure(reason)
        }).show(activity.supportFragmentManager, LoginModalDialog.TAG)
    }

    /** The server logout blocks, so it runs off the main thread. */
    override fun logoutInternal() {
        Dispatch.async.bg { logoutSuccess() }
    }

    override fun handleLoginCodeFromRedirect(code: String, state: String?) {
        // no-op
    }
}
