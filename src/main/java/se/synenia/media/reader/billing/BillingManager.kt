/*
 * Wraps the Play Billing client in RxJava: each asynchronous billing call (connect, query products
 * or purchases, launch a purchase flow, acknowledge or consume) becomes a Single, Completable or
 * Observable through a small OnSubscribe class that stores its emitter and finishes it from the
 * billing callback. Every purchase goes through server validation (ValidatePurchaseSource) and
 * then acknowledgement or consumption, chained with andThen so the store call happens only after
 * validation succeeds. One UpdateListenerDelegate is the client's listener; a running purchase
 * flow swaps itself in and hands unrelated purchases back to the default listener, which feeds the
 * pipeline built in init. Configured products are read from the first value of the configuration
 * stream, and validations that fail for a retryable reason are kept in Preferences by purchase
 * token so a later pass can find their resource id.
 */
package se.synenia.media.reader.billing

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableConverter
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiConsumer
import io.reactivex.rxjava3.functions.Cancellable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.ArrayList
import java.util.Objects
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
import timber.log.Timber

/**
 * Callers reach the manager through instance; the private constructor means a new one is built
 * only when none exists yet or the current one's client has been closed by release.
 */
class BillingManager private constructor() {

    companion object {
        const val MANAGE_SUBSCRIPTIONS_URL = "https://play.google.com/store/account/subscriptions"

        /**
         * Holds the current manager; it stays null until the first read of instance.
         */
        private val instanceHolder = AtomicReference<BillingManager?>(null)

        @JvmStatic
        val instance: BillingManager
            get() {
                // Lock-free get-or-create: if two threads both see a released manager and build a
                // new one, only one compareAndSet wins, and the other loops, rereads and returns
                // the winner's instance.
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
         * A manager whose client was never built counts as live, so this check never forces the
         * lazy client into existence; it is released only when it is null or its built client is
         * CLOSED.
         */
        private fun isReleased(billingManager: BillingManager?): Boolean {
            return billingManager == null ||
                    (billingManager.clientDelegate.isInitialized() &&
                    billingManager.client.connectionState == BillingClient.ConnectionState.CLOSED)
        }

        private fun isConsumable(product: ProductDetails): Boolean {
            return isConsumableProductType(product.productType)
        }

        /**
         * Only "subscription" maps to "subs"; every other value, including null, maps to "inapp".
         */
        private fun purchaseTypeToProductType(purchaseType: String?): String =
            when (purchaseType) {
                "subscription" -> "subs"
                else -> "inapp"
            }

        private fun isConsumable(product: InAppProduct) =
            isConsumableProductType(purchaseTypeToProductType(product.purchaseType))

        /**
         * Any type other than "subs" counts as consumable, so an unknown purchase type is consumed
         * rather than acknowledged.
         */
        private fun isConsumableProductType(productType: String) =
            productType != "subs"

        /**
         * Returns the emitter only while its subscriber is still attached, so billing callbacks
         * that arrive after disposal are dropped instead of signalling a finished stream.
         */
        private fun <T : Any> validOrNull(disposable: SingleEmitter<T>?): SingleEmitter<T>? {
            return if (disposable == null || disposable.isDisposed) null
            else disposable
        }

        private fun validOrNull(disposable: CompletableEmitter?): CompletableEmitter? {
            return if (disposable == null || disposable.isDisposed) null
            else disposable
        }

        private fun <T : Any> validOrNull(disposable: ObservableEmitter<T>?): ObservableEmitter<T>? {
            return if (disposable == null || disposable.isDisposed) null
            else disposable
        }

        /**
         * Finds the resource id stored for this token by a retryable validation failure; null when
         * nothing was stored, which makes consumable params fail in
         * DefaultPurchaseValidationParamsSupplier.invoke.
         */
        private fun resolvePendingValidationResourceId(purchaseToken: String): String? {
            val pendingResourceIds = Preferences.getPendingPurchaseValidations()
            return pendingResourceIds.firstOrNull { it.purchaseToken == purchaseToken }?.resourceId
        }
    }

    /**
     * The source the init pipeline subscribes to; it receives purchase updates whenever no
     * purchase flow has swapped itself into the delegate.
     */
    private val defaultPurchasesUpdatedListener = DefaultPurchasesUpdatedListener()
    /**
     * This delegate, not the default listener, is what the client is given, so
     * LaunchBillingFlowSource can swap the real receiver while a flow runs.
     */
    private val listenerDelegate = UpdateListenerDelegate(defaultPurchasesUpdatedListener)

    /**
     * Built on the first read of client; release and isReleased call isInitialized first so they
     * never create it. Pending purchases are enabled for one-time products.
     */
    private val clientDelegate = lazy<BillingClient> {
        val context = SyneniaReaderApplication.context
        val pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
        BillingClient.newBuilder(context).setListener(listenerDelegate)
            .enablePendingPurchases(pendingPurchasesParams).build()
    }
    private val client: BillingClient by clientDelegate

    /**
     * Shared by every call path; each wraps it with Completable.create and waits on it through
     * delaySubscription before touching the client.
     */
    private val connectionEnsurer by lazy { ConnectionEnsurer(client) }

    /**
     * Set when the initiatePurchaseFlow result is subscribed and cleared in its doFinally on
     * success, error or dispose.
     */
    private val purchaseInProgress = AtomicBoolean(false)
    fun isPurchaseInProgress() = purchaseInProgress.get()

    /**
     * Disposed only by release, which stops the default update pipeline.
     */
    private var defaultUpdatesDisposable: Disposable? = null

    init {
        // Purchases reported outside of a purchase flow are validated and acknowledged here
        val purchaseUpdates = Observable.create(defaultPurchasesUpdatedListener).observeOn(Schedulers.computation())
        // For each update batch, reads the first configuration value; with no configured products
        // the batch is ignored.
        val validateUpdates = Function { purchases: List<Purchase> ->
            val inAppProducts = ConfigurationRepositoryFactory.repo.configStream.map { it.inAppProducts }
            inAppProducts.firstOrError().flatMapCompletable(Function<List<InAppProduct>, CompletableSource> { products ->
                if (products.isEmpty()) {
                    return@Function Completable.complete()
                }
                // Pairs each purchase with the first configured product whose productName it
                // contains; purchases matching no product are skipped.
                val matchedPurchases = purchases.mapNotNull { purchase ->
                    products.firstOrNull { purchase.products.contains(it.productName) }?.let { purchase to it }
                }
                // These params take the resource id from Preferences, so a consumable with no
                // stored pending validation fails with IllegalArgumentException and is neither
                // validated nor consumed on this path.
                val validations = matchedPurchases.map { (purchase, product) ->
                    val validation = Completable.create(
                        ValidatePurchaseSource(DefaultPurchaseValidationParamsSupplier(purchase, product))
                    ).subscribeOn(Schedulers.io())
                    val acknowledgement = Completable.create(
                        AcknowledgeOrConsumePurchaseSource(client, purchaseTypeToProductType(product.purchaseType), purchase)
                    )
                    // onErrorComplete keeps one failing purchase from ending the merge and,
                    // through flatMapCompletable, the long-lived update subscription.
                    validation.andThen(acknowledgement).onErrorComplete()
                }
                Completable.merge(validations)
            })
        }
        // Batches run concurrently through flatMapCompletable; the subscription lives until
        // release disposes it.
        defaultUpdatesDisposable = purchaseUpdates.flatMapCompletable(validateUpdates).subscribe()
    }

    /**
     * Emits true when any configured product maps to "subs", whether or not it is active; computed
     * from the first configuration value only.
     */
    fun appHasSubscriptions(): Single<Boolean> {
        val subsAvailable = ConfigurationRepositoryFactory.repo.configStream.map { it.inAppProducts }
            .map { inAppProducts: List<InAppProduct> ->
                inAppProducts
                    .any { purchaseTypeToProductType(it.purchaseType) == "subs" }
            }
        return subsAvailable.firstOrError().subscribeOn(Schedulers.computation())
    }

    fun initiatePurchaseFlow(activity: Activity, issueIdentifier: IssueIdentifier, product: ProductDetails,
                             offerToken: String?): Single<PurchaseResult> {
        // The connection is established on an io thread and must complete before the flow starts,
        // because delaySubscription subscribes the billing flow only after clientReady finishes.
        val clientReady = Completable.create(connectionEnsurer).subscribeOn(Schedulers.io())
        val source = LaunchBillingFlowSource(client, listenerDelegate, activity, product, offerToken)
        // launchBillingFlow needs the Activity on the main thread, hence the scheduler.
        val billingFlow = Single.create(source).subscribeOn(AndroidSchedulers.mainThread())
        val purchases = billingFlow.delaySubscription(clientReady)
        val toIterable = Function { purchaseList: List<Purchase> -> purchaseList }
        Objects.requireNonNull(toIterable, "mapper is null")
        val purchaseItems = purchases.flattenAsObservable(toIterable)
        // For each purchase from the flow, validates using the issue id as publication id, then
        // acknowledges or consumes using the product's own type; the PurchaseResult is emitted
        // only after both complete.
        val validatePurchase = Function { purchase: Purchase ->
            val supplier = DefaultPurchaseValidationParamsSupplier(purchase, product, issueIdentifier)
            val validation = Completable.create(ValidatePurchaseSource(supplier)).subscribeOn(Schedulers.io())
            val acknowledgement = Completable.create(AcknowledgeOrConsumePurchaseSource(client, product.productType, purchase))
            val validated = validation.andThen(acknowledgement)
            Single.just(PurchaseResult(product, purchase, issueIdentifier)).delaySubscription(validated)
        }
        // Purchases are handled one at a time; with tillTheEnd true, errors are held until all are
        // processed. firstOrError then yields the first result for this product; if none arrives
        // it fails with the held error, or with NoSuchElementException when there was none.
        val results = purchaseItems.concatMapSingleDelayError(validatePurchase, true)
            .filter { result: PurchaseResult -> result.purchase.products.contains(product.productId) }
        val purchaseResult = results.firstOrError()
        val inProgressMarked = purchaseResult.doOnSubscribe(Consumer { _: Disposable -> purchaseInProgress.set(true) })
        return inProgressMarked.doFinally { purchaseInProgress.set(false) }
    }

    /**
     * Re-runs validation and acknowledgement for purchases the store still reports, using the
     * configured products to decide type and params; finishes immediately when no products are
     * configured.
     */
    fun processOutstandingPurchases(): Completable {
        val inAppProducts = ConfigurationRepositoryFactory.repo.configStream.map { it.inAppProducts }
        return inAppProducts.firstOrError().flatMapCompletable(Function<List<InAppProduct>, CompletableSource> { products ->
            if (products.isEmpty()) {
                return@Function Completable.complete()
            }
            val clientReady = Completable.create(connectionEnsurer)
            val nonConsumedPurchases =
                Single.create(QueryNonConsumedPurchasesSource(client)).onErrorReturnItem(emptyList<Purchase>())
            val subscriptionPurchases =
                Single.create(QuerySubscriptionsSource(client)).onErrorReturnItem(emptyList<Purchase>())
            // The two queries run in sequence and their lists are collected into one; for example
            // two in-app purchases and one subscription give a list of three.
            val concatenated = Single.concatArray(nonConsumedPurchases, subscriptionPurchases)
            val collector = BiConsumer { results: ArrayList<Purchase>, new: List<Purchase> ->
                results.addAll(new)
            }
            Objects.requireNonNull(collector, "collector is null")
            val outstandingPurchases = concatenated.collect({ ArrayList<Purchase>() }, collector)
                .map { results: ArrayList<Purchase> -> results }
            val toIterable = Function { results: ArrayList<Purchase> -> results }
            Objects.requireNonNull(toIterable, "mapper is null")
            // Both queries start only after the connection completes; a connection error fails the
            // whole Completable.
            val purchaseItems = outstandingPurchases.delaySubscription(clientReady).flattenAsObservable(toIterable)
            // A purchase with no matching configured product is skipped; the rest are validated
            // and then acknowledged or consumed.
            val validatePurchase = Function<Purchase, CompletableSource> { purchase ->
                val product = products
                    .firstOrNull { purchase.products.contains(it.productName) }
                    ?: return@Function Completable.complete()
                val validation = Completable.create(
                    ValidatePurchaseSource(DefaultPurchaseValidationParamsSupplier(purchase, product))
                ).subscribeOn(Schedulers.io())
                val acknowledgement = Completable.create(
                    AcknowledgeOrConsumePurchaseSource(client, purchaseTypeToProductType(product.purchaseType), purchase)
                )
                validation.andThen(acknowledgement)
            }
            // Purchases are processed one at a time; a failure does not stop the rest, and the
            // first error is reported after all have run.
            purchaseItems.concatMapCompletableDelayError(validatePurchase)
        }).subscribeOn(Schedulers.io())
    }

    /**
     * Returns store details for active "inapp" products of the issue's title; an empty id list
     * returns at once without connecting the client.
     */
    fun queryAvailableConsumableDetails(issueIdentifier: IssueIdentifier): Single<List<ProductDetails>> {
        val inAppProducts = ConfigurationRepositoryFactory.repo.configStream.map { it.inAppProducts }
        val activeProductIds = ConfigActiveTitleProductIdsConverter("inapp", issueIdentifier).apply(inAppProducts)
        return activeProductIds.flatMap(Function<List<String>, SingleSource<List<ProductDetails>>> { productIds ->
            if (productIds.isEmpty()) return@Function Single.just(emptyList<ProductDetails>())
            val clientReady = Completable.create(connectionEnsurer)
            Single.create(QueryProductDetailsSource(client, "inapp", productIds)).delaySubscription(clientReady)
        })
    }

    /**
     * Same lookup for "subs" products, then reduces each product's offers to a list of
     * SubscriptionOffer.
     */
    fun queryAvailableSubscriptionDetails(issueIdentifier: IssueIdentifier): Single<List<SubscriptionOffer>> {
        val inAppProducts = ConfigurationRepositoryFactory.repo.configStream.map { it.inAppProducts }
        val activeProductIds = ConfigActiveTitleProductIdsConverter("subs", issueIdentifier).apply(inAppProducts)
        return activeProductIds.flatMap(Function<List<String>, SingleSource<List<SubscriptionOffer>>> { productIds ->
            if (productIds.isEmpty()) return@Function Single.just(emptyList<SubscriptionOffer>())
            val clientReady = Completable.create(connectionEnsurer)
            // Worked case: a product whose base plan has offers A and B, both with a perpetual
            // phase, where only B isComplex, yields one SubscriptionOffer with B; if neither is
            // complex, the last one, B, is chosen. Offers without a perpetual phase drop out, and
            // a product with null offer details adds nothing.
            Single.create(QueryProductDetailsSource(client, "subs", productIds)).delaySubscription(clientReady)
                .map { detail: List<ProductDetails> ->
                    // Only offers with a perpetual pricing phase, one per group, preferring complex ones
                    detail.mapNotNull { d ->
                        d.subscriptionOfferDetails?.flatMap { o ->
                            o.pricingPhases.pricingPhaseList
                                .takeIf { it.isNotEmpty() }
                                ?.filter { f -> f.isPerpetual() }
                                ?.takeIf { it.isNotEmpty() }
                                ?.let { listOf(o) } ?: emptyList()
                        }
                            ?.groupBy { o -> o.basePlanId }
                            ?.mapValues { (_, o) ->
                                o.firstOrNull { f -> f.isComplex() } ?: o.last()
                            }
                            ?.map { (_, offerDetail) ->
                                SubscriptionOffer(d, offerDetail)
                            }
                    }.flatten()
                }
        })
    }

    /**
     * Ends the client connection, which leaves the client state CLOSED (3), so that isReleased
     * reports it released. Calling this again does nothing once the state is CLOSED.
     */
    fun release() {
        if (clientDelegate.isInitialized() && client.connectionState != BillingClient.ConnectionState.CLOSED) {
            client.endConnection()
            // Disposing the init pipeline also disposes the default listener's emitter, so any
            // later updates are dropped by validOrNull.
            defaultUpdatesDisposable?.dispose()
        }
    }

    /**
     * One instance per subscription; it is itself the acknowledge and consume callback and
     * completes the emitter stored at subscribe time.
     */
    class AcknowledgeOrConsumePurchaseSource(
        private val client: BillingClient,
        private val productType: String,
        private val purchase: Purchase
    ) : CompletableOnSubscribe, AcknowledgePurchaseResponseListener, ConsumeResponseListener {

        private var emitter: CompletableEmitter? = null

        private fun processResult(result: BillingResult) {
            val emitter = validOrNull(emitter) ?: return
            if (result.isOK()) {
                emitter.onComplete()
                return
            }
            emitter.onError(result.asException())
        }

        override fun onAcknowledgePurchaseResponse(result: BillingResult) {
            processResult(result)
        }

        override fun onConsumeResponse(result: BillingResult, token: String) {
            processResult(result)
        }

        override fun subscribe(emitter: CompletableEmitter) {
            // A purchase that is already acknowledged completes without any store call, whatever
            // its type.
            if (purchase.isAcknowledged) {
                emitter.onComplete()
                return
            }
            // Pending or unspecified purchases fail here rather than being sent to the store.
            if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                emitter.onError(IllegalStateException("Cannot acknowledge purchase in state[${purchase.purchaseState}]"))
                return
            }
            // Stored before the asynchronous call so the callback can find it.
            this.emitter = emitter
            // "inapp" is consumed, which also makes the product purchasable again; "subs" is
            // acknowledged. Callers in this class pass types from ProductDetails or
            // purchaseTypeToProductType.
            when (productType) {
                "inapp" -> {
                    // Completable.create catches a throw from subscribe and delivers it as
                    // onError.
                    val purchaseToken = purchase.purchaseToken
                        ?: throw IllegalArgumentException("Purchase token must be set")
                    client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(), this)
                }
                "subs" -> {
                    val purchaseToken = purchase.purchaseToken
                        ?: throw IllegalArgumentException("Purchase token must be set")
                    client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build(), this)
                }
                else -> emitter.onError(UnsupportedOperationException("Product type not handled: $productType"))
            }
        }
    }

    /**
     * Queries the in-app purchases the store still reports as owned.
     */
    class QueryNonConsumedPurchasesSource(client: BillingClient) :
        QueryPurchasesSource(client, "inapp")

    class QuerySubscriptionsSource(client: BillingClient) :
        QueryPurchasesSource(client, "subs") {

        /**
         * Checks the subscriptions feature first; when unsupported it errors without querying, and
         * processOutstandingPurchases turns that error into an empty list.
         */
        override fun subscribe(emitter: SingleEmitter<List<Purchase>>) {
            val billingResult = client.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
            if (billingResult.isOK()) {
                super.subscribe(emitter)
                return
            }
            emitter.onError(billingResult.asException())
        }
    }

    class QueryProductDetailsSource(
        private val client: BillingClient,
        private val productType: String,
        private val productIds: List<String>
    ) : SingleOnSubscribe<List<ProductDetails>>, ProductDetailsResponseListener {
        private var emitter : SingleEmitter<List<ProductDetails>>? = null

        /**
         * All ids are queried in one request with the same product type; the emitter is stored
         * before the asynchronous call.
         */
        override fun subscribe(emitter: SingleEmitter<List<ProductDetails>>) {
            this.emitter = emitter
            val productList = productIds.map { productId ->
                QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(productType).build()
            }
            client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(productList).build(), this)
        }

        /**
         * An OK result is emitted as returned, including an empty list when no id is known to the
         * store.
         */
        override fun onProductDetailsResponse(
            billingResult: BillingResult,
            list: List<ProductDetails>
        ) {
            val emitter = validOrNull(emitter) ?: return

            if (billingResult.isOK()) {
                emitter.onSuccess(list)
            } else {
                emitter.onError(billingResult.asException())
            }
        }
    }

    abstract class QueryPurchasesSource(
        val client: BillingClient,
        private val productType: String
    ) : SingleOnSubscribe<List<Purchase>>, PurchasesResponseListener {

        private var emitter : SingleEmitter<List<Purchase>>? = null

        /**
         * Stores the emitter before the asynchronous query so the response can find it.
         */
        override fun subscribe(emitter: SingleEmitter<List<Purchase>>) {
            this.emitter = emitter
            val productType = this.productType
            if (productType == null) {
                throw IllegalArgumentException("Product type must be set")
            }
            client.queryPurchasesAsync(productType, this)
        }

        override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>) {
            val emitter = validOrNull(emitter) ?: return

            if (billingResult.isOK()) {
                emitter.onSuccess(purchases)
            } else {
                emitter.onError(billingResult.asException())
            }
        }
    }

    /**
     * While subscribed it replaces the delegate's listener, so purchase updates from this flow
     * reach it instead of the default pipeline.
     */
    class LaunchBillingFlowSource(
        private val client: BillingClient,
        private val listenerDelegate: UpdateListenerDelegate,
        private val activity: Activity,
        private val product: ProductDetails,
        private val offerToken: String?
    ) : SingleOnSubscribe<List<Purchase>>, PurchasesUpdatedListener, Cancellable {

        private var defaultListener : PurchasesUpdatedListener? = null
        private var emitter : SingleEmitter<List<Purchase>>? = null

        override fun cancel() {
            listenerDelegate.swapListener(defaultListener)
        }

        override fun subscribe(emitter: SingleEmitter<List<Purchase>>) {
            this.emitter = emitter
            // The previous listener, normally the default one, is kept both to restore it and to
            // forward purchases this flow does not claim.
            defaultListener = listenerDelegate.swapListener(this)
            // RxJava runs this cancellable on dispose and after the success or error signal, so
            // the previous listener is restored whichever way the flow ends.
            emitter.setCancellable(this)

            val productParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product)
            // With a null or empty token, only the product details are set.
            if (!offerToken.isNullOrEmpty()) {
                productParamsBuilder.setOfferToken(offerToken)
            }
            val flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(listOf(productParamsBuilder.build())).build()
            val billingResult = client.launchBillingFlow(activity, flowParams)

            // The throw becomes onError through Single.create, and the cancellable set above
            // restores the listener.
            if (!billingResult.isOK()) {
                throw billingResult.asException()
            }
        }

        override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
            val emitter = validOrNull(emitter)

            if (billingResult.isOK()) {
                if (list.isNullOrEmpty()) {
                    emitter?.onError(IllegalStateException("No purchases received in Billing flow"))
                    return
                }
                // Splits the update: true holds purchases that are PURCHASED and contain this
                // product, false holds everything else. For example, one purchased and one pending
                // purchase of this product go one to the emitter and one to the default listener.
                val selfUpdatedPurchases = list.groupBy { purchase -> purchase.purchaseState == Purchase.PurchaseState.PURCHASED && purchase.products.contains(product.productId) }
                val relevantPurchases = selfUpdatedPurchases[true]
                val defaultUpdatePurchases = selfUpdatedPurchases[false]
                if (!relevantPurchases.isNullOrEmpty()) {
                    emitter?.onSuccess(relevantPurchases)
                } else {
                    emitter?.onError(IllegalStateException("No relevant purchases received in Billing flow"))
                }
                if (!defaultUpdatePurchases.isNullOrEmpty()) {
                    try {
                        // The default listener filters to PURCHASED purchases itself; its
                        // exceptions are logged so they cannot affect this flow's result.
                        defaultListener?.onPurchasesUpdated(billingResult, ArrayList(defaultUpdatePurchases))
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }
            } else {
                // A non-OK result, such as the user cancelling, ends the flow with the exception
                // from asException.
                emitter?.onError(billingResult.asException())
            }
        }
    }

    /**
     * Keeps a single emitter, set when the init pipeline subscribes; a later subscription would
     * replace it.
     */
    class DefaultPurchasesUpdatedListener : ObservableOnSubscribe<List<Purchase>>, PurchasesUpdatedListener {
        private var emitter : ObservableEmitter<List<Purchase>>? = null

        override fun onPurchasesUpdated(
            billingResult: BillingResult,
            purchases: List<Purchase>?
        ) {
            val emitter = validOrNull(emitter) ?: return
            // Failed results are ignored; only PURCHASED purchases are emitted, and nothing is
            // emitted when the filter leaves none, so pending purchases wait for a later update.
            if (!billingResult.isOK()) { return }

            val emittablePurchases = purchases
                ?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            if (!emittablePurchases.isNullOrEmpty()) { emitter.onNext(emittablePurchases) }
        }

        override fun subscribe(emitter: ObservableEmitter<List<Purchase>>) {
            this.emitter = emitter
        }
    }

    /**
     * The AtomicReference lets the main-thread swap in LaunchBillingFlowSource and billing
     * callbacks see a consistent listener; listener exceptions are logged and not passed back to
     * the billing client.
     */
    class UpdateListenerDelegate(defaultListener: PurchasesUpdatedListener) : PurchasesUpdatedListener {

        private val listener = AtomicReference<PurchasesUpdatedListener?>(defaultListener)

        override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
            try {
                listener.get()?.onPurchasesUpdated(billingResult, list)
            } catch (e: Exception) {
                Timber.e(e)
            }
        }

        /**
         * Returns the previous listener so the caller can restore it; setting null makes updates
         * be ignored.
         */
        fun swapListener(newListener: PurchasesUpdatedListener?): PurchasesUpdatedListener? = listener.getAndSet(newListener)
    }

    /**
     * Hands itself as a Runnable to ApiRequestHandler.postRequest; run does the blocking
     * validation call and finishes the emitter.
     */
    class ValidatePurchaseSource(
        private val paramsSupplier : PurchaseValidationParamsSupplier
    ) : CompletableOnSubscribe, Runnable {

        private var emitter : CompletableEmitter? = null

        override fun subscribe(emitter: CompletableEmitter) {
            this.emitter = emitter
            ApiRequestHandler.postRequest(this)
        }

        override fun run() {
            // If the subscriber is gone before run starts, nothing is validated and Preferences is
            // left untouched.
            val emitter: CompletableEmitter = validOrNull(emitter) ?: return
            var purchaseValidationParams : PurchaseValidationParams? = null
            var retryLater = false
            try {
                // The params are built inside the try, so a supplier IllegalArgumentException,
                // such as a missing publication id, becomes an error and is recorded in
                // Crashlytics.
                purchaseValidationParams = paramsSupplier()
                val apiEmptyResponse: ApiEmptyResponse =
                    RepositoryFactory.obtainRepo().validatePurchase(purchaseValidationParams)

                if (apiEmptyResponse.indicatesSuccess()) {
                    emitter.onComplete()
                } else {
                    val exception = PurchaseValidationException(
                        "Failed to validate purchase: " + apiEmptyResponse.error,
                        apiEmptyResponse.error)
                    emitter.onError(exception)
                    // Only a rejected validation is final, other failures are kept for a later attempt
                    retryLater = apiEmptyResponse.error !is HttpError.PurchaseValidationFailedError
                }
            } catch (e: Exception) {
                if (e is IllegalArgumentException) Crashlytics.recordException(e)
                val exception = PurchaseValidationException("Failed to validate purchase: " + e.message, e)
                emitter.onError(exception)
            } finally {
                // Outcome trace: success or PurchaseValidationFailedError removes the stored
                // entry, any other HttpError saves it for a later attempt.
                purchaseValidationParams?.let {
                    if (retryLater) saveRetryResourceId(it) else removeRetryResourceId(it)
                }
            }
        }

        /**
         * Only product params carry a resource id, so subscription validations are never stored
         * for retry.
         */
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
     * The publication id is supplied lazily so it is resolved only inside
     * ValidatePurchaseSource.run: from the issue in a purchase flow, or from the stored pending
     * validation on the update and outstanding-purchase paths.
     */
    class DefaultPurchaseValidationParamsSupplier private constructor(
        private val purchase: Purchase,
        private val isConsumable: Boolean,
        private val publicationIdSupplier: () -> String?
    ) : PurchaseValidationParamsSupplier {

        constructor(purchase: Purchase, product: ProductDetails,
                    issueIdentifier: IssueIdentifier
        ) : this(
            purchase, isConsumable(product), { issueIdentifier.issueId }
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
                    purchase.products,
                    publicationIdSupplier()
                        ?: throw IllegalArgumentException("Consumable purchase requires publication id")
                )
            } else {
                SubscriptionPurchaseValidationParams(purchase.packageName, purchase.purchaseToken, purchase.products)
            }
    }

    /**
     * Worked case: with productType "inapp", a configuration of an active in-app product for this
     * title, an inactive one and an active subscription yields just the first product's name;
     * products with a null name are dropped, and only the first configuration value is used.
     */
    class ConfigActiveTitleProductIdsConverter(private val productType: String,
                                               private val issueIdentifier: IssueIdentifier) :
        ObservableConverter<List<InAppProduct>, Single<List<String>>> {

        override fun apply(upstream: Observable<List<InAppProduct>>): Single<List<String>> = upstream
            .map { inAppProducts: List<InAppProduct> ->
                inAppProducts
                    .filter { it.active }
                    .filter { purchaseTypeToProductType(it.purchaseType) == productType }
                    .filter { issueIdentifier.titleId in it.titleIds }
                    .mapNotNull { it.productName }
            }.firstOrError()
    }
}
