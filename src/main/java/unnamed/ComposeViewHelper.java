/*
 * Attaches composable content to a host view, reusing the host's inner AndroidComposeView and the
 * ViewComposition cached on it as a tag when they exist, so repeated calls only replace the
 * content. The first call in the process also starts global snapshot observation: it launches a
 * coroutine on the main-context scope and adds a write observer to the shared registry. While the
 * tag stays in place, calls for the same inner view return the same composition object.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.AbstractComposeView;
import androidx.compose.ui.platform.AndroidComposeView;

import java.util.Collection;

public abstract class ComposeViewHelper {
    /**
     * -2 in both dimensions is ViewGroup.LayoutParams.WRAP_CONTENT, used when a newly created
     * inner view is added to the host.
     */
    public static final ViewGroup.LayoutParams wrapContentParams;

    static {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-2, -2);
        wrapContentParams = layoutParams;
    }

    public static final ViewComposition composeIntoView(AbstractComposeView $this$composeInto, ParentComposition application, ComposableContent cmp) {
        ViewComposition existing;
        // one-time global setup, guarded by an atomic flag
        if (SnapshotManagerState.started.compareAndSet(false, true)) {
            ScopeOwner scopeOwner = LazyFactory.create(1, 6, null);
            BuildersKt.F(BundleConverter.scopeOf((CoroutineScope2) UiDispatchers.mainContext.getValue()), null, null, new SuspendingTaskLambda(scopeOwner, null), 3);
            LambdaDispatch registry = new LambdaDispatch(scopeOwner, 23);
            // The observer list is read and reassigned while holding the registry lock, so other
            // code that takes the same lock sees the update as one step.
            synchronized (SnapshotRegistry.lock) {
                SnapshotRegistry.writeObservers = CollectionsKt.O0((Collection) SnapshotRegistry.writeObservers, registry);
            }
            SnapshotRegistry.notifyObservers();
        }
        AndroidComposeView view;
        // Only the first child is inspected; a first child of any other type leads to a new inner
        // view being added.
        if ($this$composeInto.getChildCount() > 0) {
            View child = $this$composeInto.getChildAt(0);
            if (child instanceof AndroidComposeView) {
                view = (AndroidComposeView) child;
            } else {
                view = null;
            }
        } else {
            $this$composeInto.removeAllViews();
            view = null;
        }
        if (view == null) {
            view = new AndroidComposeView($this$composeInto.getContext(), application.coroutineContext());
            $this$composeInto.addView(view.getView(), wrapContentParams);
        }
        View view2 = view.getView();
        int tagKey = ViewTagIds.wrapped_composition_tag;
        Object tag = view2.getTag(tagKey);
        if (tag instanceof ViewComposition) {
            existing = (ViewComposition) tag;
        } else {
            existing = null;
        }
        if (existing == null) {
            LayoutRootNode root = view.getRoot();
            ViewCompositionCore core = new ViewCompositionCore(application, new MediaController(root));
            existing = new ViewComposition(view, core);
            // Storing the composition under this tag is what lets the next call on the same inner
            // view skip creating one.
            view.getView().setTag(tagKey, existing);
        }
        existing.setContent(cmp);
        if (!Intrinsics.k(view.getCoroutineContext(), application.coroutineContext())) {
            view.setCoroutineContext(application.coroutineContext());
        }
        return existing;
    }
}
