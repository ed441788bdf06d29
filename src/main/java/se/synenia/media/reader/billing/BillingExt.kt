package se.synenia.media.reader.billing

import android.content.Context
import org.joda.time.Period
import se.synenia.media.reader.base.R
import se.synenia.media.reader.billing.exception.ItemAlreadyOwnedException
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails.PricingPhase
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails
import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * Map this [BillingResponse] to a throwable [Exception] describing the error.
 */
fun BillingResult.asException(): Exception {
    // Codes not listed here, including zero, fall through to a generic exception carrying the raw
    // code.
    return when (responseCode) {
        -2 ->
            UnsupportedOperationException("Billing feature not supported: $debugMessage")
        -1 ->
            IllegalStateException("Billing Service disconnected: $debugMessage")
        // A user cancel maps to CancellationException so callers can tell it apart from real
        // failures.
        1 ->
            CancellationException("Billing transaction was cancelled by the user: $debugMessage")
        2 ->
            IllegalStateException("Billing Service unavailable: $debugMessage")
        3 ->
            IllegalStateException("User billing error: $debugMessage")
        4 ->
            IllegalStateException("Product not available for purchase: $debugMessage")
        5 ->
            IllegalArgumentException("Incorrect API usage: $debugMessage")
        6 ->
            Exception("Fatal error: $debugMessage")
        // Already-owned gets its own exception type so callers can catch it separately.
        7 ->
            ItemAlreadyOwnedException(debugMessage)
        8 ->
            IllegalStateException("Item not owned by the user: $debugMessage")
        12 ->
            IOException("Network error: $debugMessage")
        else ->
            Exception("Billing error code[$responseCode]: $debugMessage")
    }
}

/**
 * Does this result indicate the operation was successful.
 */
fun BillingResult.isOK(): Boolean {
    return responseCode == 0
}

/**
 * Get the price of this subscription or null if there's no available subscription price.
 */
fun SubscriptionOfferDetails.getSubscriptionPrice(): String? {
    // Only the first phase with recurrence mode 1 counts, and null is returned when no phase has
    // that mode.
    return pricingPhases
        .pricingPhaseList // Remove the offer phase (if it exists) since that isn't the price of the subscription
        .filter { it.isPerpetual() }
        .map { it.formattedPrice }
        .firstOrNull()
}

/**
 * Get a period formatted in a human readable way, e.g. "One day", "Three years" etc.
 * Returns null if there's no available subscription period.
 */
fun SubscriptionOfferDetails.getSubscriptionReadablePeriod(context: Context): String? {
    return pricingPhases
        .pricingPhaseList // Remove the offer phase (if it exists) since that isn't the price of the subscription
        .filter { it.isPerpetual() }
        .map {
            // The billing period is an ISO 8601 duration string, for example "P1M" or "P1Y".
            Period.parse(it.billingPeriod)
        }
        .firstOrNull()
        ?.run {
            // Only the largest nonzero unit is shown, so "P1Y6M" reads as one year and the months
            // are dropped.
            val (pluralRes, quantity) = when {
                years > 0 -> Pair(R.plurals.years, years)
                months > 0 -> Pair(R.plurals.months, months)
                weeks > 0 -> Pair(R.plurals.weeks, weeks)
                else -> Pair(R.plurals.days, days)
            }
            // The quantity is passed twice, once to pick the plural form and once as the format
            // argument.
            context.resources.getQuantityString(pluralRes, quantity, quantity)
        }
}

/**
 * Does this subscription have a pricing phase with an offer?
 */
fun SubscriptionOfferDetails.isComplex(): Boolean {
    // More than one phase means an introductory offer phase precedes the recurring one.
    return pricingPhases.pricingPhaseList.size > 1
}

/**
 * Is this pricing phase part of a recurring price period?
 */
fun PricingPhase.isPerpetual(): Boolean {
    return recurrenceMode == 1
}
