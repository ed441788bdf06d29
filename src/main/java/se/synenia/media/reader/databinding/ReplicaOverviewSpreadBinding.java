/*
 * Inflates or wraps the replica_overview_spread layout, whose root is a ReplicaOverviewSpread, and
 * exposes two ImageViews, two TextView labels, a FrameLayout loading view and the root again under
 * a second name. The inflate overloads create the view tree and hand it to bind. bind looks up the
 * children in a fixed order and throws a NullPointerException naming the first id it cannot find.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import se.synenia.media.reader.R;
import se.synenia.media.reader.replica.ReplicaOverviewSpread;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

@SuppressWarnings("unused")
public final class ReplicaOverviewSpreadBinding implements ViewBinding {
  @NonNull
  private final ReplicaOverviewSpread rootView;

  @NonNull
  public final ImageView leftImageView;

  @NonNull
  public final FrameLayout loadingView;

  /**
   * Refers to the same object as rootView; it is a public field, while rootView is private and is
   * reached through getRoot.
   */
  @NonNull
  public final ReplicaOverviewSpread replicaOverviewSpreadLayout;

  @NonNull
  public final ImageView rightImageView;

  @NonNull
  public final TextView spreadLabelLeft;

  @NonNull
  public final TextView spreadLabelRight;

  /**
   * Private, so a binding exists only once bind has found every child.
   */
  private ReplicaOverviewSpreadBinding(@NonNull ReplicaOverviewSpread rootView,
      @NonNull ImageView leftImageView, @NonNull FrameLayout loadingView,
      @NonNull ReplicaOverviewSpread replicaOverviewSpreadLayout,
      @NonNull ImageView rightImageView, @NonNull TextView spreadLabelLeft,
      @NonNull TextView spreadLabelRight) {
    this.rootView = rootView;
    this.leftImageView = leftImageView;
    this.loadingView = loadingView;
    this.replicaOverviewSpreadLayout = replicaOverviewSpreadLayout;
    this.rightImageView = rightImageView;
    this.spreadLabelLeft = spreadLabelLeft;
    this.spreadLabelRight = spreadLabelRight;
  }

  @Override
  @NonNull
  public ReplicaOverviewSpread getRoot() {
    return rootView;
  }

  @NonNull
  public static ReplicaOverviewSpreadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReplicaOverviewSpreadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind receives the new root rather than parent. addView below
    // attaches it when asked, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.replica_overview_spread, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReplicaOverviewSpreadBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so a missing view can be reported by name.
    int id;
    // Lookups run left image, loading view, right image, left label, right label, and the first
    // null ends the block; with both labels missing, the error names spread_label_left.
    missingId: {
      id = R.id.left_image_view;
      ImageView leftImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (leftImageView == null) {
        break missingId;
      }

      id = R.id.loading_view;
      // loading_view must be a FrameLayout here; a view of another type with that id throws
      // ClassCastException rather than the missing-id error.
      FrameLayout loadingView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // Taken by casting the root instead of an id lookup, so it has no entry in the missing-id
      // checks. A root of another type throws ClassCastException at this point.
      ReplicaOverviewSpread replicaOverviewSpreadLayout = (ReplicaOverviewSpread) rootView;

      id = R.id.right_image_view;
      ImageView rightImageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (rightImageView == null) {
        break missingId;
      }

      id = R.id.spread_label_left;
      TextView spreadLabelLeft = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (spreadLabelLeft == null) {
        break missingId;
      }

      id = R.id.spread_label_right;
      TextView spreadLabelRight = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (spreadLabelRight == null) {
        break missingId;
      }

      return new ReplicaOverviewSpreadBinding((ReplicaOverviewSpread) rootView, leftImageView,
          loadingView, replicaOverviewSpreadLayout, rightImageView, spreadLabelLeft,
          spreadLabelRight);
    }
    // Reached only by a break, so id is the lookup that failed; its resource name is appended to
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
