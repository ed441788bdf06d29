/*
 * Waits for the first shouldShowTitlePicker value; if it is true, emits a TitlesPicker launch step
 * and returns true, otherwise returns false.
 */
package se.synenia.media.reader.screens.startpage

import kotlinx.coroutines.rx2.awaitFirst

private suspend fun StartPageViewModel.showTitlePickerIfNeeded(): Boolean {
    if (shouldShowTitlePicker().awaitFirst()) {
        _launchFlowSteps.emit(StartPageLaunchStep.TitlesPicker)
        return true
    }
    return false
}
