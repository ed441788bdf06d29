/*
 * Binds the two-page attachments spread layout. It holds the LinearLayout root and one nested
 * ReplicaAttachmentsViewBinding for each of the left and right page views. bind finds each page
 * container by ID and passes it to ReplicaAttachmentsViewBinding.bind, so each side gets its own
 * typed binding over its subtree. The left side is resolved fully before the right side is looked
 * up. A missing container ends in a NullPointerException that names its ID.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class FragmentReplicaAttachmentsSpreadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout replicaAttachmentsSpreadRootLayout;

  /**
   * Binding over the left page's subtree, not the view itself; call getRoot on it to get the
   * container view.
   */
  @NonNull
  public final ReplicaAttachmentsViewBinding leftAttachmentsPageView;

  @NonNull
  public final ReplicaAttachmentsViewBinding rightAttachmentsPageView;

  private FragmentReplicaAttachmentsSpreadBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout replicaAttachmentsSpreadRootLayout, @NonNull ReplicaAttachmentsViewBinding leftAttachmentsPageView, @NonNull ReplicaAttachmentsViewBinding rightAttachmentsPageView) {
    this.rootView = rootView;
    this.replicaAttachmentsSpreadRootLayout = replicaAttachmentsSpreadRootLayout;
    this.leftAttachmentsPageView = leftAttachmentsPageView;
    this.rightAttachmentsPageView = rightAttachmentsPageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReplicaAttachmentsSpreadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReplicaAttachmentsSpreadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_replica_attachments_spread, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReplicaAttachmentsSpreadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.left_attachments_page_view;
      // The lookup is typed as a plain View because only the nested binding needs its concrete
      // type.
      View leftAttachmentsPageView = ViewBindings.findChildViewById(rootView, id);
      if (leftAttachmentsPageView == null) {
        break missingId;
      }
      // The nested bind runs before the right page is looked up, so a failure inside the left
      // subtree is raised first, from this call.
      ReplicaAttachmentsViewBinding binding_leftAttachmentsPageView = ReplicaAttachmentsViewBinding.bind(leftAttachmentsPageView);

      id = R.id.right_attachments_page_view;
      View rightAttachmentsPageView = ViewBindings.findChildViewById(rootView, id);
      if (rightAttachmentsPageView == null) {
        break missingId;
      }
      ReplicaAttachmentsViewBinding binding_rightAttachmentsPageView = ReplicaAttachmentsViewBinding.bind(rightAttachmentsPageView);

      // The root stands in for the root-layout field; a root of another type throws
      // ClassCastException.
      LinearLayout replicaAttachmentsSpreadRootLayout = (LinearLayout) rootView;
      return new FragmentReplicaAttachmentsSpreadBinding((LinearLayout) rootView, replicaAttachmentsSpreadRootLayout, binding_leftAttachmentsPageView, binding_rightAttachmentsPageView);
    }
    // id still holds whichever page ID failed, left or right, so the message shows which one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
