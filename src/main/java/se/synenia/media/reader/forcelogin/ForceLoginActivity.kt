package se.synenia.media.reader.forcelogin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ResultReceiver
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.suspendCancellableCoroutine
import org.koin.androidx.viewmodel.ext.android.viewModel
import se.synenia.media.reader.activity.LoginPurchaseLifecycleManager
import se.synenia.media.reader.dialog.AuthorizationHostActivity
import se.synenia.media.reader.launchflow.CoroutineResultReceiver
import se.synenia.media.reader.launchflow.attachResultReceiver
import se.synenia.media.reader.launchflow.getResultReceiver
import se.synenia.media.reader.net.authorization.BaseAuthority
import se.synenia.media.reader.ui.theme.setPrenlyContent
import se.synenia.prenly.domain.model.IssueIdentifier

import com.android.billingclient.api.ProductDetails
import timber.log.Timber

/**
 * MUST be used with purpose of displaying the force login dialog.
 * If there are special situation where forcing the user to be logged in, use [startForceLogin] for starting the
 * activity.
 * If you much you can use [showForceLogin] instead, and it will return control to the function caller when user logs in
 *
 */
class ForceLoginActivity :
    AppCompatActivity(),
    AuthorizationHostActivity {

    private var receiver: ResultReceiver? = null
    val viewModel: ForceLoginViewModel by viewModel()

    private val loginLifecycleManager = LoginPurchaseLifecycleManager(
        this,
        this,
        activityResultRegistry,
    )

    override fun initiatePurchaseFlow(
        product: ProductDetails,
        offerToken: String?,
        issueIdentifier: IssueIdentifier,
    ) {
        Timber.d("No purchases from the force login screen")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(0, 0, 0)
        }
        enableEdgeToEdge()
        lifecycle.addObserver(loginLifecycleManager)
        setPrenlyContent {
            ForceLoginScreen(viewModel)
        }
    }

    override fun startOAuthActivity(uri: Uri) {
        loginLifecycleManager.startOAuthActivity(uri)
    }

    override fun startAuthorityActivity(
        authority: BaseAuthority?,
        activityClass: Class<out Activity>?,
        requestCode: Int,
        extras: Bundle?,
    ) {
        loginLifecycleManager.startAuthorityActivity(authority, activityClass, requestCode, extras)
    }

    override fun setDialogIsOpen(dialogIsOpen: Boolean) {
        loginLifecycleManager.setDialogIsOpen(dialogIsOpen)
    }

    private fun handleIntent(intent: Intent) {
        // A login result in the intent is handled first and ends processing, so the receiver is
        // not replaced by it.
        if (loginLifecycleManager.handleLogin(intent)) {
            return
        }
        // Only the display action carries a result receiver; a plain start leaves any earlier
        // receiver in place.
        when (intent.action) {
            INTENT_ACTION_DISPLAY_FORCE_LOGIN -> receiver = intent.getResultReceiver()
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to the activity reads its latest intent again.
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Clear top and single top in the start calls deliver a new request here when the activity is
     * already on top, so the latest receiver is taken. It is kept as the activity's intent, so a
     * later onStart does not bring back an older receiver.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    fun userLoggedIn() {
        // With no receiver, as after a plain start, only finish runs.
        receiver?.send(1, Bundle.EMPTY)
        finish()
    }

    companion object {
        private const val INTENT_EXTRA_RESULT_RECEIVER = "prenly.RESULT_RECEIVER"
        private const val INTENT_ACTION_DISPLAY_FORCE_LOGIN = "prenly.action.DISPLAY_FORCE_LOGIN"

        /**
         * Use this for forcing login on the user
         */
        fun startForceLogin(context: Context) {
            // New task is set because the context may not be an activity.
            val intent = Intent(context, ForceLoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        suspend fun showForceLogin(context: Context) {
            // Resumes only through the receiver, which the activity sends from userLoggedIn;
            // cancelling the caller does not close the activity.
            suspendCancellableCoroutine<Unit> { cont ->
                val receiver = CoroutineResultReceiver<Unit>(cont) { _, _ ->
                    Result.success(Unit)
                }
                context.startActivity(
                    Intent(
                        context,
                        ForceLoginActivity::class.java,
                    ).setAction(INTENT_ACTION_DISPLAY_FORCE_LOGIN)
                        .attachResultReceiver(receiver)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK),
                )
            }
        }
    }
}
