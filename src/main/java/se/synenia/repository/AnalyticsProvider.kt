/*
 * Analytics hook the repository calls; its only event carries the server's numeric failure code.
 */
package se.synenia.repository

/**
 * Told when the server refuses a purchase the app reported, with the failure code.
 */
interface AnalyticsProvider {
    fun purchaseValidationFailed(errorCode: Int)
}
