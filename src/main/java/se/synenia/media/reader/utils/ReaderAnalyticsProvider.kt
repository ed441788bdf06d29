/*
 * Implements AnalyticsProvider for the reader and passes each purchase validation error code on to
 * a private helper unchanged.
 */
package se.synenia.media.reader.utils

import se.synenia.repository.AnalyticsProvider

object ReaderAnalyticsProvider : AnalyticsProvider {

    fun authenticationResponseParsingFailed(e: Exception) {
    }

    override fun purchaseValidationFailed(errorCode: Int) {
        sendPurchaseErrorAnalytics(errorCode)
    }

    private fun sendPurchaseErrorAnalytics(errorCode: Int) {
    }
}
