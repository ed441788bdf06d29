/*
 * Implements one analytic context that times named subjects and reports each duration, in whole
 * seconds, to the callback given when timing starts. startTimeTracking records a start per
 * subject, and stopTimeTracking or close removes it and reports through onStop, unless the times
 * are invalid or the duration is under two seconds. close stops every open tracker with the
 * current elapsedRealtime, then passes handleId to onClose. A finalizer logs a warning if close
 * never ran.
 */
package se.synenia.media.reader.reporting.context

import android.os.SystemClock

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import org.koin.core.annotation.Factory
import org.koin.core.annotation.InjectedParam
import org.koin.core.annotation.Scope

import timber.log.Timber

@Factory(binds = [AnalyticContext::class])
@Scope(AnalyticContext::class)
internal class DefaultAnalyticContext(
    @InjectedParam val handleId: String,
    @InjectedParam private val onClose: (String) -> Unit,
) : AnalyticContext {

    /**
     * A new random id per instance; it is passed to every onStop call as the context id and tags
     * the log lines.
     */
    override val reportedId: String = UUID.randomUUID().toString()
    private val timeTrackers: MutableMap<String, TrackerData> = ConcurrentHashMap()
    private val runOnceGuard = AtomicBoolean(true)
    private val closeGuard = AtomicBoolean(true)

    private fun stopAllTimeTrackers() {
        if (timeTrackers.isNotEmpty()) {
            // All trackers stopped together share one stop time, so startTime values must use the
            // elapsedRealtime millisecond clock for these durations to make sense.
            val stopTime = SystemClock.elapsedRealtime()
            val subjectIterator = timeTrackers.entries.iterator()
            while (subjectIterator.hasNext()) {
                val (subject, data) = subjectIterator.next()
                stopTimeTrackingInternal(stopTime = stopTime, subject = subject, trackerData = data)
                // Removing through the iterator leaves the map empty, so a later stop for any of
                // these subjects finds no tracker.
                subjectIterator.remove()
            }
        }
    }

    private fun stopTimeTrackingInternal(stopTime: Long, subject: String, trackerData: TrackerData?) {
        when {
            trackerData == null -> {
                Timber.w("[$reportedId] No previous time tracker found for $subject")
            }
            // A stop time equal to or before the start is rejected, for example start 5000 and
            // stop 5000.
            stopTime <= trackerData.startTime -> {
                Timber.w("[$reportedId] Invalid duration start time for $subject")
            }
            else -> {
                // toSeconds truncates: start 10000 and stop 11999 gives 1 second and is dropped,
                // while stop 12500 gives 2 seconds and is reported.
                val duration = TimeUnit.MILLISECONDS.toSeconds(stopTime - trackerData.startTime).toInt()
                if (duration < DURATION_MINIMUM_SECONDS) {
                    Timber.d("[$reportedId] Dropping $subject, total duration was $duration sec")
                } else {
                    trackerData.onStop(trackerData.contextId, duration)
                }
            }
        }
    }

    override fun close() {
        // Only the first close stops the trackers and calls onClose.
        if (closeGuard.getAndSet(false)) {
            stopAllTimeTrackers()
            onClose(handleId)
        }
    }

    fun finalize() {
        if (closeGuard.get()) {
            Timber.w("[$reportedId] AnalyticContext not closed!")
        }
    }

    override fun runOncePerContext(block: AnalyticContext.() -> Unit) {
        // The guard flips to false on the first call, so later blocks are skipped even if the
        // first one threw.
        if (runOnceGuard.getAndSet(false)) {
            block()
        }
    }

    override fun startTimeTracking(subject: String, startTime: Long, onStop: (String, Int) -> Unit) {
        // A second start for the same subject replaces the earlier tracker without reporting it.
        timeTrackers[subject] = TrackerData(contextId = reportedId, startTime = startTime, onStop = onStop)
    }

    override fun stopTimeTracking(subject: String, stopTime: Long) {
        stopTimeTrackingInternal(
            subject = subject,
            stopTime = stopTime,
            trackerData = timeTrackers.remove(subject),
        )
    }

    private data class TrackerData(
        val contextId: String,
        val startTime: Long,
        val onStop: (String, Int) -> Unit,
    )

    private companion object {
        private const val DURATION_MINIMUM_SECONDS = 2
    }
}
