/*
 * Routes a view click to one of eight static handlers, chosen by an integer kind, and passes along
 * three stored objects and the clicked view. The objects are stored untyped and cast back in each
 * case, so whoever builds the listener must pair each kind with objects of the matching types. A
 * mismatch fails with a ClassCastException only when the view is clicked, not when the listener is
 * created. One listener class thus serves the issue lists, the login and purchase dialogs, the
 * replica screen and overview, the splash screen and the titles overview.
 */
package unnamed;

import android.content.Context;
import android.os.ResultReceiver;
import android.view.View;

import se.synenia.media.reader.activity.BaseFragmentActivity;
import se.synenia.media.reader.databinding.ActivitySplashBinding;
import se.synenia.media.reader.databinding.DialogLoginBinding;
import se.synenia.media.reader.dialog.AuthorizationHostActivity;
import se.synenia.media.reader.dialog.LoginModalDialog;
import se.synenia.media.reader.dialog.PurchaseModalDialog;
import se.synenia.media.reader.launchflow.SplashActivity;
import se.synenia.media.reader.replica.ReplicaAttachmentsView;
import se.synenia.media.reader.replica.screens.ReplicaActivity;
import se.synenia.media.reader.replica.screens.state.ReplicaScreenMode;
import se.synenia.media.reader.replica.screens.state.ReplicaScreenState;
import se.synenia.media.reader.screens.adapter.items.IconData;
import se.synenia.media.reader.screens.adapter.items.IssueArchiveItem;
import se.synenia.media.reader.screens.adapter.items.TitleOverviewItem;
import se.synenia.media.reader.screens.adapter.viewholder.IssueViewHolder;
import se.synenia.media.reader.screens.adapter.viewholder.listeners.ItemClickListener;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.FirstPageItem;
import se.synenia.media.reader.screens.replicaoverview.adapter.viewholder.ReplicaOverviewViewHolder;
import se.synenia.media.reader.screens.titlesoverview.TitlesOverviewItemViewHolder;
import se.synenia.prenly.domain.model.InsertIssue;
import se.synenia.prenly.domain.model.IssueIdentifier;

public final class DispatchingClickListener implements View.OnClickListener {
    /**
     * Selects the handler: 0 to 6 pick a specific case, and any other value, negative ones
     * included, falls to the default title-icon case.
     */
    public final int kind;
    /**
     * The screen, dialog, state, view holder or listener the handler acts on; its expected type
     * depends on kind, as do those of the two arguments.
     */
    public final Object target;
    public final Object argument1;
    public final Object argument2;

    /**
     * The parameter order differs from the field order, with kind last; swapped object arguments
     * still compile because all three are typed Object.
     */
    public DispatchingClickListener(Object target, Object argument1, Object argument2, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument1 = argument1;
        this.argument2 = argument2;
    }

    @Override
    public final void onClick(View view) {
        // Each case returns right after its handler, so exactly one handler runs per click, and
        // the clicked view is always passed as the last argument. A null stored object passes any
        // cast and reaches the handler as null.
        switch (kind) {
            case 0: {
                ItemClickListener listener = (ItemClickListener) target;
                IssueArchiveItem item = (IssueArchiveItem) argument1;
                // Cast, not converted: a non-String product UUID throws here at click time.
                String productUuid = (String) argument2;
                IssueViewHolder.notifyBrowsableClicked(listener, item, productUuid, view);
                return;
            }
            case 1: {
                LoginModalDialog dialog = (LoginModalDialog) target;
                DialogLoginBinding binding = (DialogLoginBinding) argument1;
                Context context = (Context) argument2;
                LoginModalDialog.handleShowHideClick(dialog, binding, context, view);
                return;
            }
            case 2: {
                PurchaseModalDialog dialog = (PurchaseModalDialog) target;
                AuthorizationHostActivity activity = (AuthorizationHostActivity) argument1;
                PurchaseOption data = (PurchaseOption) argument2;
                // Passes the chosen PurchaseOption together with the host activity that takes part
                // in authorization.
                PurchaseModalDialog.forwardBuyClick(dialog, activity, data, view);
                return;
            }
            case 3: {
                ReplicaScreenState.Loaded loaded = (ReplicaScreenState.Loaded) target;
                ReplicaScreenMode screenMode = (ReplicaScreenMode) argument1;
                ReplicaActivity activity = (ReplicaActivity) argument2;
                // The loaded state and screen mode are captured when the listener is built, so the
                // click acts on that snapshot, not on any later state.
                ReplicaActivity.showOverviewFromLoaded(loaded, screenMode, activity, view);
                return;
            }
            case 4: {
                IssueIdentifier issueIdentifier = (IssueIdentifier) target;
                InsertIssue insertIssue = (InsertIssue) argument1;
                BaseFragmentActivity activity = (BaseFragmentActivity) argument2;
                ReplicaAttachmentsView.openIssueWhenResumed(issueIdentifier, insertIssue, activity, view);
                return;
            }
            case 5: {
                ReplicaOverviewViewHolder viewHolder = (ReplicaOverviewViewHolder) target;
                ReplicaOverviewViewHolder.ShowHideClickListener listener = (ReplicaOverviewViewHolder.ShowHideClickListener) argument1;
                FirstPageItem pageItem = (FirstPageItem) argument2;
                ReplicaOverviewViewHolder.onExpandToggleClick(viewHolder, listener, pageItem, view);
                return;
            }
            case 6: {
                SplashActivity activity = (SplashActivity) target;
                ResultReceiver receiver = (ResultReceiver) argument1;
                ActivitySplashBinding binding = (ActivitySplashBinding) argument2;
                SplashActivity.onRetryClicked(activity, receiver, binding, view);
                return;
            }
            // Takes every kind outside 0 to 6, so an unexpected kind lands here and fails on the
            // IconClickHandler cast instead of being ignored.
            default: {
                IconClickHandler component = (IconClickHandler) target;
                TitleOverviewItem titleOverviewItem = (TitleOverviewItem) argument1;
                IconData iconData = (IconData) argument2;
                TitlesOverviewItemViewHolder.onIconClick(component, titleOverviewItem, iconData, view);
                return;
            }
        }
    }
}
