package se.synenia.media.reader.fragment;

import androidx.fragment.app.DialogFragment;

import unnamed.DisposeScope;

public abstract class RxDialogFragment extends DialogFragment {

    /**
     * Subscriptions added to this scope are disposed with the fragment's lifecycle.
     */
    protected DisposeScope scope = DisposeScope.of(this);
}
