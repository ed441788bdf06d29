/*
 * Runs an OAuth 2 authorization-code login and logout. It fills Mustache URL templates from the
 * config, opens them in the current AuthorizationHostActivity and finishes when a redirect
 * delivers the code. Each URL gets a fresh random state, which is read back from the built URI and
 * cached in stateValue. handleLoginCodeFromRedirect compares the returned state with that value,
 * then exchanges the code for a token on a background thread. Failures show a snackbar and report
 * through the base class callbacks.
 */
package se.synenia.media.reader.net.authorization

import android.content.Intent
import android.net.Uri
import java.io.StringReader
import java.io.StringWriter
import java.net.URLEncoder
import java.security.SecureRandom
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.base.R
import se.synenia.media.reader.config.AppVariantConfigProvider
import se.synenia.media.reader.dialog.AuthorizationHostActivity
import se.synenia.media.reader.thread.Dispatch
import se.synenia.media.reader.utils.RepositoryFactory
import se.synenia.media.reader.utils.SnackBarHelper
import se.synenia.prenly.domain.model.OAuth2AuthorizationCode
import com.samskivert.mustache.Mustache
import com.samskivert.mustache.Template
import timber.log.Timber

class OAuthAuthority(
        private val auth: OAuth2AuthorizationCode
) : BaseAuthority(auth) {

    private var stateValue : String? = null
    private val appVariantConfig = AppVariantConfigProvider.config
    private val redirectUriBase = "${appVariantConfig.authRedirectScheme}://${appVariantConfig.authRedirectHost}${appVariantConfig.authRedirectBasePath}"
    private val redirectUriLogin = "$redirectUriBase/${appVariantConfig.authRedirectLoginPathSuffix}"

    /**
     * This authority completes through the redirect handlers, so activity results are ignored.
     */
    override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // no-op
    }

    // Compiles the endpoint template
    private fun compileTemplate(authorizationEndpointTemplate: String): Template {
        return Mustache.compiler().compile(StringReader(authorizationEndpointTemplate))
    }

    // Generate the final login URL
    private fun createLoginUriFromTemplate(oAuth2Config: OAuth2AuthorizationCode.Oauth2): Uri {
        val authorizationEndpointTemplate = oAuth2Config.authorizationEndpoint

        val queryParams = arrayOf(
                "OAUTH_CLIENT_ID" to URLEncoder.encode(oAuth2Config.clientId, "utf-8"),
                "OAUTH_REDIRECT_URI" to URLEncoder.encode(this.redirectUriLogin, "utf-8"),
                "OAUTH_SCOPE" to URLEncoder.encode(oAuth2Config.scope ?: "", "utf-8"),
                "OAUTH_STATE" to URLEncoder.encode(this.generateStateValue(), "utf-8")
        )

        return this.createUriWithTemplate(authorizationEndpointTemplate, mapOf(*queryParams))
    }

    private fun createLogoutUriFromTemplate(authConfig: OAuth2AuthorizationCode.Config): Uri? {
        // Yields null when no external logout URL is configured. logoutInternal treats that as an
        // immediate local logout success.
        return authConfig.externalLogoutUrl?.let {
            val redirectUriLogout = "$redirectUriBase/${appVariantConfig.authRedirectLogoutPathSuffix}"
            val redirectUriLogoutError = "$redirectUriBase/${appVariantConfig.authRedirectLogoutErrorPathSuffix}"

            val queryParams = arrayOf(
                    "OAUTH_CLIENT_ID" to URLEncoder.encode(authConfig.oauth2.clientId, "utf-8"),
                    "OAUTH_LOGOUT_RETURN_URI" to URLEncoder.encode(redirectUriLogout, "utf-8"),
                    "OAUTH_LOGOUT_ERROR_URI" to URLEncoder.encode(redirectUriLogoutError, "utf-8"),
                    "OAUTH_STATE" to URLEncoder.encode(this.generateStateValue(), "utf-8")
            )
            this.createUriWithTemplate(it, mapOf(*queryParams))
        }
    }

    /**
     * Renders the template with the map's values into a string and parses it. Uri.parse does no
     * validation, so a malformed template still yields a Uri.
     */
    private fun createUriWithTemplate(authorizationEndpointTemplate: String, queryParams: Map<String, String>): Uri {
        val handlebars = compileTemplate(authorizationEndpointTemplate)
        val sw = StringWriter()
        handlebars.execute(queryParams, sw)
        return Uri.parse(sw.toString())
    }

    private fun displayErrorMessage(errorStringResourceId: Int) {
        // Shows nothing if the application context is null.
        SyneniaReaderApplication.getInstance().applicationContext?.apply {
            SnackBarHelper.showSnackBar(getString(errorStringResourceId))
        }
    }

    /**
     * Draws 32 indices from SecureRandom into the 62-character alphanumeric pool. Because the
     * result is alphanumeric, URL-encoding leaves it unchanged.
     */
    private fun generateStateValue(): String {
        // Random 32 character state value for the OAuth request
        val charPool : List<Char> = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        val random = SecureRandom()
        return (1..32)
                .map { random.nextInt(charPool.size) }
                .map(charPool::get)
                .joinToString("")
    }

    override fun handleLoginCodeFromRedirect(code: String, state: String?) {
        // Runs on a background thread because the token exchange is a synchronous repository call.
        // The catch covers any exception, including one from the request, so failure is still
        // reported.
        Dispatch.async.bg {
            try {
                val cachedState = stateValue

                // On a mismatch the block returns without calling loginFailure, so a pending login
                // callback stays registered.
                if (state != cachedState) {
                    // State does not match the one sent with the login request
                    displayErrorMessage(R.string.login_failed_general)
                    return@bg
                }

                val response = RepositoryFactory.obtainRepo().getTokenByAuthorizationCode(code, redirectUriLogin)

                // On a rejected response the failure is reported first. logout() then runs, which
                // may open the external logout page or report logout success directly.
                if (response.indicatesSuccess()) {
                    loginSuccess()
                } else {
                    displayErrorMessage(R.string.login_failed_general)
                    loginFailure()
                    logout()
                }
            } catch (e: Exception) {
                displayErrorMessage(R.string.login_failed_general)
                Timber.e(e, "Login with the authorization code failed")

                loginFailure()
                logout()
            }
        }
    }

    fun loginActivityError() {
        loginFailure()
    }

    override fun loginInternal() {
        val appContext = SyneniaReaderApplication.getInstance()
        try {
            // With no current activity the method returns without firing any callback.
            val currentActivity = SyneniaReaderApplication.currentActivity ?: return
            if (auth.config != null) {
                // If the current activity is of another type, the cast throws ClassCastException,
                // and the catch turns that into a login failure.
                val activity = currentActivity as AuthorizationHostActivity
                val config = auth.config!!
                val loginUri = createLoginUriFromTemplate(config.oauth2)

                // The state is cached only if the rendered URI carries a "state" query parameter.
                // Otherwise stateValue becomes null.
                val stateValue = loginUri.getQueryParameters("state")

                this.stateValue = stateValue.firstOrNull()

                activity.startOAuthActivity(loginUri)
            } else {
                SnackBarHelper.showSnackBar(appContext.getString(R.string.login_failed_general))
                Timber.w("No OAuth configuration")

                loginFailure()
            }
        } catch (e: Exception) {
            SnackBarHelper.showSnackBar(appContext.getString(R.string.login_failed_general))
            Timber.e(e, "Starting the OAuth login failed")

            loginFailure()
        }
    }

    override fun logoutInternal() {
        val appContext = SyneniaReaderApplication.getInstance()
        // This return comes before the try and fires no callback. The catch below shows a snackbar
        // but does not call logoutFailure.
        val currentActivity = SyneniaReaderApplication.currentActivity ?: return

        try {
            auth.config?.let { authConfig ->
                val authUri = this.createLogoutUriFromTemplate(authConfig)
                if (authUri == null) {
                    logoutSuccess()
                } else {
                    val activity = currentActivity as AuthorizationHostActivity
                    // Replaces any state cached by an earlier login request.
                    this.stateValue = authUri.getQueryParameters("state").firstOrNull()

                    activity.startOAuthActivity(authUri)
                }
            } ?: {
                Timber.w("No OAuth configuration")
                SnackBarHelper.showSnackBar(appContext.getString(R.string.logout_failed_general))
            } ()
        } catch (e: Exception) {
            Timber.e(e, "Starting the OAuth logout failed")

            SnackBarHelper.showSnackBar(appContext.getString(R.string.logout_failed_general))
        }
    }
}
