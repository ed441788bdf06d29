/*
 * Runs the app's launch steps one at a time as an Orbit container tied to the process lifecycle.
 * Construction builds the default steps into a Flowing state and starts the first one. Each
 * started step reports back through a StepCompletionHandler. A cancelled step moves the flow to
 * Interrupted, which is resumed the next time the process reaches STARTED. A step that finishes or
 * fails is disposed, and then the flow advances to the next step. resumeFromFinished restarts a
 * Finished flow with a separate set of steps.
 */
package se.synenia.media.reader.launchflow

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.repeatOnLifecycle
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.koin.core.annotation.Single
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.annotation.OrbitExperimental
import org.orbitmvi.orbit.container
import se.synenia.media.reader.base.generic.lifecycle.whileStateAtLeast
import se.synenia.media.reader.launchflow.steps.Step
import timber.log.Timber

@OptIn(OrbitExperimental::class)
@Single(binds = [LaunchFlowContainer::class], createdAtStart = true)
class DefaultLaunchFlowContainer(private val launchFlowFactory: LaunchFlowFactory) : LaunchFlowContainer,
    ContainerHost<LaunchFlowState, LaunchFlowSideEffect> {

    /**
     * The process-wide lifecycle is used, so steps follow the whole app going to and from the
     * foreground rather than any single screen.
     */
    private val lifecycle = ProcessLifecycleOwner.get().lifecycle
    private val lifecycleContainerScope = lifecycle.coroutineScope

    override val container: Container<LaunchFlowState, LaunchFlowSideEffect> =
        lifecycleContainerScope.container<LaunchFlowState, LaunchFlowSideEffect>(
            initialState = LaunchFlowState.Initializing
        )

    val stateFlow: StateFlow<LaunchFlowState>
        get() = container.stateFlow

    init {
        if (stateFlow.value == LaunchFlowState.Initializing) {
            intent {
                reduce {
                    // Index 0 selects the first step, which is started while the new state is
                    // being built.
                    LaunchFlowState.Flowing(launchFlowFactory.buildDefaultLaunchFlowSteps(), 0).also {
                        it.startCurrentStep()
                    }
                }
            }
        }

        // Resumes an interrupted flow each time the lifecycle reaches STARTED
        lifecycleContainerScope.launch {
            // repeatOnLifecycle runs this block again on every return to STARTED, so a flow
            // interrupted in the background picks up again.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                if (stateFlow.value is LaunchFlowState.Interrupted) {
                    resumeInterruptedFlow()
                }
            }
        }
    }

    private fun resumeInterruptedFlow() {
        intent {
            runOn<LaunchFlowState.Interrupted> {
                reduce {
                    state.toFlowing().also { it.startCurrentStep() }
                }
            }
        }
    }

    private fun Step.start() {
        // The job returned here gets its own completion handler on every start, so a step started
        // again after an interruption ends separately.
        lifecycle.whileStateAtLeast(minRequiredState, lifecycleContainerScope) {
            execute()
        }.invokeOnCompletion(
            StepCompletionHandler(this)
        )
    }

    private fun LaunchFlowState.Flowing.startCurrentStep() = currentStep?.start()

    fun proceedFrom(endedStep: Step) {
        intent {
            reduce {
                val current = state
                // Completions that no longer match the current step are ignored. For example, if
                // the flow has already moved on to step 2, a late end of step 1 leaves the state
                // as it is.
                if (current is LaunchFlowState.Flowing && current.currentStep == endedStep) {
                    current.toNextState().also { next ->
                        if (next is LaunchFlowState.Flowing) {
                            next.startCurrentStep()
                        }
                    }
                } else {
                    current
                }
            }
        }
    }

    override fun resumeFromFinished() {
        intent {
            runOn<LaunchFlowState.Finished> {
                reduce {
                    // The Finished state is rebuilt with the steps from
                    // buildFinishedLaunchFlowSteps, and the first of them is started.
                    state.toResumed(launchFlowFactory.buildFinishedLaunchFlowSteps()).also { it.startCurrentStep() }
                }
            }
        }
    }

    inner class StepCompletionHandler(private val step: Step) : (Throwable?) -> Unit {
        /**
         * This guards end() so that disposal and advancing happen at most once per handler.
         */
        private val ended = AtomicBoolean(false)

        override fun invoke(cause: Throwable?) {
            // A cancelled step interrupts the flow so it can be resumed later
            if (cause is CancellationException) {
                intent {
                    runOn<LaunchFlowState.Flowing> {
                        reduce {
                            state.toInterrupted()
                        }
                    }
                }
                return
            }

            // This check has to come after the cancellation check, because CancellationException
            // is itself an Exception. A failed step is logged and then treated like a finished
            // one.
            if (cause is Exception) {
                Timber.e("Step $step stopped with exception")
                end()
                return
            }

            if (cause == null) {
                end()
            }
        }

        fun end() {
            if (ended.compareAndSet(false, true)) {
                try {
                    step.onDispose()
                } catch (ex: Exception) {
                    Timber.e("Step $step failed disposal")
                } finally {
                    // The flow advances even when onDispose throws, so a bad disposal cannot stall
                    // the launch.
                    proceedFrom(step)
                }
            }
        }
    }
}
