/*
 * Bottom-sheet dialog base that gives subclasses an AutoDispose scope tied to this fragment's
 * lifecycle, built in both constructors so it exists whichever one runs.
 */
package se.synenia.media.reader.fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

public abstract class RxBottomSheetDialogFragment extends BottomSheetDialogFragment {

    protected AndroidLifecycleScopeProvider scope;

    public RxBottomSheetDialogFragment() {
        super();

        scope = AndroidLifecycleScopeProvider.from(this);
    }

    public RxBottomSheetDialogFragment(int contentLayoutId) {
        super(contentLayoutId);

        scope = AndroidLifecycleScopeProvider.from(this);
    }
}
