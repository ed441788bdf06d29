package se.synenia.media.reader.billing

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import com.android.billingclient.api.ProxyBillingActivity
import com.android.billingclient.api.Purchase
import java.util.ArrayList
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import se.synenia.media.reader.activity.SyneniaReaderApplication
import se.synenia.media.reader.billing.exception.PurchaseValidationException
import se.synenia.media.reader.billing.model.PendingPurchaseValidation
import se.synenia.media.reader.billing.model.PurchaseResult
import se.synenia.media.reader.billing.model.SubscriptionOffer
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler
import se.synenia.media.reader.reporting.Crashlytics
import se.synenia.media.reader.utils.ConfigurationRepositoryFactory
import se.synenia.media.reader.utils.Preferences
import se.synenia.media.reader.utils.RepositoryFactory
import se.synenia.prenly.domain.model.HttpError
import se.synenia.prenly.domain.model.InAppProduct
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.ProductPurchaseValidationParams
import se.synenia.prenly.domain.model.PurchaseValidationParams
import se.synenia.prenly.domain.model.SubscriptionPurchaseValidationParams
import se.synenia.prenly.domain.model.net.ApiEmptyResponse
import unnamed.a46
import unnamed.ae4
import unnamed.ag7
import unnamed.aj1
import unnamed.bg7
import unnamed.br0
import unnamed.cd0
import unnamed.ce
import unnamed.cr0
import unnamed.d4
import unnamed.d75
import unnamed.dk7
import unnamed.e52
import unnamed.e75
import unnamed.fb3
import unnamed.fd4
import unnamed.fg7
import unnamed.gf4
import unnamed.gk7
import unnamed.h15
import unnamed.h52
import unnamed.hd4
import unnamed.i15
import unnamed.id4
import unnamed.ih7
import unnamed.ik7
import unnamed.j06
import unnamed.j52
import unnamed.k30
import unnamed.kg7
import unnamed.lh7
import unnamed.lq0
import unnamed.n3
import unnamed.nc2
import unnamed.ne4
import unnamed.nq0
import unnamed.nx0
import unnamed.pg1
import unnamed.pl7
import unnamed.py0
import unnamed.q36
import unnamed.r30
import unnamed.r36
import unnamed.ry0
import unnamed.s30
import unnamed.s36
import unnamed.s75
import unnamed.sd4
import unnamed.se0
import unnamed.sg7
import unnamed.sq0
import unnamed.sv
import unnamed.t30
import unnamed.t36
import unnamed.t75
import unnamed.td4
import unnamed.ti1
import unnamed.tx6
import unnamed.u30
import unnamed.u37
import unnamed.uh4
import unnamed.un1
import unnamed.uv
import unnamed.vk7
import unnamed.vv
import unnamed.wc4
import unnamed.wl7
import unnamed.x46
import unnamed.xd2
import unnamed.xs1
import unnamed.y30
import unnamed.y61
import unnamed.ye0
import unnamed.ys5
import unnamed.za6

class BillingManager private constructor() {

    companion object {
        const val MANAGE_SUBSCRIPTIONS_URL = "https://play.google.com/store/account/subscriptions"

        private val instanceHolder = AtomicReference<BillingManager?>(null)

        @JvmStatic
        val instance: BillingManager
            get() {
                // Lock-free singleton: loop until a live instance is read or a fresh one is
                // installed by compareAndSet. If another thread wins the race, the loop reads that
                // thread's instance instead of returning a second one.
                while (true) {
                    val old = instanceHolder.get()
                    if (!isReleased(old)) {
                        return old!!
                    }
                    val new = BillingManager()
                    if (instanceHolder.compareAndSet(old, new)) {
                        return new
                    }
                }
            }

        /**
         * An instance counts as released when none exists, or when its client was created and its
         * state field is 3. release() sets that state, so the next call to instance builds a new
         * manager. A client that was never created does not count as released.
         */
        private fun isReleased(billingManager: BillingManager?): Boolean {
            return billingManager == null ||
                    (billingManager.clientDelegate.isInitialized() &&
                    (billingManager.client as s30).a == 3)
        }

        private fun isConsumable(product: h15): Boolean {
            return isConsumableProductType(product.d)
        }

        /**
         * Only the configuration value "subscription" maps to "subs". Null and every other value
         * map to "inapp".
         */
        private fun purchaseTypeToProductType(purchaseType: String?): String =
            when (purchaseType) {
                "subscription" -> "subs"
                else -> "inapp"
            }

        private fun isConsumable(product: InAppProduct) =
            isConsumableProductType(purchaseTypeToProductType(product.purchaseType))

        /**
         * Every product type other than "subs" counts as consumable, including "inapp" and any
         * unknown type.
         */
        private fun isConsumableProductType(productType: String) =
            productType != "subs"

        /**
         * The emitter is dropped once it is disposed, so a late callback after the subscriber left
         * is ignored instead of emitting.
         */
        private fun <T> validOrNull(disposable: s36<T>?): s36<T>? {
            return if (disposable == null || disposable.isDisposed) null
            else disposable
        }

        private fun validOrNull(disposable: rq0?): rq0? {
            return if (disposable == null || disposable.isDisposed) null
            else disposable
        }

        private fun <T> validOrNull(disposable: td4<T>?): td4<T>? {
            return if (disposable == null || disposable.isDisposed) null
            else disposable
        }

        /**
         * The resource id is looked up from earlier stored pending validations by purchase token.
         * It is null when no stored entry has this token, and the consumable params supplier then
         * throws.
         */
        private fun resolvePendingValidationResourceId(purchaseToken: String): String? {
            val pendingResourceIds = Preferences.getPendingPurchaseValidations()
            return pendingResourceIds.firstOrNull { it.purchaseToken == purchaseToken }?.resourceId
        }
    }

    private val defaultPurchasesUpdatedListener = DefaultPurchasesUpdatedListener()
    private val listenerDelegate = UpdateListenerDelegate(defaultPurchasesUpdatedListener)

    /**
     * Creating the client is lazy, so it happens on first use. isReleased and release() check
     * isInitialized() so they do not force a client to be created just to inspect it.
     */
    private val clientDelegate = lazy<r30> {
        val context = SyneniaReaderApplication.getContext()
        val pendingPurchasesParams = tx6(28)
        if (context == null) {
            throw IllegalArgumentException("Please provide a valid Context.")
        }
        // listenerDelegate is initialised in a field declared above, so by the time this lazy
        // block runs the check cannot fail.
        if (listenerDelegate == null) {
            throw IllegalArgumentException("Please provide a valid listener for purchases updates.")
        }
        s30(pendingPurchasesParams, context, listenerDelegate)
    }
    private val client: r30 by clientDelegate

    private val connectionEnsurer by lazy { ConnectionEnsurer(client) }

    private val purchaseInProgress = AtomicBoolean(false)
    fun isPurchaseInProgress() = purchaseInProgress.get()

    private var defaultUpdatesDisposable: ti1? = null

    /**
     * The subscription to default purchase updates is made in the constructor. It therefore covers
     * updates from the moment the client exists, and is disposed only by release().
     */
    init {
        // Purchases reported outside of a purchase flow are validated and acknowledged here
        val purchaseUpdates = cd0(defaultPurchasesUpdatedListener, 1).m(ys5.a)
        val validateUpdates = nc2 { purchases: List<Purchase> ->
            val inAppProducts = ConfigurationRepositoryFactory.repo.w
            sv(3, sd4(inAppProducts), nc2<List<InAppProduct>, cr0> { products ->
                if (products.isEmpty()) {
                    return@nc2 sq0.a
                }
                // A purchase is paired with the first configured product whose name appears in its
                // product list. Purchases that match no product are dropped silently.
                val matchedPurchases = purchases.mapNotNull { purchase ->
                    products.firstOrNull { purchase.a().contains(it.productName) }?.let { purchase to it }
                }
                val validations = matchedPurchases.map { (purchase, product) ->
                    val validation = lq0.b(
                        ValidatePurchaseSource(DefaultPurchaseValidationParamsSupplier(purchase, product))
                    ).f(ys5.b)
                    val acknowledgement = lq0.b(
                        AcknowledgeOrConsumePurchaseSource(client, purchaseTypeToProductType(product.purchaseType), purchase)
                    )
                    // Validation runs first and acknowledgement second, so a purchase whose server
                    // validation fails is never acknowledged or consumed.
                    nq0(sv(1, validation, acknowledgement), 5)
                }
                nq0(validations, 0)
            })
        }
        val observer = ye0(1)
        try {
            purchaseUpdates.a(ae4(observer, validateUpdates))
        } catch (e: NullPointerException) {
            throw e
        } catch (e: Throwable) {
            uh4.L(e)
            y61.B(e)
            val exception = NullPointerException("Actually not, but can't pass out an exception otherwise...")
            exception.initCause(e)
            throw exception
        }
        defaultUpdatesDisposable = observer
    }

    fun appHasSubscriptions(): q36<Boolean> {
        val subsAvailable = ConfigurationRepositoryFactory.repo.w
            .l { inAppProducts: List<InAppProduct> ->
                inAppProducts
                    .any { purchaseTypeToProductType(it.purchaseType) == "subs" }
            }
        // A single emission is taken from the configuration stream, answering whether any
        // configured product is a subscription.
        return sd4(subsAvailable).f(ys5.a)
    }

    /**
     * Connect, launch the billing flow, then validate and acknowledge each returned purchase.
     * Results are kept only when the purchase contains the requested product. The first such
     * result is emitted.
     */
    fun initiatePurchaseFlow(activity: Activity, issueIdentifier: IssueIdentifier, product: h15,
                             offerToken: String?): q36<PurchaseResult> {
        val clientReady = lq0.b(connectionEnsurer).f(ys5.b)
        val source = LaunchBillingFlowSource(client, listenerDelegate, activity, product, offerToken)
        val billingFlow = gf4(source, 1).f(ce.a())
        // The launch waits for the connection step to complete, so the billing flow never starts
        // on a client that is disconnected.
        val purchases = vv(billingFlow, clientReady, 1)
        val toIterable = nc2 { purchaseList: List<Purchase> -> purchaseList }
        Objects.requireNonNull(toIterable, "mapper is null")
        val purchaseItems = uv(5, purchases, toIterable)
        val validatePurchase = nc2 { purchase: Purchase ->
            val supplier = DefaultPurchaseValidationParamsSupplier(purchase, product, issueIdentifier)
            val validation = lq0.b(ValidatePurchaseSource(supplier)).f(ys5.b)
            val acknowledgement = lq0.b(AcknowledgeOrConsumePurchaseSource(client, product.d, purchase))
            val validated = sv(1, validation, acknowledgement)
            // The PurchaseResult is emitted only after validation and acknowledgement both
            // complete. If either one fails, the error reaches the caller instead.
            vv(gf4(PurchaseResult(product, purchase, issueIdentifier), 3), validated, 1)
        }
        uh4.P(2, "bufferSize")
        val results = hd4(purchaseItems, validatePurchase, xs1.END)
            .i { result: PurchaseResult -> result.purchase.a().contains(product.c) }
        val purchaseResult = sd4(results)
        // purchaseInProgress is set when the stream is subscribed and cleared on termination by
        // the second operator. Callers can read it through isPurchaseInProgress() while a flow is
        // open.
        val inProgressMarked = vv(purchaseResult, ry0 { _: ti1 -> purchaseInProgress.set(true) }, 4)
        return vv(inProgressMarked, { purchaseInProgress.set(false) }, 2)
    }

    /**
     * Re-checks purchases the store still reports, both in-app and subscriptions. Each one
     * matching a configured product is validated and then acknowledged or consumed.
     */
    fun processOutstandingPurchases(): lq0 {
        val inAppProducts = ConfigurationRepositoryFactory.repo.w
        return sv(3, sd4(inAppProducts), nc2<List<InAppProduct>, cr0> { products ->
            if (products.isEmpty()) {
                return@nc2 sq0.a
            }
            val clientReady = lq0.b(connectionEnsurer)
            val nonConsumedPurchases =
                vv(gf4(QueryNonConsumedPurchasesSource(client), 1), emptyList<Purchase>(), 5)
            val subscriptionPurchases =
                vv(gf4(QuerySubscriptionsSource(client), 1), emptyList<Purchase>(), 5)
            val sources = arrayOf(nonConsumedPurchases, subscriptionPurchases)
            val sourceFlow = j52(sources, 0)
            uh4.P(2, "prefetch")
            // The two queries are concatenated and then collected into one list before each
            // purchase is processed.
            val concatenated = h52(sourceFlow, xs1.BOUNDARY)
            val collector = k30 { results: ArrayList<Purchase>, new: List<Purchase> ->
                results.addAll(new)
            }
            Objects.requireNonNull(collector, "collector is null")
            val outstandingPurchases = e52(concatenated, xd2(ArrayList<Purchase>()), collector)
                .b { results: ArrayList<Purchase> -> results }
            val toIterable = nc2 { results: ArrayList<Purchase> -> results }
            Objects.requireNonNull(toIterable, "mapper is null")
            val purchaseItems = uv(5, vv(outstandingPurchases, clientReady, 1), toIterable)
            val validatePurchase = nc2<Purchase, cr0> { purchase ->
                val product = products
                    .firstOrNull { purchase.a().contains(it.productName) }
                    ?: return@nc2 sq0.a
                val validation = lq0.b(
                    ValidatePurchaseSource(DefaultPurchaseValidationParamsSupplier(purchase, product))
                ).f(ys5.b)
                val acknowledgement = lq0.b(
                    AcknowledgeOrConsumePurchaseSource(client, purchaseTypeToProductType(product.purchaseType), purchase)
                )
                sv(1, validation, acknowledgement)
            }
            uh4.P(2, "bufferSize")
            // Validations run with errors delayed to the end, so one failing purchase does not
            // cancel the others.
            fd4(purchaseItems, validatePurchase, xs1.END)
        }).f(ys5.b)
    }

    fun queryAvailableConsumableDetails(issueIdentifier: IssueIdentifier): q36<List<h15>> {
        val inAppProducts = ConfigurationRepositoryFactory.repo.w
        val activeProductIds = ConfigActiveTitleProductIdsConverter("inapp", issueIdentifier).apply(inAppProducts)
        return t36(activeProductIds, nc2<List<String>, x46<List<h15>>> { productIds ->
            if (productIds.isEmpty()) return@nc2 gf4(emptyList<h15>(), 3)
            val clientReady = lq0.b(connectionEnsurer)
            vv(gf4(QueryProductDetailsSource(client, "inapp", productIds), 1), clientReady, 1)
        }, 0)
    }

    fun queryAvailableSubscriptionDetails(issueIdentifier: IssueIdentifier): q36<List<SubscriptionOffer>> {
        val inAppProducts = ConfigurationRepositoryFactory.repo.w
        val activeProductIds = ConfigActiveTitleProductIdsConverter("subs", issueIdentifier).apply(inAppProducts)
        return t36(activeProductIds, nc2<List<String>, x46<List<SubscriptionOffer>>> { productIds ->
            if (productIds.isEmpty()) return@nc2 gf4(emptyList<SubscriptionOffer>(), 3)
            val clientReady = lq0.b(connectionEnsurer)
            vv(gf4(QueryProductDetailsSource(client, "subs", productIds), 1), clientReady, 1)
                .b { detail: List<h15> ->
                    // Only offers with a perpetual pricing phase, one per group, preferring complex ones
                    detail.mapNotNull { d ->
                        d.i?.flatMap { o ->
                            o.c.a
                                .takeIf { it.isNotEmpty() }
                                ?.filter { f -> f.isPerpetual }
                                ?.takeIf { it.isNotEmpty() }
                                ?.let { listOf(o) } ?: emptyList()
                        }
                            ?.groupBy { o -> o.a }
                            ?.mapValues { (_, o) ->
                                o.firstOrNull { f -> f.isComplex() } ?: o.last()
                            }
                            ?.map { (_, offerDetail) ->
                                SubscriptionOffer(d, offerDetail)
                            }
                    }.flatten()
                }
        }, 0)
    }

    /**
     * Ends the client connection by hand and marks the client state as 3 in finally, even if
     * tearing down fails, so that isReleased reports it released. Calling this again does nothing
     * once the state is 3.
     */
    fun release() {
        if (clientDelegate.isInitialized() && (client as s30).a != 3) {
            j06.p()
            val billingClient = client as s30
            billingClient.g(ih7.b(12))
            try {
                if (billingClient.d != null) {
                    val receivers = billingClient.d
                    val receiver = receivers.o as wl7
                    val context = receivers.l as Context
                    receiver.c(context)
                    (receivers.p as wl7).c(context)
                }
                if (billingClient.h != null) {
                    val connection = billingClient.h
                    synchronized(connection.k) {
                        connection.m = null
                        connection.l = true
                    }
                }
                if (billingClient.h != null && billingClient.g != null) {
                    sg7.d("BillingClient", "Unbinding from service.")
                    billingClient.e.unbindService(billingClient.h)
                    billingClient.h = null
                }
                billingClient.g = null
                val executor: ExecutorService? = billingClient.v
                if (executor != null) {
                    executor.shutdownNow()
                    billingClient.v = null
                }
            } catch (e: Exception) {
                sg7.f(e, "BillingClient", "There was an exception while ending connection!")
            } finally {
                billingClient.a = 3
            }
            // The default-updates subscription is disposed only when a live client was torn down
            // here.
            defaultUpdatesDisposable?.dispose()
        }
    }

    /**
     * Completes on a successful acknowledge or consume response and errors otherwise. "inapp"
     * purchases are consumed, so they can be bought again; "subs" purchases are only acknowledged.
     */
    class AcknowledgeOrConsumePurchaseSource(
        private val client: r30,
        private val productType: String,
        private val purchase: Purchase
    ) : br0, py0, n3 {

        private var emitter: rq0? = null

        private fun processResult(result: y30) {
            val emitter = validOrNull(emitter) ?: return
            if (result.isOK) {
                emitter.a()
                return
            }
            emitter.b(result.asException())
        }

        override fun onAcknowledgePurchaseResponse(result: y30) {
            processResult(result)
        }

        override fun onConsumeResponse(result: y30, token: String) {
            processResult(result)
        }

        override fun subscribe(emitter: rq0) {
            // An already acknowledged purchase completes without calling the client, so running
            // this again is harmless.
            if (purchase.isAcknowledged) {
                emitter.a()
                return
            }
            // Only purchases in the PURCHASED state may be acknowledged; a pending purchase errors
            // here.
            if (purchase.b() != Purchase.PurchaseState.PURCHASED) {
                emitter.b(IllegalStateException("Cannot acknowledge purchase in state[${purchase.b()}]"))
                return
            }
            // The emitter must be stored before the client is called, because the synchronous
            // failure branches below report through the response callbacks, which read this field.
            this.emitter = emitter
            when (productType) {
                "inapp" -> {
                    val purchaseToken = purchase.purchaseToken
                        ?: throw IllegalArgumentException("Purchase token must be set")
                    val consumeParams = un1(2)
                    consumeParams.l = purchaseToken
                    val billingClient = client as s30
                    if (!billingClient.a()) {
                        val result = lh7.j
                        billingClient.f(ih7.a(2, 4, result))
                        onConsumeResponse(result, consumeParams.l)
                        return
                    }
                    // A null future means the request could not be scheduled. The failure is then
                    // reported at once through the same callback.
                    if (billingClient.e(ag7(billingClient, consumeParams, this, 0), 30000L,
                            nx0(billingClient, this, consumeParams, 3), billingClient.b()) == null) {
                        val result = billingClient.d()
                        billingClient.f(ih7.a(25, 4, result))
                        onConsumeResponse(result, consumeParams.l)
                        return
                    }
                }
                "subs" -> {
                    val purchaseToken = purchase.purchaseToken
                        ?: throw IllegalArgumentException("Purchase token must be set")
                    val acknowledgeParams = un1(1)
                    acknowledgeParams.l = purchaseToken
                    val billingClient = client as s30
                    if (!billingClient.a()) {
                        val result = lh7.j
                        billingClient.f(ih7.a(2, 3, result))
                        onAcknowledgePurchaseResponse(result)
                        return
                    }
                    if (TextUtils.isEmpty(acknowledgeParams.l)) {
                        sg7.e("BillingClient", "Please provide a valid purchase token.")
                        val result = lh7.g
                        billingClient.f(ih7.a(26, 3, result))
                        onAcknowledgePurchaseResponse(result)
                        return
                    }
                    if (!billingClient.l) {
                        val result = lh7.b
                        billingClient.f(ih7.a(27, 3, result))
                        onAcknowledgePurchaseResponse(result)
                        return
                    }
                    if (billingClient.e(ag7(billingClient, acknowledgeParams, this, 4), 30000L,
                            pl7(4, billingClient, this), billingClient.b()) == null) {
                        val result = billingClient.d()
                        billingClient.f(ih7.a(25, 3, result))
                        onAcknowledgePurchaseResponse(result)
                    }
                }
                else -> emitter.b(UnsupportedOperationException("Product type not handled: $productType"))
            }
        }
    }

    class QueryNonConsumedPurchasesSource(client: r30) :
        QueryPurchasesSource(client, "inapp")

    class QuerySubscriptionsSource(client: r30) :
        QueryPurchasesSource(client, "subs") {

        /**
         * Checks support for subscriptions before querying. An unsupported or disconnected client
         * errors instead of returning an empty list.
         */
        override fun subscribe(emitter: s36<List<Purchase>>) {
            val billingClient = client as s30
            val billingResult: y30
            // Checks and logs whether subscriptions are supported by the billing service
            if (!billingClient.a()) {
                billingResult = lh7.j
                if (billingResult.a != 0) {
                    billingClient.f(ih7.a(2, 5, billingResult))
                } else {
                    billingClient.g(ih7.b(5))
                }
            } else {
                billingResult = if (billingClient.i) lh7.i else lh7.l
                if (billingResult.a != 0) {
                    var failureLog: dk7? = null
                    try {
                        val logBuilder = dk7.q()
                        val resultBuilder = ik7.q()
                        val responseCode = billingResult.a
                        resultBuilder.c()
                        ik7.m(resultBuilder.l as ik7, responseCode)
                        val debugMessage = billingResult.b
                        resultBuilder.c()
                        ik7.n(resultBuilder.l as ik7, debugMessage)
                        resultBuilder.c()
                        ik7.p(resultBuilder.l as ik7, 9)
                        logBuilder.c()
                        dk7.n(logBuilder.l as dk7, resultBuilder.a() as ik7)
                        logBuilder.c()
                        dk7.p(logBuilder.l as dk7, 5)
                        val detailsBuilder = vk7.n()
                        detailsBuilder.c()
                        vk7.m(detailsBuilder.l as vk7, 2)
                        val details = detailsBuilder.a() as vk7
                        logBuilder.c()
                        dk7.o(logBuilder.l as dk7, details)
                        failureLog = logBuilder.a() as dk7
                    } catch (e: Exception) {
                        sg7.f(e, "BillingLogger", "Unable to create logging payload")
                    }
                    billingClient.f(failureLog)
                } else {
                    var successLog: gk7? = null
                    try {
                        val logBuilder = gk7.o()
                        logBuilder.c()
                        gk7.n(logBuilder.l as gk7, 5)
                        val detailsBuilder = vk7.n()
                        detailsBuilder.c()
                        vk7.m(detailsBuilder.l as vk7, 2)
                        val details = detailsBuilder.a() as vk7
                        logBuilder.c()
                        gk7.m(logBuilder.l as gk7, details)
                        successLog = logBuilder.a() as gk7
                    } catch (e: Exception) {
                        sg7.f(e, "BillingLogger", "Unable to create logging payload")
                    }
                    billingClient.g(successLog)
                }
            }
            if (billingResult.isOK) {
                super.subscribe(emitter)
                return
            }
            emitter.onError(billingResult.asException())
        }
    }

    class QueryProductDetailsSource(
        private val client: r30,
        private val productType: String,
        private val productIds: List<String>
    ) : a46<List<h15>>, i15 {
        private var emitter : s36<List<h15>>? = null

        override fun subscribe(emitter: s36<List<h15>>) {
            this.emitter = emitter
            val paramsBuilder = s75()
            val productList = mutableListOf<t75>()
            for (productId in productIds) {
                val productBuilder = pg1()
                productBuilder.b = productType
                productBuilder.a = productId
                // Each product id is checked the same way: the type must not be "first_party", and
                // neither the id nor the type may be null.
                if ("first_party" == productBuilder.b) {
                    throw IllegalArgumentException("Serialized doc id must be provided for first party products.")
                }
                if (productBuilder.a == null) {
                    throw IllegalArgumentException("Product id must be provided.")
                }
                if (productBuilder.b == null) {
                    throw IllegalArgumentException("Product type must be provided.")
                }
                productList.add(t75(productBuilder))
            }
            // An empty id list throws. Callers avoid this because they return an empty result
            // before building this source.
            if (productList.isEmpty()) {
                throw IllegalArgumentException("Product list cannot be empty.")
            }
            val productTypes = HashSet<String>()
            for (product in productList) {
                // "play_pass_subs" is left out of the same-type check, so it may be mixed with one
                // other type.
                if ("play_pass_subs" != product.b) {
                    productTypes.add(product.b)
                }
            }
            if (productTypes.size > 1) {
                throw IllegalArgumentException("All products should be of the same product type.")
            }
            paramsBuilder.a = bg7.u(productList)
            val queryProductDetailsParams = s75()
            queryProductDetailsParams.a = paramsBuilder.a

            val billingClient = client as s30
            if (!billingClient.a()) {
                val result = lh7.j
                billingClient.f(ih7.a(2, 7, result))
                onProductDetailsResponse(result, ArrayList())
                return
            }
            if (!billingClient.p) {
                sg7.e("BillingClient", "Querying product details is not supported.")
                val result = lh7.o
                billingClient.f(ih7.a(20, 7, result))
                onProductDetailsResponse(result, ArrayList())
                return
            }
            if (billingClient.e(ag7(billingClient, queryProductDetailsParams, this, 1), 30000L,
                    d4(24, billingClient, this, false), billingClient.b()) == null) {
                val result = billingClient.d()
                billingClient.f(ih7.a(25, 7, result))
                onProductDetailsResponse(result, ArrayList())
            }
        }

        override fun onProductDetailsResponse(
            billingResult: y30,
            list: List<h15>
        ) {
            val emitter = validOrNull(emitter) ?: return

            // An error result reaches the subscriber as an exception, not as an empty list.
            if (billingResult.isOK) {
                emitter.a(list)
            } else {
                emitter.onError(billingResult.asException())
            }
        }
    }

    abstract class QueryPurchasesSource(
        val client: r30,
        private val productType: String
    ) : a46<List<Purchase>>, d75 {

        private var emitter : s36<List<Purchase>>? = null

        override fun subscribe(emitter: s36<List<Purchase>>) {
            this.emitter = emitter
            val productType = this.productType
            // productType is a non-null String, so this check can never throw.
            if (productType == null) {
                throw IllegalArgumentException("Product type must be set")
            }
            val billingClient = client as s30
            if (!billingClient.a()) {
                val result = lh7.j
                billingClient.f(ih7.a(2, 9, result))
                // On failure an empty list is passed together with the error result.
                // onQueryPurchasesResponse turns this into an error, not an empty emission.
                onQueryPurchasesResponse(result, fg7.o as List<Purchase>)
                return
            }
            if (TextUtils.isEmpty(productType)) {
                sg7.e("BillingClient", "Please provide a valid product type.")
                val result = lh7.e
                billingClient.f(ih7.a(50, 9, result))
                onQueryPurchasesResponse(result, fg7.o as List<Purchase>)
                return
            }
            if (billingClient.e(ag7(billingClient, productType, this, 2), 30000L,
                    d4(23, billingClient, this, false), billingClient.b()) == null) {
                val result = billingClient.d()
                billingClient.f(ih7.a(25, 9, result))
                onQueryPurchasesResponse(result, fg7.o as List<Purchase>)
            }
        }

        override fun onQueryPurchasesResponse(billingResult: y30, purchases: List<Purchase>) {
            val emitter = validOrNull(emitter) ?: return

            if (billingResult.isOK) {
                emitter.a(purchases)
            } else {
                emitter.onError(billingResult.asException())
            }
        }
    }

    /**
     * Replaces the shared purchases listener with this source while the flow is open. cancel()
     * puts the previous listener back, so updates go to the default listener again after dispose.
     */
    class LaunchBillingFlowSource(
        private val client: r30,
        private val listenerDelegate: UpdateListenerDelegate,
        private val activity: Activity,
        private val product: h15,
        private val offerToken: String?
    ) : a46<List<Purchase>>, e75, se0 {

        private var defaultListener : e75? = null
        private var emitter : s36<List<Purchase>>? = null

        override fun cancel() {
            listenerDelegate.swapListener(defaultListener)
        }

        override fun subscribe(emitter: s36<List<Purchase>>) {
            this.emitter = emitter
            // The previous listener is saved so that cancel() can restore it, and so that
            // unrelated purchases can be passed on to it.
            defaultListener = listenerDelegate.swapListener(this)
            aj1.set(emitter as r36<*>, ye0(this, 0))

            val productParamsBuilder = za6(3, false)
            productParamsBuilder.l = product
            product.a()?.let { offerDetails ->
                offerDetails.c?.also { defaultOfferToken ->
                    productParamsBuilder.m = defaultOfferToken
                }
            }

            if (!offerToken.isNullOrEmpty()) {
                if (TextUtils.isEmpty(offerToken)) {
                    throw IllegalArgumentException("offerToken can not be empty")
                }
                productParamsBuilder.m = offerToken
            }

            val selectedProduct = productParamsBuilder.l as h15?
                ?: throw NullPointerException("ProductDetails is required for constructing ProductDetailsParams.")
            // Subscription products, those with offer details, need an offer token; other products
            // do not.
            if (selectedProduct.i != null && productParamsBuilder.m as String? == null) {
                throw NullPointerException("offerToken is required for constructing ProductDetailsParams for subscriptions.")
            }
            val productDetailsParamsList = ArrayList(listOf(t30(productParamsBuilder)))
            val empty = productDetailsParamsList.isEmpty()
            if (empty) {
                throw IllegalArgumentException("Details of the products must be provided.")
            }
            val firstParams = productDetailsParamsList[0]
            for (i in 0 until productDetailsParamsList.size) {
                val params: t30? = productDetailsParamsList[i]
                if (params == null) {
                    throw IllegalArgumentException("ProductDetailsParams cannot be null.")
                }
                val details = params.a
                if (i != 0 && details.d != firstParams.a.d && details.d != "play_pass_subs") {
                    throw IllegalArgumentException("All products should have same ProductType.")
                }
            }
            val packageName = firstParams.a.b.optString("packageName")
            for (params in productDetailsParamsList) {
                if (firstParams.a.d != "play_pass_subs" && params.a.d != "play_pass_subs" &&
                    packageName != params.a.b.optString("packageName")) {
                    throw IllegalArgumentException("All products must have the same package name.")
                }
            }
            val flowParams = u30(0, 0.toByte())
            flowParams.l = !empty && productDetailsParamsList[0].a.b.optString("packageName").isNotEmpty()
            // Both checked values are null literals, so hasOldPurchase is always false and this
            // error is never thrown.
            val hasOldPurchase = !(TextUtils.isEmpty(null) && TextUtils.isEmpty(null))
            val noExternalTransactionId = TextUtils.isEmpty(null)
            if (hasOldPurchase && !noExternalTransactionId) {
                throw IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
            }
            flowParams.m = u37(5)
            flowParams.o = ArrayList<Any>()
            flowParams.n = bg7.u(productDetailsParamsList)

            val billingClient = client as s30
            val billingResult: y30 = run launch@{
                // With no purchases listener registered, the flow fails before any connection
                // check.
                if (billingClient.d == null || billingClient.d.m as e75? == null) {
                    val result = lh7.q
                    billingClient.f(ih7.a(12, 2, result))
                    return@launch result
                }
                if (!billingClient.a()) {
                    val result = lh7.j
                    billingClient.f(ih7.a(2, 2, result))
                    billingClient.c(result)
                    return@launch result
                }
                val skuDetailsList = ArrayList<Any?>()
                skuDetailsList.addAll(flowParams.o as ArrayList<*>)
                val productParamsList = flowParams.n as bg7<*>
                val skuDetailsIterator = skuDetailsList.iterator()
                if ((if (skuDetailsIterator.hasNext()) skuDetailsIterator.next() else null) != null) {
                    throw ClassCastException()
                }
                val productParamsIterator = productParamsList.iterator()
                val firstProductParams =
                    (if (productParamsIterator.hasNext()) productParamsIterator.next() else null) as t30
                val firstDetails = firstProductParams.a
                val productId = firstDetails.c
                val productType = firstDetails.d
                if (productType == "subs" && !billingClient.i) {
                    sg7.e("BillingClient", "Current client doesn't support subscriptions.")
                    val result = lh7.l
                    billingClient.f(ih7.a(9, 2, result))
                    billingClient.c(result)
                    return@launch result
                }
                if (flowParams.l && !billingClient.k) {
                    sg7.e("BillingClient", "Current client doesn't support extra params for buy intent.")
                    val result = lh7.f
                    billingClient.f(ih7.a(18, 2, result))
                    billingClient.c(result)
                    return@launch result
                }
                if (skuDetailsList.size > 1 && !billingClient.o) {
                    sg7.e("BillingClient", "Current client doesn't support multi-item purchases.")
                    val result = lh7.m
                    billingClient.f(ih7.a(19, 2, result))
                    billingClient.c(result)
                    return@launch result
                }
                if (!productParamsList.isEmpty() && !billingClient.p) {
                    sg7.e("BillingClient", "Current client doesn't support purchases with ProductDetails.")
                    val result = lh7.o
                    billingClient.f(ih7.a(20, 2, result))
                    billingClient.c(result)
                    return@launch result
                }
                val future: Future<*>?
                val defaultErrorCode: Int
                if (billingClient.k) {
                    val pendingPurchasesEnabled = billingClient.l
                    val alternativeBillingEnabled = billingClient.u
                    val bundle = Bundle()
                    bundle.putString("playBillingLibraryVersion", billingClient.b)
                    if (!TextUtils.isEmpty(null)) {
                        bundle.putString("accountId", null)
                    }
                    if (!TextUtils.isEmpty(null)) {
                        bundle.putString("obfuscatedProfileId", null)
                    }
                    if (!TextUtils.isEmpty(null)) {
                        bundle.putStringArrayList("skusToReplace", arrayListOf<String?>(null))
                    }
                    if (!TextUtils.isEmpty(null)) {
                        bundle.putString("oldSkuPurchaseToken", null)
                    }
                    if (!TextUtils.isEmpty(null)) {
                        bundle.putString("oldSkuPurchaseId", null)
                    }
                    if (!TextUtils.isEmpty(null)) {
                        bundle.putString("originalExternalTransactionId", null)
                    }
                    if (!TextUtils.isEmpty(null)) {
                        bundle.putString("paymentsPurchaseParams", null)
                    }
                    if (pendingPurchasesEnabled) {
                        bundle.putBoolean("enablePendingPurchases", true)
                    }
                    if (alternativeBillingEnabled) {
                        bundle.putBoolean("enableAlternativeBilling", true)
                    }
                    if (skuDetailsList.isNotEmpty()) {
                        val skuDetailsTokens = ArrayList<String>()
                        val skuIterator = skuDetailsList.iterator()
                        if (skuIterator.hasNext()) {
                            throw fb3.i(skuIterator)
                        }
                        if (skuDetailsTokens.isNotEmpty()) {
                            bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens)
                        }
                        if (skuDetailsList.size > 1) {
                            val additionalSkus = ArrayList<String>(skuDetailsList.size - 1)
                            val additionalSkuTypes = ArrayList<String>(skuDetailsList.size - 1)
                            if (1 < skuDetailsList.size) {
                                throw fb3.h(1, skuDetailsList)
                            }
                            bundle.putStringArrayList("additionalSkus", additionalSkus)
                            bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes)
                        }
                    } else {
                        val additionalSkus = ArrayList<String>(productParamsList.size - 1)
                        val additionalSkuTypes = ArrayList<String>(productParamsList.size - 1)
                        val skuDetailsTokens = ArrayList<String>()
                        val offerIdTokens = ArrayList<String>()
                        val serializedDocIds = ArrayList<String>()
                        for (i in 0 until productParamsList.size) {
                            val params = productParamsList[i] as t30
                            val details = params.a
                            if (details.g.isNotEmpty()) {
                                skuDetailsTokens.add(details.g)
                            }
                            offerIdTokens.add(params.b)
                            if (!TextUtils.isEmpty(details.h)) {
                                serializedDocIds.add(details.h)
                            }
                            if (i > 0) {
                                additionalSkus.add((productParamsList[i] as t30).a.c)
                                additionalSkuTypes.add((productParamsList[i] as t30).a.d)
                            }
                        }
                        bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens)
                        if (skuDetailsTokens.isNotEmpty()) {
                            bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens)
                        }
                        if (serializedDocIds.isNotEmpty()) {
                            bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds)
                        }
                        if (additionalSkus.isNotEmpty()) {
                            bundle.putStringArrayList("additionalSkus", additionalSkus)
                            bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes)
                        }
                    }
                    if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !billingClient.m) {
                        val result = lh7.n
                        billingClient.f(ih7.a(21, 2, result))
                        billingClient.c(result)
                        return@launch result
                    }
                    val hasPackageName: Boolean
                    if (!TextUtils.isEmpty(firstProductParams.a.b.optString("packageName"))) {
                        bundle.putString("skuPackageName", firstProductParams.a.b.optString("packageName"))
                        hasPackageName = true
                    } else {
                        hasPackageName = false
                    }
                    if (!TextUtils.isEmpty(null)) {
                        bundle.putString("accountName", null)
                    }
                    val intent = activity.intent
                    if (intent == null) {
                        sg7.e("BillingClient", "Activity's intent is null.")
                    } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                        val proxyPackage = intent.getStringExtra("PROXY_PACKAGE")
                        bundle.putString("proxyPackage", proxyPackage)
                        try {
                            bundle.putString("proxyPackageVersion",
                                billingClient.e.packageManager.getPackageInfo(proxyPackage!!, 0).versionName)
                        } catch (e: PackageManager.NameNotFoundException) {
                            bundle.putString("proxyPackageVersion", "package not found")
                        }
                    }
                    // Example: a client that supports product details, with a non-empty product
                    // list, uses version 17. Without product details but with the feature for
                    // extra params and a package name, it uses 15.
                    val apiVersion = if (billingClient.p && !productParamsList.isEmpty()) 17
                        else if (billingClient.n && hasPackageName) 15
                        else if (billingClient.l) 9
                        else 6
                    future = billingClient.e(kg7(billingClient, apiVersion, productId, productType, flowParams, bundle),
                        5000L, null, billingClient.c)
                    defaultErrorCode = 78
                } else {
                    future = billingClient.e(ag7(billingClient, productId, productType, 3), 5000L, null, billingClient.c)
                    defaultErrorCode = 80
                }
                try {
                    if (future == null) {
                        val result = lh7.j
                        billingClient.f(ih7.a(25, 2, result))
                        billingClient.c(result)
                        return@launch result
                    }
                    // The buy intent must come back within 5000 ms; a timeout or cancellation is
                    // reported as a service timeout result.
                    val bundle = future.get(5000L, TimeUnit.MILLISECONDS) as Bundle?
                    val responseCode = sg7.a(bundle, "BillingClient")
                    val debugMessage = sg7.c(bundle, "BillingClient")
                    if (responseCode != 0) {
                        sg7.e("BillingClient", "Unable to buy item, Error response code: $responseCode")
                        val result = lh7.a(responseCode, debugMessage)
                        billingClient.f(ih7.a(if (bundle != null) 23 else defaultErrorCode, 2, result))
                        billingClient.c(result)
                        return@launch result
                    }
                    val intent = Intent(activity, ProxyBillingActivity::class.java)
                    // The buy intent is forwarded through ProxyBillingActivity. The purchase
                    // result arrives later through onPurchasesUpdated, not from this method.
                    intent.putExtra("BUY_INTENT", bundle!!.getParcelable<PendingIntent>("BUY_INTENT"))
                    activity.startActivity(intent)
                } catch (e: TimeoutException) {
                    sg7.f(e, "BillingClient", "Time out while launching billing flow. Try to reconnect")
                    val result = lh7.k
                    billingClient.f(ih7.a(4, 2, result))
                    billingClient.c(result)
                    return@launch result
                } catch (e: CancellationException) {
                    sg7.f(e, "BillingClient", "Time out while launching billing flow. Try to reconnect")
                    val result = lh7.k
                    billingClient.f(ih7.a(4, 2, result))
                    billingClient.c(result)
                    return@launch result
                } catch (e: Exception) {
                    sg7.f(e, "BillingClient", "Exception while launching billing flow. Try to reconnect")
                    val result = lh7.j
                    billingClient.f(ih7.a(5, 2, result))
                    billingClient.c(result)
                    return@launch result
                }
                lh7.i
            }

            // A failed launch throws from subscribe, which the stream turns into an error for the
            // caller.
            if (!billingResult.isOK) {
                throw billingResult.asException()
            }
        }

        /**
         * Purchased items that contain the requested product go to this flow's emitter. All other
         * purchases are forwarded to the saved default listener, so they are still validated
         * there.
         */
        override fun onPurchasesUpdated(billingResult: y30, list: MutableList<Purchase>?) {
            val emitter = validOrNull(emitter)

            if (billingResult.isOK) {
                // A success with no purchases is treated as an error, so the caller never waits
                // for an emission that will not arrive.
                if (list.isNullOrEmpty()) {
                    emitter?.onError(IllegalStateException("No purchases received in Billing flow"))
                    return
                }
                val selfUpdatedPurchases = list.groupBy { purchase -> purchase.b() == Purchase.PurchaseState.PURCHASED && purchase.a().contains(product.c) }
                val relevantPurchases = selfUpdatedPurchases[true]
                val defaultUpdatePurchases = selfUpdatedPurchases[false]
                if (!relevantPurchases.isNullOrEmpty()) {
                    emitter?.a(relevantPurchases)
                } else {
                    emitter?.onError(IllegalStateException("No relevant purchases received in Billing flow"))
                }
                if (!defaultUpdatePurchases.isNullOrEmpty()) {
                    try {
                        defaultListener?.onPurchasesUpdated(billingResult, ArrayList(defaultUpdatePurchases))
                    } catch (e: Exception) {
                        j06.t()
                    }
                }
            } else {
                emitter?.onError(billingResult.asException())
            }
        }
    }

    class DefaultPurchasesUpdatedListener : ne4<List<Purchase>>, e75 {
        private var emitter : td4<List<Purchase>>? = null

        override fun onPurchasesUpdated(
            billingResult: y30,
            purchases: List<Purchase>?
        ) {
            val emitter = validOrNull(emitter) ?: return
            // Failed results are dropped here, and only PURCHASED items are passed on. Pending
            // purchases are therefore picked up later, by processOutstandingPurchases.
            if (!billingResult.isOK) { return }

            val emittablePurchases = purchases
                ?.filter { it.b() == Purchase.PurchaseState.PURCHASED }
            if (!emittablePurchases.isNullOrEmpty()) { emitter.onNext(emittablePurchases) }
        }

        override fun subscribe(emitter: td4<List<Purchase>>) {
            this.emitter = emitter
        }
    }

    class UpdateListenerDelegate(defaultListener: e75) : e75 {

        private val listener = AtomicReference<e75?>(defaultListener)

        override fun onPurchasesUpdated(billingResult: y30, list: MutableList<Purchase>?) {
            try {
                // Listener exceptions are caught so they are not thrown back into the billing
                // client's callback.
                listener.get()?.onPurchasesUpdated(billingResult, list)
            } catch (e: Exception) {
                j06.t()
            }
        }

        /**
         * Atomically installs the new listener and returns the one it replaced, which may be null.
         */
        fun swapListener(newListener: e75?): e75? = listener.getAndSet(newListener)
    }

    class ValidatePurchaseSource(
        private val paramsSupplier : PurchaseValidationParamsSupplier
    ) : br0, Runnable {

        private var emitter : rq0? = null

        /**
         * Validation is posted to the API request handler, so the network call never runs on the
         * subscribing thread.
         */
        override fun subscribe(emitter: rq0) {
            this.emitter = emitter
            ApiRequestHandler.postRequest(this)
        }

        override fun run() {
            val emitter: rq0 = validOrNull(emitter) ?: return
            var purchaseValidationParams : PurchaseValidationParams? = null
            // A failed request is stored for retry only when the server answered without a
            // validation rejection. Thrown exceptions are not stored for retry.
            var retryLater = false
            try {
                purchaseValidationParams = paramsSupplier()
                val apiEmptyResponse: ApiEmptyResponse =
                    RepositoryFactory.obtainRepo().validatePurchase(purchaseValidationParams)

                if (apiEmptyResponse.indicatesSuccess()) {
                    emitter.a()
                } else {
                    val exception = PurchaseValidationException(
                        "Failed to validate purchase: " + apiEmptyResponse.error,
                        apiEmptyResponse.error)
                    emitter.b(exception)
                    // Only a rejected validation is final, other failures are kept for a later attempt
                    retryLater = apiEmptyResponse.error !is HttpError.PurchaseValidationFailedError
                }
            } catch (e: Exception) {
                if (e is IllegalArgumentException) Crashlytics.recordException(e)
                val exception = PurchaseValidationException("Failed to validate purchase: " + e.message, e)
                emitter.b(exception)
            } finally {
                // Pending ids are stored or removed only when params were built. Params exist only
                // for consumable purchases with a resource id.
                purchaseValidationParams?.let {
                    if (retryLater) saveRetryResourceId(it) else removeRetryResourceId(it)
                }
            }
        }

        private fun getResourceId(purchaseValidationParams: PurchaseValidationParams): String? {
            return (purchaseValidationParams as? ProductPurchaseValidationParams)?.resourceId
        }

        private fun saveRetryResourceId(purchaseValidationParams: PurchaseValidationParams) {
            getResourceId(purchaseValidationParams)?.let {
                try {
                    Preferences.addPendingPurchaseValidations(
                        PendingPurchaseValidation(purchaseValidationParams.purchaseToken, it))
                } catch (e: Exception) {
                    // Failing to store the pending validation is not fatal
                }
            }
        }

        private fun removeRetryResourceId(purchaseValidationParams: PurchaseValidationParams) {
            getResourceId(purchaseValidationParams)?.let {
                try {
                    Preferences.removePendingPurchaseValidations(
                        PendingPurchaseValidation(purchaseValidationParams.purchaseToken, it))
                } catch (e: Exception) {
                    // Failing to remove the pending validation is not fatal
                }
            }
        }
    }

    /**
     * This wrapper is an opportunity for the caller of [ValidatePurchaseSource] to
     * decide when `params` should be created. This has two advantages, a) you
     * only create params if you absolutely need them, and b) you have to decide
     * for yourself if this operation throws an exception.
     *
     * For a) see [DefaultPurchaseValidationParamsSupplier].
     */
    interface PurchaseValidationParamsSupplier {
        @Throws(IllegalArgumentException::class)
        operator fun invoke(): PurchaseValidationParams
    }

    /**
     * Decides the params type from consumability. Consumables need a publication id: either the
     * issue id, or a resource id stored from an earlier pending validation.
     */
    class DefaultPurchaseValidationParamsSupplier private constructor(
        private val purchase: Purchase,
        private val isConsumable: Boolean,
        private val publicationIdSupplier: () -> String?
    ) : PurchaseValidationParamsSupplier {

        constructor(purchase: Purchase, product: h15,
                    issueIdentifier: IssueIdentifier
        ) : this(
            purchase, isConsumable(product), issueIdentifier::issueId
        )

        constructor(purchase: Purchase, product: InAppProduct) : this(
            purchase, isConsumable(product), { resolvePendingValidationResourceId(purchase.purchaseToken) }
        )

        @Throws(IllegalArgumentException::class)
        override fun invoke(): PurchaseValidationParams =
            if (isConsumable) {
                ProductPurchaseValidationParams(
                    purchase.packageName,
                    purchase.purchaseToken,
                    purchase.a(),
                    publicationIdSupplier()
                        ?: throw IllegalArgumentException("Consumable purchase requires publication id")
                )
            } else {
                SubscriptionPurchaseValidationParams(purchase.packageName, purchase.purchaseToken, purchase.a())
            }
    }

    class ConfigActiveTitleProductIdsConverter(private val productType: String,
                                               private val issueIdentifier: IssueIdentifier) :
        id4<List<InAppProduct>, q36<List<String>>> {

        /**
         * Keeps the names of active products that match the type and contain this issue's title.
         * Products with a null name are dropped.
         */
        override fun apply(upstream: wc4<List<InAppProduct>>): q36<List<String>> = sd4(upstream
            .l { inAppProducts: List<InAppProduct> ->
                inAppProducts
                    .filter { it.active }
                    .filter { purchaseTypeToProductType(it.purchaseType) == productType }
                    .filter { issueIdentifier.titleId in it.titleIds }
                    .mapNotNull { it.productName }
            })
    }
}
