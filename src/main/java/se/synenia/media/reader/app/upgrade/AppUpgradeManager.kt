package se.synenia.media.reader.app.upgrade

/**
 * Enables programmatic manual management of Google Play-based automatic upgrades.
 */
interface AppUpgradeManager {

    /**
     * Requests a flexible upgrade if one is available, ignoring the result.
     */
    fun requestFlexibleUpgrade(): Unit = requestFlexibleUpgrade { }

    /**
     * Requests an immediate upgrade if one is available, ignoring the result.
     */
    fun requestImmediateUpdate(): Unit = requestImmediateUpdate { }

    /**
     * If there is any upgrade request in progress, it will be cancelled.
     */
    fun cancel()

    /**
     * Requests a flexible upgrade if one is available.
     *
     * Result is notified to [listener] once available.
     */
    fun requestFlexibleUpgrade(listener: (Result) -> Unit)

    /**
     * Requests an immediate upgrade if one is available.
     *
     * Result is notified to [listener] once available.
     */
    fun requestImmediateUpdate(listener: (Result) -> Unit)

    /**
     * Describes result of upgrade.
     */
    enum class Result {

        // Returned when no upgrade is offered, so the request ends without any upgrade flow being
        // shown.
        NotAvailable,
        Cancelled,
        Failed,
        Upgraded,

    }
}
