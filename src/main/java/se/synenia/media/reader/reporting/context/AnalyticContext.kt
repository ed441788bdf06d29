package se.synenia.media.reader.reporting.context

import android.os.SystemClock

/**
 * Closing a context ends its lifetime; the registry drops it through the callback it passed in at
 * creation.
 */
interface AnalyticContext : AutoCloseable {
    /**
     * The handle that identifies this context. The format of this value is not for public users,
     * so it should only be used for identifying purposes with compatible services and libraries.
     */
    public val reportedId: String

    public fun runOncePerContext(block: AnalyticContext.() -> Unit)

    /**
     * onStop receives the context's reported id and the time spent in milliseconds, measured from
     * startTime to the matching stop.
     */
    public fun startTimeTracking(subject: String, startTime: Long = SystemClock.elapsedRealtime(), onStop: (String, Int) -> Unit)

    public fun stopTimeTracking(subject: String, stopTime: Long = SystemClock.elapsedRealtime())

    override fun close()
}
