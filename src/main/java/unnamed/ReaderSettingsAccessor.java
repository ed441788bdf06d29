/*
 * Maps kind to a call on the reader settings view model. Kinds 0 to 5 call the dialog's send
 * functions for text size, line spacing and line width, in that order, with even kinds increasing
 * and odd kinds decreasing. Any other kind, such as 6 or -1, falls through to
 * createParametersHolder.
 */
package unnamed;

import se.synenia.media.reader.dialog.readersettings.ReaderSettingsViewModel;
import se.synenia.media.reader.dialog.readersettings.ui.ReaderSettingsDialogKt;

public final class ReaderSettingsAccessor implements ZeroArgFunction {
    public final int kind;
    public final ReaderSettingsViewModel model;

    public ReaderSettingsAccessor(ReaderSettingsViewModel readerSettingsViewModel, int kind) {
        this.kind = kind;
        this.model = readerSettingsViewModel;
    }

    @Override
    public final Object invoke() {
        // Returns whatever the chosen function returns, untyped.
        int i = this.kind;
        ReaderSettingsViewModel readerSettingsViewModel = this.model;
        switch (i) {
            case 0: {
                return ReaderSettingsDialogKt.sendIncreaseTextSize(readerSettingsViewModel);
            }
            case 1: {
                return ReaderSettingsDialogKt.sendDecreaseTextSize(readerSettingsViewModel);
            }
            case 2: {
                return ReaderSettingsDialogKt.sendIncreaseLineSpacing(readerSettingsViewModel);
            }
            case 3: {
                return ReaderSettingsDialogKt.sendDecreaseLineSpacing(readerSettingsViewModel);
            }
            case 4: {
                return ReaderSettingsDialogKt.sendIncreaseLineWidth(readerSettingsViewModel);
            }
            case 5: {
                return ReaderSettingsDialogKt.sendDecreaseLineWidth(readerSettingsViewModel);
            }
        }

        // Reached by every kind outside 0 to 5.
        return ReaderSettingsViewModel.createParametersHolder(readerSettingsViewModel);
    }
}
