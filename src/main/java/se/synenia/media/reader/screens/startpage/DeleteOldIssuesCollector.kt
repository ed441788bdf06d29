/*
 * For each success model it receives, ignores the model's content and schedules a background
 * DeleteOldIssuesJob over the title ids cached at that moment.
 */
package se.synenia.media.reader.screens.startpage

import kotlinx.coroutines.flow.FlowCollector
import se.synenia.media.reader.database.TitleCache
import se.synenia.media.reader.job.DeleteOldIssuesJob
import se.synenia.media.reader.thread.Dispatch

private object DeleteOldIssuesCollector : FlowCollector<StartPageModel.Success> {
    override suspend fun emit(it: StartPageModel.Success) {
        // Delete old issues
        Dispatch.async.bg(DeleteOldIssuesJob(TitleCache.getTitleIds()))
    }
}
