/*
 * Emits the Instructions step only when appVariantConfig.showInstructions is set, and returns true
 * if it emitted.
 */
package se.synenia.media.reader.screens.startpage

internal suspend fun StartPageViewModel.emitInstructionsStepIfEnabled(): Boolean {
    if (appVariantConfig.showInstructions) {
        _launchFlowSteps.emit(StartPageLaunchStep.Instructions)
        return true
    }
    return false
}
