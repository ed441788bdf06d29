/*
 * Turns each start-page UI state model from the Rx stream into a StartPage launch step emitted on
 * _launchFlowSteps.
 */
package se.synenia.media.reader.screens.startpage

import kotlinx.coroutines.rx2.asFlow

private suspend fun StartPageViewModel.collectStartPageUiState() {
    startPageUiState
        .asFlow()
        .collect { model ->
            _launchFlowSteps.emit(StartPageLaunchStep.StartPage(model))
        }
}
