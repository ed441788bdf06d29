/*
 * Each time the consent module status changes, asks the holder again whether the consent intro
 * dialog should show and pushes that answer into displayConsentIntroSubject.
 */
package se.synenia.media.reader.screens.startpage

import kotlinx.coroutines.rx2.asFlow
import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder

private suspend fun StartPageViewModel.forwardConsentIntroStatus() {
    ConsentManagementModuleHolder.subscribeForConsentModuleStatusChanges()
        .asFlow()
        .collect {
            // The value emitted by the status stream is not used.
            displayConsentIntroSubject.onNext(
                ConsentManagementModuleHolder.shouldDisplayConsentIntroDialog()
            )
        }
}
