package se.synenia.media.reader.launchflow

import java.util.concurrent.CancellationException
import se.synenia.media.reader.launchflow.steps.Step
import unnamed.Logger

/**
 * Executes the step; cancellation is rethrown, any other failure is only logged.
 */
internal suspend fun runStartStep(step: Step) {
    try {
        step.execute()
    } catch (e: CancellationException) {
        // Cancellation must propagate so the coroutine actually stops; the general Exception catch
        // below would otherwise swallow it.
        throw e
    } catch (e: Exception) {
        Logger.error("Execution of step $step failed.", e)
    }
}
