/*
 * Routes clicks on a view to one of two static handlers of the given DatePickerBottomDialog,
 * chosen by kind.
 */
package unnamed;

import android.view.View;

import se.synenia.media.reader.screens.archive.datepickerdialog.DatePickerBottomDialog;

public final class DatePickerClickListener implements View.OnClickListener {

    public final DatePickerBottomDialog dialog;
    public final int kind;

    public DatePickerClickListener(DatePickerBottomDialog dialog, final int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        // Kind 0 goes to the primary handler. Every other value, not only 1, goes to the secondary
        // handler.
        switch (this.kind) {
            case 0:
                DatePickerBottomDialog.onPrimaryButtonClick(this.dialog, view);
                return;
            default:
                DatePickerBottomDialog.onSecondaryButtonClick(this.dialog, view);
                return;
        }
    }
}
