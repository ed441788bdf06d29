/*
 * Drives one banner component through an Orbit container that starts in Loading and sends
 * RenderBanner from its onCreate hook. Every action goes to a processor taken from this
 * presenter's Koin scope. That processor gets a ContainerHost over the container plus the banner
 * params, so it can change state and post side effects. Token updates from the EventBus come back
 * in as actions. onCleared undoes the registration, closes the Koin scope and cancels the
 * coroutine scope.
 */
package se.synenia.media.reader.widget.startpage.banner

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlow

import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.createScope
import org.koin.core.parameter.parametersOf
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.container

import se.synenia.media.reader.event.UserTokenUpdatedEvent
import se.synenia.media.reader.thread.EventBus
import se.synenia.media.reader.widget.startpage.StartPageComponentPresenter
import se.synenia.media.reader.widget.startpage.banner.state.BannerComponentAction
import se.synenia.media.reader.widget.startpage.banner.state.BannerComponentActionProcessor
import se.synenia.media.reader.widget.startpage.banner.state.BannerComponentSideEffect
import se.synenia.media.reader.widget.startpage.banner.state.BannerComponentUiState
import se.synenia.prenly.domain.model.startpage.banner.BannerParams

class BannerComponentPresenter(
    val params: BannerParams,
    val coroutineScope: CoroutineScope
) : StartPageComponentPresenter, KoinScopeComponent {
    override val scope = createScope(this)

    private val orbitContainer = coroutineScope.container<
            BannerComponentUiState,
            BannerComponentSideEffect>(
        BannerComponentUiState.Loading,
        onCreate = { sendAction(BannerComponentAction.RenderBanner) }
    )

    /**
     * The parameters are passed positionally: the ContainerHost first, then params.
     */
    private val actionProcessor: BannerComponentActionProcessor =
        scope.get {
            createActionProcessorParams(
                this@BannerComponentPresenter
            )
        }

    init {
        registerOnEventBus()
    }

    /**
     * An anonymous ContainerHost gives the processor the container without handing it the
     * presenter itself.
     */
    private fun createActionProcessorParams(presenter: BannerComponentPresenter) =
        parametersOf(
            object : ContainerHost<BannerComponentUiState, BannerComponentSideEffect> {
                override val container: Container<BannerComponentUiState, BannerComponentSideEffect>
                    get() = presenter.orbitContainer
            },
            params
        )

    /**
     * The isRegistered check prevents registering twice. Any exception is swallowed, which leaves
     * the banner running without token updates.
     */
    private fun registerOnEventBus() {
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (_: Exception) {
        }
    }

    private fun unRegisterOnEventBus() {
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Orbit's ref-counted flows keep the container subscribed only while something collects them.
     */
    val sideEffects = orbitContainer.refCountSideEffectFlow
    val uiState: StateFlow<BannerComponentUiState> = orbitContainer.refCountStateFlow

    /**
     * Unregistering comes first so that no token event arrives after the scope is closed and the
     * coroutines are cancelled.
     */
    override fun onCleared() {
        unRegisterOnEventBus()
        scope.close()
        coroutineScope.cancel()
    }

    fun sendAction(action: BannerComponentAction) {
        actionProcessor.invoke(action)
    }

    // Delivered by the EventBus on the main thread when the user token changes.
    @Suppress("UNUSED_PARAMETER")
    fun onEventMainThread(event: UserTokenUpdatedEvent?) {
        // The event's content is ignored, and any token change triggers the same action.
        sendAction(BannerComponentAction.UserTokenChanged)
    }
}
