/*
 * Drives a replica reader screen through an Orbit container whose state starts as Loading and is
 * changed by an action processor taken from a Koin scope tied to this ViewModel. Actions reach the
 * processor through sendAction, and analytic effects go to a reporter from the same scope. On
 * start the ViewModel sends one Init action that prefers values kept in SavedStateHandle over the
 * navigation Params. Whenever a loaded state shows a new current page, that page is written back
 * to the handle. Clearing closes the reporter and then the scope.
 */
package se.synenia.media.reader.replica.screens

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import org.koin.android.annotation.KoinViewModel
import org.koin.core.annotation.InjectedParam
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.createScope
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.orbitmvi.orbit.viewmodel.container

import se.synenia.media.reader.replica.ReplicaAnalyticEffect
import se.synenia.media.reader.replica.ReplicaAnalyticReporter
import se.synenia.media.reader.replica.ReplicaSearchBoxes
import se.synenia.media.reader.replica.screens.state.ReplicaOrbitHost
import se.synenia.media.reader.replica.screens.state.ReplicaScreenAction
import se.synenia.media.reader.replica.screens.state.ReplicaScreenActionProcessor
import se.synenia.media.reader.replica.screens.state.ReplicaScreenMode
import se.synenia.media.reader.replica.screens.state.ReplicaScreenSideEffect
import se.synenia.media.reader.replica.screens.state.ReplicaScreenState
import se.synenia.media.reader.replica.screens.state.ReplicaSubDestination
import se.synenia.prenly.domain.model.IssueIdentifier

@KoinViewModel
class ReplicaViewModel(
    savedStateHandle: SavedStateHandle,
    @InjectedParam params: Params,
):
    ViewModel(),
    KoinScopeComponent,
    ReplicaOrbitHost
{
    // Keys into SavedStateHandle; the three position keys are written by the page observer in init
    // and read back when Init is built.
    private companion object {
        private const val STATE_ISSUE_ID = "issue_id"
        private const val STATE_SPREAD_ID = "spread_id"
        private const val STATE_PAGE_NUMBER = "page_number"
        private const val STATE_FIRST_TIME = "first_time"
    }

    // Navigation arguments; searchBoxes, destination and contextIssueIdentifier are never saved,
    // so Init always takes them from here.
    data class Params(
        val contextIssueIdentifier: IssueIdentifier,
        val issueIdentifier: IssueIdentifier,
        val searchBoxes: ReplicaSearchBoxes? = null,
        val spreadId: Long? = null,
        val pageNumber: Int? = null,
        val destination: ReplicaSubDestination? = null,
    )

    override val scope: Scope = createScope(this)

    override val container = container<ReplicaScreenState, ReplicaScreenSideEffect>(ReplicaScreenState.Loading)

    // The lambda passes this ViewModel as the processor's parameter; property initializers run in
    // order, so scope and container above are ready by then.
    private val stateProcessor = scope.get<ReplicaScreenActionProcessor> { parametersOf(this) }
    private val analyticReporter = scope.get<ReplicaAnalyticReporter>()

    init {
        if (container.stateFlow.value == ReplicaScreenState.Loading) {
            // The key is absent on first creation, so firstTime is true only once; a recreated
            // ViewModel reads the false stored below.
            val firstTime = savedStateHandle.get<Boolean>(STATE_FIRST_TIME) ?: true

            sendAction(
                ReplicaScreenAction.Init(
                    contextIssueIdentifier = params.contextIssueIdentifier,
                    issueIdentifier = savedStateHandle.get<IssueIdentifier>(STATE_ISSUE_ID) ?: params.issueIdentifier,
                    searchBoxes = params.searchBoxes,
                    initSpreadId = savedStateHandle.get<Long>(STATE_SPREAD_ID) ?: params.spreadId,
                    initPageNumber = savedStateHandle.get<Int>(STATE_PAGE_NUMBER) ?: params.pageNumber,
                    initDestination = params.destination,
                    firstTime = firstTime,
                )
            )

            // Stored after Init is sent so that only this first Init sees true.
            savedStateHandle[STATE_FIRST_TIME] = false
        }

        // Keeps the current page position in the saved state so it survives process death
        container.stateFlow
            .filterIsInstance<ReplicaScreenState.Loaded>()
            .mapNotNull { it.currentReplicaItem(ReplicaScreenMode.Page) as? ReplicaPageItem }
            .distinctUntilChanged()
            .onEach { item ->
                savedStateHandle[STATE_ISSUE_ID] = item.publicationId
                savedStateHandle[STATE_PAGE_NUMBER] = item.page.pageNumber
                savedStateHandle[STATE_SPREAD_ID] = item.spread.id
            }
            .launchIn(viewModelScope)
    }

    override fun onCleared() {
        super.onCleared()
        // The reporter was obtained from the scope, so it is closed before the scope.
        analyticReporter.close()
        scope.close()
    }

    override fun postAnalyticEffect(analyticEffect: ReplicaAnalyticEffect) {
        analyticReporter.handleAnalyticEffect(analyticEffect)
    }

    val state get() = container.stateFlow
    val sideEffect get() = container.sideEffectFlow
    // Inside intent, postSideEffect resolves to the intent block's receiver rather than to this
    // method.
    fun postSideEffect(sideEffect: ReplicaScreenSideEffect) = intent { postSideEffect(sideEffect) }

    // Every action, including the Init sent from init, goes straight to the processor's invoke.
    fun sendAction(action: ReplicaScreenAction) = stateProcessor(action)
}
