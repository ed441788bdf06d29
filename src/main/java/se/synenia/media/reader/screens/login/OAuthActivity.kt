package se.synenia.media.reader.screens.login

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContract

import org.koin.android.ext.android.get

import se.synenia.media.reader.net.authorization.AuthorityFactory
import se.synenia.media.reader.web.showCustomTabs

import timber.log.Timber
import se.synenia.prenly.reader.variantconfiguration.AppVariantConfig

class OAuthActivity : ComponentActivity() {

    sealed class LoginResult {
        data class Error(val errorCode: Int) : LoginResult()
        data object Success : LoginResult()
    }

    /**
     * Launches OAuthActivity with the authorization URI and maps its result code: RESULT_CODE_SUCCESS is Success,
     * any other code, including codes not defined below, becomes Error with that code.
     */
    class LoginContract : ActivityResultContract<Uri, LoginResult>() {
        override fun createIntent(context: Context, input: Uri): Intent =
            Intent(context, OAuthActivity::class.java).apply {
                putExtra(REQUEST_URI, input.toString())
            }

        override fun parseResult(resultCode: Int, intent: Intent?): LoginResult = when (resultCode) {
            RESULT_CODE_SUCCESS -> LoginResult.Success
            else -> LoginResult.Error(resultCode)
        }
    }

    private val appVariantConfig: AppVariantConfig by lazy { get<AppVariantConfig>() }

    private var customTabRequested = false
    private var wasPausedForCustomTabs = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On recreation from saved state the custom tab is not launched again, and both flags
        // start false, so the activity waits for a redirect through onNewIntent.
        if (savedInstanceState == null) { // New activity, not from process restart
            val launchingIntent: Intent = intent
            if (handleAuthRedirect(launchingIntent)) return // Nothing more to do, intent handled

            // A missing extra gives Uri.parse a null string and throws here, before the launch try
            // block below.
            val uri = Uri.parse(intent.getStringExtra(REQUEST_URI))
            customTabRequested = launchCustomTabIntent(uri) // May finish with an error code

        }
    }

    public override fun onNewIntent(intent: Intent) {
        // The redirect from the browser arrives here when the activity is already running; an
        // intent that is not a recognised redirect is ignored.
        handleAuthRedirect(intent)

        super.onNewIntent(intent)
    }

    public override fun onPause() {
        super.onPause()

        // Pausing after a tab was requested means the tab is now in front; coming back to onResume
        // without a redirect having finished the activity is read as the user leaving the tab.
        wasPausedForCustomTabs = customTabRequested
    }

    public override fun onResume() {
        super.onResume()

        if (wasPausedForCustomTabs) { // We're back from external chrome tabs? (e.g. back button pressed)
            Timber.d("Back from the custom tab without a redirect")
            finishWithGeneralErrorCode()
        }

        // Reset so an ordinary pause and resume later does not end the flow unless the next pause
        // again follows a tab request.
        wasPausedForCustomTabs = false
    }

    /**
     *  Handles a redirect from the authority server, identified by the last path segment:
     *
     *    1. OAuth login with code  ("login" or the configured login suffix, code in the "code" query parameter)
     *    2. OAuth logout ok        (the configured logout suffix)
     *    3. OAuth logout fail      ("logout_error" or the configured logout error suffix)
     * @return true if the intent was an auth redirect that was handled
     */
    private fun handleAuthRedirect(callingIntent: Intent): Boolean {
        callingIntent.toString()
        Timber.d("Handling %s", callingIntent)

        val success = when {
            // Make sure we got called from auth redirect
            !(callingIntent.action == Intent.ACTION_VIEW || callingIntent.action == "org.chromium.arc.intent.action.VIEW") ||
                    callingIntent.data == null ||
                    callingIntent.data!!.lastPathSegment == null -> false

            else -> {
                val data = callingIntent.data!!
                val pathSegment = data.lastPathSegment!!
                data.toString()
                Timber.d("Auth redirect %s", data)
                when {

                    // OAuth login ok/fail
                    pathSegment == "login" || pathSegment == appVariantConfig.authRedirectLoginPathSuffix -> {
                        val code = data.getQueryParameter("code")
                        val state = data.getQueryParameter("state")
                        // A login redirect without a code still counts as handled, but finishes
                        // with the general error code.
                        if (!code.isNullOrEmpty()) {
                            AuthorityFactory.getAuthority()
                                .handleLoginCodeFromRedirect(code, state)

                            finishWithSuccessCode()
                            true
                        } else {
                            Timber.w("Login redirect without a code")
                            finishWithGeneralErrorCode()
                            true
                        }
                    }

                    // OAuth logout ok/fail
                    pathSegment == appVariantConfig.authRedirectLogoutPathSuffix -> {
                        AuthorityFactory.getAuthority().handleLogoutSuccessFromRedirect()
                        finishWithSuccessCode()
                        true
                    }
                    // The configured suffixes are compared after the fixed names, so a suffix
                    // equal to "login" is always treated as a login redirect.
                    pathSegment == "logout_error" || pathSegment == appVariantConfig.authRedirectLogoutErrorPathSuffix -> {
                        finishWithGeneralErrorCode()
                        true
                    }

                    else -> false
                }
            }
        }
        return success
    }

    /**
     * Returns whether the tab was shown; on false the activity has already been finished with an
     * error code: 101 when no browser can handle the URI, 100 for any other failure.
     */
    private fun launchCustomTabIntent(uri: Uri): Boolean {
        return try {
            showCustomTabs(uri)
            true
        } catch (exception: ActivityNotFoundException) {
            Timber.w(exception, "No browser for the custom tab")
            finishWithNoBrowserErrorCode()
            false
        } catch (exception: Exception) {
            Timber.e(exception, "Could not show the custom tab")
            finishWithGeneralErrorCode()
            false
        }
    }

    private fun finishWithSuccessCode() {
        Timber.v("OAuth flow done")
        setResult(RESULT_CODE_SUCCESS)
        finish()
    }

    private fun finishWithGeneralErrorCode() {
        Timber.w("OAuth flow failed")
        setResult(RESULT_CODE_ERROR_GENERAL)
        finish()
    }

    private fun finishWithNoBrowserErrorCode() {
        Timber.w("OAuth flow failed: no browser")
        setResult(RESULT_CODE_ERROR_NO_BROWSER)
        finish()
    }

    companion object {
        const val REQUEST_URI = "request_uri"

        /**
         * Success is Activity.RESULT_OK, distinct from RESULT_CANCELED, so a back press that
         * cancels the activity yields Error(RESULT_CANCELED).
         */
        const val RESULT_CODE_SUCCESS = Activity.RESULT_OK
        const val RESULT_CODE_ERROR_GENERAL = 100
        const val RESULT_CODE_ERROR_NO_BROWSER = 101
    }
}
