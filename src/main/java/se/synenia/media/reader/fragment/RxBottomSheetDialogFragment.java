package se.synenia.media.reader.fragment;

import unnamed.BaseBottomSheetFragment;
import unnamed.DisposeScope;

public abstract class RxBottomSheetDialogFragment extends BaseBottomSheetFragment {

    protected DisposeScope scope;

    public RxBottomSheetDialogFragment() {
        super();

        // The scope is tied to this fragment, so subscriptions end with its lifecycle.
        scope = DisposeScope.of(this);
    }

    public RxBottomSheetDialogFragment(int contentLayoutId) {
        super(contentLayoutId);

        scope = DisposeScope.of(this);
    }
}
