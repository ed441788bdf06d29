/*
 * Presents one podcast component on the start page through an Orbit MVI container that runs in the
 * supplied coroutine scope. The container starts from the given params, or from default params
 * when they are null, and its onCreate sends LoadEpisodes for componentId. Every action goes
 * through a processor taken from this presenter's own Koin scope. The processor receives a
 * ContainerHost over the same container, so its reductions change this presenter's state. The UI
 * reads state and side effects as ref-counted flows, and onCleared tears down both scopes.
 */
package se.synenia.media.reader.widget.startpage.podcast

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.createScope
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.container
import se.synenia.media.reader.widget.startpage.StartPageComponentPresenter
import se.synenia.media.reader.widget.startpage.podcast.state.PodcastComponentAction
import se.synenia.media.reader.widget.startpage.podcast.state.PodcastComponentActionProcessor
import se.synenia.media.reader.widget.startpage.podcast.state.PodcastComponentSideEffect
import se.synenia.media.reader.widget.startpage.podcast.state.PodcastComponentState
import se.synenia.prenly.domain.model.startpage.PodcastStartPageComponentParams

class PodcastComponentPresenter(
    componentId: Int,
    params: PodcastStartPageComponentParams?,
    private val coroutineScope: CoroutineScope,
) : StartPageComponentPresenter, KoinScopeComponent {
    /**
     * The Koin scope belongs to this presenter, so scoped instances such as the action processor
     * are not shared with other components and are released in onCleared.
     */
    override val scope: Scope = createScope()

    internal val orbitContainer = coroutineScope.container<
            PodcastComponentState,
            PodcastComponentSideEffect>(
        initialState = PodcastComponentState(
            params = params ?: PodcastStartPageComponentParams()
        ),
        onCreate = {
            sendAction(PodcastComponentAction.LoadEpisodes(componentId))
        }
    )

    /**
     * The processor is resolved with a ContainerHost as its parameter, and that host's container
     * getter returns orbitContainer.
     */
    private val actionProcessor: PodcastComponentActionProcessor =
        scope.get(parameters = {
            // The processor reduces state through a host backed by this presenter's container.
            val orbitHost = object : ContainerHost<PodcastComponentState, PodcastComponentSideEffect> {
                override val container: Container<PodcastComponentState, PodcastComponentSideEffect>
                    get() = orbitContainer
            }
            parametersOf(orbitHost)
        })

    val sideEffects: Flow<PodcastComponentSideEffect>
        get() = orbitContainer.refCountSideEffectFlow

    internal val state: StateFlow<PodcastComponentState>
        get() = orbitContainer.refCountStateFlow

    /**
     * The Koin scope is closed first and the coroutine scope is cancelled after it, which also
     * stops the Orbit container running in that scope.
     */
    override fun onCleared() {
        scope.close()
        coroutineScope.cancel()
    }

    internal fun sendAction(action: PodcastComponentAction) {
        actionProcessor(action)
    }
}
