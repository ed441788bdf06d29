/*
 * Extension functions that time article and replica-page reading on an AnalyticContext and send
 * the result to Analytics. Each start call registers a callback that logs the view with the
 * context id and time spent once the matching stop call arrives. Both start and stop turn their
 * data into a subject key and timestamp through TimeTrackingData.
 */
@file:JvmName("AnalyticContextHelper")

package se.synenia.media.reader.reporting.context

import se.synenia.media.reader.reporting.Analytics
import se.synenia.media.reader.reporting.model.ArticleViewData
import se.synenia.media.reader.reporting.model.ReplicaPagesViewData
import se.synenia.media.reader.reporting.model.TimeTrackingData

/**
 * Start statistics tracking for article reading.
 */
fun AnalyticContext.trackArticleViewStart(data: ArticleViewData) = startTimeTracking(data) { contextId, timeSpentMs ->
    Analytics.logArticleView(contextId, data.publication, data.article, timeSpentMs)
}

/**
 * Stop statistics tracking for article reading.
 */
fun AnalyticContext.trackArticleViewStop(data: ArticleViewData) = stopTimeTracking(data)

/**
 * Start statistics tracking for replica page reading.
 */
fun AnalyticContext.trackReplicaPagesViewStart(data: ReplicaPagesViewData) =
    startTimeTracking(data) { contextId, timeSpentMs ->
        Analytics.logReplicaPagesView(contextId, data.publication, timeSpentMs, *data.pages.toTypedArray())
    }

/**
 * Stop statistics tracking for replica page reading.
 */
fun AnalyticContext.trackReplicaPagesViewStop(data: ReplicaPagesViewData) = stopTimeTracking(data)

/**
 * Passes the data's own timestamp instead of the SystemClock.elapsedRealtime() default, so the
 * time recorded is when the view data was stamped, not when this call runs.
 */
private fun AnalyticContext.startTimeTracking(
    data: TimeTrackingData,
    onStop: (String, Int) -> Unit,
) = startTimeTracking(
    subject = data.key,
    startTime = data.timestampMillis,
    onStop = onStop,
)

/**
 * Stop is given only a subject key, so pass data whose key equals the one used at start.
 */
private fun AnalyticContext.stopTimeTracking(data: TimeTrackingData) =
    stopTimeTracking(subject = data.key, stopTime = data.timestampMillis)
