/*
 * Acts as an activity's lifecycle observer and authorization host. It launches OAuth and
 * custom-authority login screens through an ActivityResultRegistry, passes their results and login
 * or logout redirect intents to the current authority, and starts purchase flows that open the
 * purchased issue. The result launchers are registered in onCreate, so startOAuthActivity and
 * startAuthorityActivity must not be called before the owner reaches ON_CREATE, or the lateinit
 * fields throw. Each onStart processes outstanding purchases, and onDestroy releases the
 * BillingManager singleton. Rx subscriptions are tied to the lifecycle owner through AutoDispose.
 */
package se.synenia.media.reader.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.SparseArray
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import autodispose2.androidx.lifecycle.autoDispose
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.android.ext.android.inject
import se.synenia.media.reader.base.R
import se.synenia.media.reader.billing.BillingManager
import se.synenia.media.reader.billing.exception.PurchaseValidationException
import se.synenia.media.reader.billing.model.PurchaseResult
import se.synenia.media.reader.dialog.AuthorizationHostActivity
import se.synenia.media.reader.net.authorization.AuthorityFactory
import se.synenia.media.reader.net.authorization.BaseAuthority
import se.synenia.media.reader.net.authorization.OAuthAuthority
import se.synenia.media.reader.replica.ReplicaNavigationHelper
import se.synenia.media.reader.screens.login.OAuthActivity
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.utils.SnackBarHelper
import se.synenia.prenly.domain.model.IssueIdentifier
import com.android.billingclient.api.ProductDetails
import timber.log.Timber
import se.synenia.prenly.reader.variantconfiguration.AppVariantConfig

/**
 * When a purchase succeeds, context is cast to FragmentActivity, so a plain Activity here would
 * make opening the purchased issue throw.
 */
class LoginPurchaseLifecycleManager constructor(
    private val lifecycleOwner: LifecycleOwner,
    internal val context: Activity,
    private val registry: ActivityResultRegistry
) : DefaultLifecycleObserver, AuthorizationHostActivity {

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var oAuthLogin: ActivityResultLauncher<Uri>
    /**
     * Assigned in onCreate, same as oAuthLogin.
     */
    private lateinit var customAuthActivityContract: ActivityResultLauncher<Intent>
    /**
     * Resolved lazily from Koin through the activity on first use, which is the first redirect
     * handled in handleLogin.
     */
    private val appVariantConfig: AppVariantConfig by context.inject()
    /**
     * Records the authority for each request code passed to startAuthorityActivity; reusing a code
     * replaces the earlier entry.
     */
    private val authorityRequests = SparseArray<BaseAuthority>()


    /**
     * Success callback for processOutstandingPurchases in onStart.
     */
    private fun logStart() = Timber.i("Outstanding purchases processed")

    //region purchase
    override fun initiatePurchaseFlow(
        product: ProductDetails,
        offerToken: String?,
        issueIdentifier: IssueIdentifier,
    ) {

        val purchase = BillingManager.instance
            .initiatePurchaseFlow(
                context,
                issueIdentifier,
                product,
                offerToken
            )
        // Runs on the IO scheduler and is disposed at ON_STOP, so a result arriving after the
        // activity stops is not delivered and the issue is not opened.
        purchase
            .subscribeOn(Schedulers.io())
            .autoDispose(lifecycleOwner, Lifecycle.Event.ON_STOP)
            .subscribe(
                { result: PurchaseResult ->
                    Timber.i("Purchase result %s", result)
                    // Opened from this screen, as its title page opens issues: the start page,
                    // which handles OpenIssueEvent, is paused below it.
                    IssueDownloadService.forIssue(result.issueIdentifier).with { contextIssueIdentifier, issue, partId, articleId, pageNr ->
                        ReplicaNavigationHelper.openIssue(contextIssueIdentifier, issue, partId, articleId, pageNr,
                            context as FragmentActivity)
                    }.open()
                },
                { throwable ->
                    Timber.e(throwable, "Failed initiating purchase for: %s", product.productId)
                    // Only validation failures reach the user as a snackbar; every other error is
                    // just logged.
                    if (throwable is PurchaseValidationException) {
                        SnackBarHelper.showSnackBar(context.getString(R.string.an_error_occurred))
                    }
                }
            )
    }

    //endregion

    //region authorization/login
    override fun startOAuthActivity(uri: Uri) {
        // Needs onCreate to have registered the launcher first.
        oAuthLogin.launch(uri)
    }

    override fun startAuthorityActivity(
        authority: BaseAuthority?,
        activityClass: Class<out Activity>?,
        requestCode: Int,
        extras: Bundle?
    ) {
        // Stored before launching so the request code is recorded even if the launch fails.
        authorityRequests.put(requestCode, authority)
        val intent = Intent(context, activityClass)
        // replaceExtras swaps in the given extras wholesale rather than merging them; a null
        // bundle leaves the intent without extras.
        intent.replaceExtras(extras)
        customAuthActivityContract.launch(intent)
    }

    override fun setDialogIsOpen(dialogIsOpen: Boolean) {
    }

    private fun registerForCustomAuthActivityContract(lifecycleOwner: LifecycleOwner) =
        registry.register(
            CUSTOM_AUTH_LOGIN_REGISTER_KEY,
            lifecycleOwner,
            ActivityResultContracts.StartActivityForResult(),
            ::handleCustomAuthResult
        )

    /**
     * The result goes to the authority currently returned by AuthorityFactory, always with request
     * code 0, whatever code was passed to startAuthorityActivity.
     */
    private fun handleCustomAuthResult(result: ActivityResult) {
        Timber.d("Custom authority result %s", result)
        val authority = AuthorityFactory.getAuthority()
        authority.onResult(0, result.resultCode, result.data)
    }

    private fun registerForOAuthActivityContract(lifecycleOwner: LifecycleOwner) =
        registry.register(
            OAUTH_LOGIN_REGISTER_KEY,
            lifecycleOwner,
            OAuthActivity.LoginContract(),
            ::handleOAuthResult
        )

    /**
     * A success is only logged. For an error, code 100 shows the general failure message and 101
     * the no-browser message; any other code shows nothing. Every error also notifies the
     * authority if it is an OAuthAuthority.
     */
    private fun handleOAuthResult(result: OAuthActivity.LoginResult) {
        when (result) {
            is OAuthActivity.LoginResult.Success -> Timber.d("Login result %s", result)
            is OAuthActivity.LoginResult.Error -> {
                val errorCode = result.errorCode
                Timber.w("Login failed with error %d", errorCode)
                when (errorCode) {
                    100 ->
                        SnackBarHelper.showSnackBar(context.getString(R.string.login_failed_general))

                    101 -> SnackBarHelper.showSnackBar(context.getString(R.string.login_failed_no_browser))
                }
                val authority = AuthorityFactory.getAuthority()
                if (authority is OAuthAuthority) {
                    authority.loginActivityError()
                }
            }
        }
    }

    /**
     * Handles login and logout redirects delivered as VIEW intents.
     */
    fun handleLogin(intent: Intent): Boolean {
        // Returns true for any VIEW intent, even one with no data or an unknown path, and false
        // otherwise. For example, ".../login?code=abc&state=xyz" calls
        // handleLoginCodeFromRedirect("abc", "xyz"), while ".../login" with no code shows the
        // general failure snackbar.
        return if (Intent.ACTION_VIEW == intent.action) {
            val data = intent.data
            if (null != data) {
                val path = data.lastPathSegment
                if (null != path) {
                    // Accepts either the literal "login" path or the suffix configured for the app
                    // variant.
                    if (path == "login" || path == appVariantConfig.authRedirectLoginPathSuffix) {
                        val code = data.getQueryParameter("code")
                        val state = data.getQueryParameter("state")
                        // An empty code counts as missing; a missing state is passed on as null.
                        if (null != code && code.isNotEmpty()) {
                            AuthorityFactory.getAuthority().handleLoginCodeFromRedirect(code, state)
                        } else {
                            SnackBarHelper.showSnackBar(context.getString(R.string.login_failed_general))
                        }
                    } else if (path == appVariantConfig.authRedirectLogoutPathSuffix) {
                        AuthorityFactory.getAuthority().handleLogoutSuccessFromRedirect()
                    } else if (path == "logout_error" || path == appVariantConfig.authRedirectLogoutErrorPathSuffix) {
                        SnackBarHelper.showSnackBar(context.getString(R.string.logout_failed_general))
                    }
                }
            }
            true
        } else {
            false
        }
    }

//endregion

    //region general lifecycle callbacks
    override fun onCreate(owner: LifecycleOwner) {
        // ActivityResultRegistry requires lifecycle-bound registration before the owner reaches
        // STARTED, so this has to happen here and not in onStart.
        oAuthLogin = registerForOAuthActivityContract(owner)
        customAuthActivityContract = registerForCustomAuthActivityContract(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        // Runs on every onStart, so outstanding purchases are checked again each time the screen
        // becomes visible.
        val lq = BillingManager.instance
            .processOutstandingPurchases()

        // Without an explicit event, AutoDispose disposes at the event matching onStart, which is
        // ON_STOP.
        lq
            .autoDispose(lifecycleOwner)
            .subscribe(
                { logStart() },
                { throwable ->
                    Timber.e(throwable, "Processing outstanding purchases failed")
                }
            )
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Releases the shared BillingManager whenever this owner is destroyed.
        BillingManager.instance.release()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }
    //endregion

    companion object {

        /**
         * Registry keys must be unique within the registry; each key identifies one launcher
         * across re-creation.
         */
        const val CUSTOM_AUTH_LOGIN_REGISTER_KEY = "custom_Auth_login_register_entry"
        const val OAUTH_LOGIN_REGISTER_KEY = "oAuth_login_register_entry"
    }
}
