/*
 * Popup handler bound to an AppCompatSpinner that serves the SpinnerCallbacks as its popup adapter
 * and, when asked to show, calls the spinner's p.e with its text direction and alignment only if
 * the internal popup is not already showing.
 */
package unnamed;

import androidx.appcompat.widget.AppCompatSpinner;

public final class SpinnerPopupHandler extends PopupHandlerBase {
    public final SpinnerCallbacks callbacks;
    public final AppCompatSpinner spinner;

    public SpinnerPopupHandler(AppCompatSpinner appCompatSpinner, AppCompatSpinner appCompatSpinner2, SpinnerCallbacks spinnerCallbacks) {
        // The superclass gets the second spinner while this class keeps the first in spinner.
        super(appCompatSpinner2);
        this.spinner = appCompatSpinner;
        this.callbacks = spinnerCallbacks;
    }

    @Override
    public PopupAdapter getPopupAdapter() {
        return this.callbacks;
    }

    @Override
    public boolean showPopupIfHidden() {
        if (!this.spinner.getInternalPopup().isShowing()) {
            this.spinner.p.e(this.spinner.getTextDirection(), this.spinner.getTextAlignment());
        }

        // Returns true whether or not the popup call was made here.
        return true;
    }
}
