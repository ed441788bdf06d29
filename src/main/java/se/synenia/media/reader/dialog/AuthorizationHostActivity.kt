/*
 * Declares what a host activity provides to the login dialogs: starting OAuth or authority
 * activities, launching a billing purchase flow for a product, and tracking whether a dialog is
 * open.
 */
package se.synenia.media.reader.dialog

import android.app.Activity
import android.net.Uri
import android.os.Bundle

import se.synenia.media.reader.net.authorization.BaseAuthority
import se.synenia.prenly.domain.model.IssueIdentifier

import com.android.billingclient.api.ProductDetails

internal interface AuthorizationHostActivity {

    fun startOAuthActivity(loginUrl: Uri)

    fun startAuthorityActivity(
        authority: BaseAuthority?,
        activityClass: Class<out Activity?>?,
        requestCode: Int,
        extras: Bundle?,
    )

    fun initiatePurchaseFlow(
        product: ProductDetails,
        offerToken: String?,
        preSetIssue: IssueIdentifier
    )

    /**
     * LoginModalDialog calls this with false when it is dismissed.
     */
    fun setDialogIsOpen(isOpen: Boolean)

}
