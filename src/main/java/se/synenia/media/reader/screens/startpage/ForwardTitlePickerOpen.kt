/*
 * Opens the title picker each time shouldShowTitlePicker emits true; false values are dropped and
 * never sent to the subject.
 */
package se.synenia.media.reader.screens.startpage

import kotlinx.coroutines.rx2.asFlow

private suspend fun StartPageViewModel.forwardTitlePickerOpen() {
    shouldShowTitlePicker()
        .asFlow()
        .collect { shouldShow ->
            if (shouldShow) openSelectedTitlePickerSubject.onNext(true)
        }
}
