/*
 * Logs the error, waits thirty seconds per attempt, e.g. 90000 ms for attempt 3, capped at
 * UnfinishedWorkDefaults.MAX_DELAY_MS, then always returns true.
 */
package unnamed

import kotlinx.coroutines.delay
import kotlin.math.min

public class UnfinishedWorkChecker(
    private val throwable: Throwable,
    private val attemptCount: Long
) {
    public suspend operator fun invoke(): Boolean {
        val logger: WorkLogger = WorkLogger.get()
        logger.error(throwable, UnfinishedWorkDefaults.TAG, "Cannot check for unfinished work")
        // Wait longer with each attempt, up to the maximum delay
        val sleepMs = min(
            attemptCount * 30 * 1000L,
            UnfinishedWorkDefaults.MAX_DELAY_MS
        )

        delay(sleepMs)
        return true
    }
}
