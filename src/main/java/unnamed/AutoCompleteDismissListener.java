/*
 * Records a dropdown dismissal on the shared DropdownState: when the AutoCompleteTextView closes
 * its dropdown, onDismiss marks it dismissed, stores the current wall-clock time and reports the
 * dropdown as no longer shown.
 */
package unnamed;

import android.widget.AutoCompleteTextView;

public final class AutoCompleteDismissListener implements AutoCompleteTextView.OnDismissListener {
    public final DropdownState owner;

    public AutoCompleteDismissListener(DropdownState dropdownState) {
        this.owner = dropdownState;
    }

    @Override // android.widget.AutoCompleteTextView.OnDismissListener
    public final void onDismiss() {
        DropdownState dropdownState = this.owner;
        dropdownState.dropdownDismissed = true;
        dropdownState.dismissedAtMillis = System.currentTimeMillis();
        dropdownState.setDropdownShown(false);
    }
}
