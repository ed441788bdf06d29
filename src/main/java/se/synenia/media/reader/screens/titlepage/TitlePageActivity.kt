/*
 * Shows a single TitlePageFragment, picked by the integer publication id in the launching intent,
 * and passes every login, authorization, OAuth and purchase request on to one
 * LoginPurchaseLifecycleManager. The manager gets the activity and its result registry, observes
 * the lifecycle from onCreate onward, and is also handed each new intent sent to the running
 * activity. Apart from issueIdentifierToOpen, which the host interface requires and nothing here
 * reads, the activity keeps no state of its own.
 */
package se.synenia.media.reader.screens.titlepage

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.LoginPurchaseLifecycleManager
import se.synenia.media.reader.databinding.ActivityTitlePageBinding
import se.synenia.media.reader.dialog.AuthorizationHostActivity
import se.synenia.media.reader.net.authorization.BaseAuthority
import se.synenia.prenly.domain.model.IssueIdentifier
import com.android.billingclient.api.ProductDetails
import timber.log.Timber

class TitlePageActivity : AppCompatActivity(R.layout.activity_title_page),
    TitlePageFragment.TitlePageFragmentHostActivity,
    AuthorizationHostActivity {
    companion object {
        const val ARG_TITLE_PAGE = "ARG_TITLE_PAGE"
    }

    override var issueIdentifierToOpen: IssueIdentifier? = null

    /**
     * Built in a field initializer, so it exists before onCreate runs; it is given this activity
     * twice and the activity's result registry.
     */
    private val loginLifecycleManager = LoginPurchaseLifecycleManager(this, this, activityResultRegistry)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view: View = ActivityCompat.requireViewById(this, android.R.id.content)
        // The inflated layout is the first child of the content frame
        val binding = ActivityTitlePageBinding.bind((view as ViewGroup).getChildAt(0))
        // Without the extra no fragment is added, so the screen stays empty apart from the logged
        // error.
        if (intent.hasExtra(ARG_TITLE_PAGE)) {
            val publicationId = intent.getIntExtra(ARG_TITLE_PAGE, 0)
            val fragment = TitlePageFragment.newInstance(publicationId)
            // After recreation the fragment manager has already restored the fragment into this
            // container, so adding it again would stack a second copy; the new instance is then
            // simply dropped.
            if (supportFragmentManager.findFragmentById(binding.fragmentContainer.id) == null) {
                supportFragmentManager.beginTransaction()
                    .add(R.id.fragment_container, fragment).commit()
            }
        } else {
            Timber.e("No title given to the title page")
        }
        // Because it is added during onCreate, the observer still receives ON_CREATE and every
        // later lifecycle event.
        lifecycle.addObserver(loginLifecycleManager)

    }

    override fun onNewIntent(intent: Intent) {
        // The manager sees the new intent before super runs; getIntent() is not replaced, so later
        // reads of intent still return the launching one.
        handleIntent(intent)
        super.onNewIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        loginLifecycleManager.handleLogin(intent)
    }

    override fun setDialogIsOpen(dialogIsOpen: Boolean) {
        loginLifecycleManager.setDialogIsOpen(dialogIsOpen)
    }

    /**
     * Like the other host overrides, this only forwards its arguments unchanged to the manager.
     */
    override fun startAuthorityActivity(
        authority: BaseAuthority?,
        activityClass: Class<out Activity>?,
        requestCode: Int,
        extras: Bundle?
    ) {
        loginLifecycleManager.startAuthorityActivity(authority, activityClass, requestCode, extras)
    }

    override fun startOAuthActivity(uri: Uri) {
        loginLifecycleManager.startOAuthActivity(uri)
    }

    override fun initiatePurchaseFlow(product: ProductDetails, offerToken: String?, issueIdentifier: IssueIdentifier) {
        loginLifecycleManager.initiatePurchaseFlow(product, offerToken, issueIdentifier)
    }
}
