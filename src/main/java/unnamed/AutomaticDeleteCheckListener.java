/*
 * Forwards every check change of a radio group, with the group and the newly checked id, to the
 * static AutomaticDeleteActivity.onDaysSelected.
 */
package unnamed;

import android.widget.RadioGroup;

import se.synenia.media.reader.screens.settings.automaticdelete.AutomaticDeleteActivity;

public final class AutomaticDeleteCheckListener implements RadioGroup.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        AutomaticDeleteActivity.onDaysSelected(radioGroup, i);
    }
}
