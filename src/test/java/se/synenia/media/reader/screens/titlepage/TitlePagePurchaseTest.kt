/*
 * Drives the purchase of a locked issue from title 2's title page, with the app's BillingManager
 * pointed at a billing client defined here. tapLockedIssue opens the title page, waits for its
 * view model's list of issues, and sends a click for the chosen issue. It then waits for the
 * PurchaseModalDialog the refusal brings up. boughtIssueOpens installs StoreWithOnePurchase and
 * records the same token with the server before the tap, so the store's purchase report is
 * accepted and the issue opens. The other test checks that a refusal handled on the title page
 * does not come back as a dialog on the resumed start page.
 */
package se.synenia.media.reader.screens.titlepage

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingConfigResponseListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ExternalOfferAvailabilityListener
import com.android.billingclient.api.ExternalOfferInformationDialogListener
import com.android.billingclient.api.ExternalOfferReportingDetailsListener
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import se.synenia.media.reader.billing.BillingManager
import se.synenia.media.reader.dialog.LoginModalDialog
import se.synenia.media.reader.dialog.PurchaseModalDialog
import se.synenia.media.reader.flavor.ReaderApplication
import se.synenia.media.reader.R
import se.synenia.media.reader.replica.screens.ReplicaActivity
import se.synenia.media.reader.screens.adapter.items.IssueArchiveItem
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewBrowsableItem
import se.synenia.media.reader.testapp.AppUnderTest
import se.synenia.media.reader.testapp.setOnline
import java.util.concurrent.atomic.AtomicReference

/**
 * Buying a locked issue from its title page, from the app's start: each issue of title 2 but 2003 is
 * sold as the in-app product weekend_magazine_issue. The store answers unpaid unless the test records a
 * purchase both with the store (its billing client) and in the stand-in server's store ledger.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ReaderApplication::class)
class TitlePagePurchaseTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = AppUnderTest.startServer()
    }

    @After
    fun stop() = stopKoin()

    /** Opens the title page of title 2 and taps its [issueId]; the server refuses, so the page offers the purchase. */
    @Suppress("RestrictedApi")
    private fun tapLockedIssue(issueId: String): ActivityController<TitlePageActivity> {
        val titlePage = Robolectric.buildActivity(TitlePageActivity::class.java,
            Intent().putExtra(TitlePageActivity.ARG_TITLE_PAGE, 2)).setup()
        // The title page must hold exactly one fragment, or single throws. That fragment's view
        // model store is searched by type, and keys() is restricted API.
        val store = titlePage.get().supportFragmentManager.fragments.single().viewModelStore
        fun viewModel() = store.keys().map { store.get(it) }.filterIsInstance<TitlePageViewModel>().firstOrNull()
        // Issue rows exist only once the state is TitlePageData; before then, and for rows of
        // other kinds, the list is empty.
        fun issues() = ((viewModel()?.container?.stateFlow?.value as? TitlePageState.TitlePageData)?.items.orEmpty())
            .filterIsInstance<IssueArchiveItem>()
        AppUnderTest.idleRounds { issues().isNotEmpty() }
        val locked = issues().first { it.issueIdentifier.issueId == issueId }
        // The click goes to the view model directly, as an issue row would send it, carrying the
        // issue's identifier, its thumbnail and its name, empty when it has none.
        viewModel()!!.onAction(TitlePageViewAction.ItemClickAction(
            PublicationPreviewBrowsableItem(locked.issueIdentifier, locked.thumbnailMedia, locked.issueName.orEmpty())))
        // The dialog's arrival shows that access was refused and that the page offered the
        // purchase in its place.
        AppUnderTest.idleRounds { titlePage.get().supportFragmentManager.fragments.any { it is PurchaseModalDialog } }
        return titlePage
    }

    @Test
    fun boughtIssueOpens() {
        AppUnderTest.launch()
        setOnline()
        // The token has to match on both sides: the store reports token-2001 as bought for
        // weekend_magazine_issue, and the server's ledger is given the same pair.
        val purchase = StoreWithOnePurchase("weekend_magazine_issue", "token-2001")
        // install runs before the title page is built, so the page's screens get the
        // BillingManager that holds this client.
        purchase.install()
        AppUnderTest.server.recordStorePurchase("token-2001", "weekend_magazine_issue")
        val titlePage = tapLockedIssue("2001").get()
        val dialog = titlePage.supportFragmentManager.fragments.filterIsInstance<PurchaseModalDialog>().single()
        val buy = dialog.requireView().findViewById<LinearLayout>(R.id.purchase_consumable_holder)!!
        // Purchase options appear in purchase_consumable_holder only once the product details have
        // been loaded, so the test waits for a first child.
        AppUnderTest.idleRounds { buy.childCount > 0 }

        // Clicking the first option launches the billing flow. This store answers at once with the
        // purchase, and the app is then expected to open the issue.
        buy.getChildAt(0).performClick()

        var started: Intent? = null
        // If no activity starts, started stays null and the !! below fails the test.
        AppUnderTest.idleRounds {
            started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            started != null
        }
        assertEquals(ReplicaActivity::class.java.name, started!!.component?.className)
    }

    @Test
    fun refusalHandledOnATitlePageIsNotOfferedAgainOnTheStartPage() {
        // The start page is launched first and paused while the title page is in front, then
        // resumed once the title page is destroyed, the order of leaving and coming back.
        val startPage = AppUnderTest.launch()
        setOnline()
        startPage.pause()
        // 2002: the other test of this process may have bought 2001.
        val titlePage = tapLockedIssue("2002")

        // The title page goes away after its purchase dialog was shown. The resumed start page
        // must not show that same refusal again as a purchase or login dialog.
        titlePage.pause().stop().destroy()
        startPage.resume()
        // Twenty idle passes about 20 ms apart let work posted on resume bring up a dialog, if
        // there is one, before the check.
        repeat(20) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(20) }

        assertFalse(startPage.get().supportFragmentManager.fragments.any { it is PurchaseModalDialog || it is LoginModalDialog })
    }

    /**
     * The store as the billing library reaches it, for this test only: it sells one in-app product
     * and, when its purchase flow is launched, reports that the user bought it with [token].
     */
    private class StoreWithOnePurchase(private val productId: String, private val token: String) : BillingClient() {
        /**
         * A single OK result is shared by every call, so every answer this store gives reports
         * success.
         */
        private val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        /**
         * Starts out connected, so isReady holds without a connection round; endConnection closes
         * it.
         */
        private var state = ConnectionState.CONNECTED
        /**
         * Holds the BillingManager's PurchasesUpdatedListener, which install puts here;
         * launchBillingFlow reports through it, so install must run before the flow is launched.
         */
        private val listener = AtomicReference<PurchasesUpdatedListener>()

        /**
         * ProductDetails has no public constructor, so its String constructor is called through
         * reflection with JSON that describes one in-app product, with productId as its id and a
         * one-time purchase offer.
         */
        private val product: ProductDetails = ProductDetails::class.java.getDeclaredConstructor(String::class.java)
            .apply { isAccessible = true }
            .newInstance("""{"productId":"$productId","type":"inapp","title":"Weekend issue","name":"Weekend issue",
                "description":"One issue","skuDetailsToken":"details","oneTimePurchaseOfferDetails":{"priceAmountMicros":2000000,
                "priceCurrencyCode":"EUR","formattedPrice":"€2.00","offerIdToken":"offer"}}""")

        /** Becomes the billing client of a fresh BillingManager, the one the app's screens get from now on. */
        fun install() {
            // A new BillingManager is built through its private constructor, and its client
            // delegate is swapped for lazyOf(this), so the client it hands out is this store.
            val manager = BillingManager::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            BillingManager::class.java.getDeclaredField("clientDelegate").apply { isAccessible = true }.set(manager, lazyOf(this))
            // The manager's own purchase listener is taken, so this store can report purchases
            // through it as a real client would.
            listener.set(BillingManager::class.java.getDeclaredField("listenerDelegate").apply { isAccessible = true }
                .get(manager) as PurchasesUpdatedListener)
            // Setting the static instance holder makes this manager the one that later lookups
            // return; the earlier instance is simply replaced.
            @Suppress("UNCHECKED_CAST")
            (BillingManager::class.java.getDeclaredField("instanceHolder").apply { isAccessible = true }
                .get(null) as AtomicReference<BillingManager?>).set(manager)
        }

        override fun getConnectionState() = state
        override fun isReady() = state == ConnectionState.CONNECTED
        /**
         * Setup reports success at once, on the caller's thread.
         */
        override fun startConnection(listener: BillingClientStateListener) = listener.onBillingSetupFinished(ok)
        override fun endConnection() { state = ConnectionState.CLOSED }
        /**
         * Every feature is reported as supported.
         */
        override fun isFeatureSupported(feature: String) = ok

        /**
         * Every product details query gets the one product, whatever ids it asks for.
         */
        override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) =
            listener.onProductDetailsResponse(ok, listOf(product))

        /**
         * Ignores params and at once reports, through the manager's listener, a purchase of
         * productId with token for the activity's package, not yet acknowledged.
         */
        override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
            val bought = Purchase("""{"orderId":"order-1","packageName":"${activity.packageName}","productId":"$productId",
                "purchaseTime":1,"purchaseState":0,"purchaseToken":"$token","quantity":1,"acknowledged":false}""", "signature")
            listener.get().onPurchasesUpdated(ok, mutableListOf(bought))
            return ok
        }

        /**
         * Consuming and acknowledging succeed for any token.
         */
        override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) = listener.onConsumeResponse(ok, params.purchaseToken)
        override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) =
            listener.onAcknowledgePurchaseResponse(ok)
        /**
         * Queries for owned purchases always return none, so the app sees the bought item only
         * through the update from the purchase flow.
         */
        override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) =
            listener.onQueryPurchasesResponse(ok, emptyList())
        override fun queryPurchasesAsync(productType: String, listener: PurchasesResponseListener) =
            listener.onQueryPurchasesResponse(ok, emptyList())

        /**
         * The remaining calls answer OK or return nothing, and none of them calls its listener.
         */
        override fun showAlternativeBillingOnlyInformationDialog(activity: Activity, listener: AlternativeBillingOnlyInformationDialogListener) = ok
        override fun showExternalOfferInformationDialog(activity: Activity, listener: ExternalOfferInformationDialogListener) = ok
        override fun showInAppMessages(activity: Activity, params: InAppMessageParams, listener: InAppMessageResponseListener) = ok
        override fun createAlternativeBillingOnlyReportingDetailsAsync(listener: AlternativeBillingOnlyReportingDetailsListener) = Unit
        override fun createExternalOfferReportingDetailsAsync(listener: ExternalOfferReportingDetailsListener) = Unit
        override fun getBillingConfigAsync(params: GetBillingConfigParams, listener: BillingConfigResponseListener) = Unit
        override fun isAlternativeBillingOnlyAvailableAsync(listener: AlternativeBillingOnlyAvailabilityListener) = Unit
        override fun isExternalOfferAvailableAsync(listener: ExternalOfferAvailabilityListener) = Unit
        @Deprecated("")
        override fun queryPurchaseHistoryAsync(params: QueryPurchaseHistoryParams, listener: PurchaseHistoryResponseListener) = Unit
        @Deprecated("")
        override fun queryPurchaseHistoryAsync(productType: String, listener: PurchaseHistoryResponseListener) = Unit
        @Deprecated("")
        override fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) = Unit
    }
}
