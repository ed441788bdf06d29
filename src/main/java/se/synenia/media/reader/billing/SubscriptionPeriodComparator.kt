/*
 * Orders subscription offers by the length of their first recurring billing period, approximated
 * in days, ascending or descending. Offers without such a period sort last.
 */
package se.synenia.media.reader.billing

import org.joda.time.Period
import se.synenia.media.reader.billing.model.SubscriptionOffer

internal class SubscriptionPeriodComparator(private val ascending: Boolean) : Comparator<SubscriptionOffer> {

    /**
     * Using MAX when ascending and MIN when descending keeps null offers, and offers with no
     * recurring phase, at the end.
     */
    private val missingValue = if (ascending) Long.MAX_VALUE else Long.MIN_VALUE

    override fun compare(o1: SubscriptionOffer?, o2: SubscriptionOffer?): Int {
        fun SubscriptionOffer?.value() = getRelevantBillingPeriod(this) ?: missingValue
        return if (ascending) o1.value().compareTo(o2.value())
        else o2.value().compareTo(o1.value())
    }

    companion object {

        /**
         * Approximate a given subscriptions duration in days by trying to extract the relevant billing period.
         */
        private fun getRelevantBillingPeriod(offer: SubscriptionOffer?): Long? {
            return offer?.offer?.pricingPhases?.pricingPhaseList
                ?.filter { it.isPerpetual() }
                ?.map {
                    // The day count is an approximation: P1Y gives 365 and P1M gives 30, so P12M
                    // (360) sorts before P1Y.
                    val period = Period.parse(it.billingPeriod)
                    (period.years * 365L) +
                        (period.months * 30L) +
                        (period.weeks * 7L) +
                        (period.days * 1L)
                }
                ?.firstOrNull()
        }
    }
}
