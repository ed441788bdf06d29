/*
 * Wraps the view tree of the replica spread layout in one object with typed references to its two
 * page images, their two progress bars, the inner layout and the zoom view. Callers either inflate
 * the layout through an inflate overload or pass an already inflated root to bind. Both routes end
 * in bind, which looks up every child by resource id and returns the wrapper only when all of them
 * are present. The root must be a MagicLayout and is exposed both through getRoot and through
 * replicaSpreadRootLayout.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import se.synenia.media.reader.R;
import se.synenia.media.reader.replica.ReplicaPageView;
import se.synenia.media.reader.widget.MagicLayout;
import se.synenia.media.reader.widget.ZoomView;

import androidx.viewbinding.ViewBindings;

public final class FragmentReplicaSpreadBinding implements ViewBinding {

  // Root view
  @NonNull
  private final MagicLayout rootView;

  // Views that are always present
  @NonNull
  public final ProgressBar leftImageProgress;

  @NonNull
  public final ReplicaPageView leftImageView;

  @NonNull
  public final MagicLayout replicaSpreadLayout;

  /**
   * Holds the same object as the root returned by getRoot, since bind takes it from the root view
   * rather than looking it up by id.
   */
  @NonNull
  public final MagicLayout replicaSpreadRootLayout;

  @NonNull
  public final ProgressBar rightImageProgress;

  @NonNull
  public final ReplicaPageView rightImageView;

  @NonNull
  public final ZoomView zoomView;

  private FragmentReplicaSpreadBinding(
          @NonNull MagicLayout rootView,
          @NonNull ProgressBar leftImageProgress,
          @NonNull ReplicaPageView leftImageView,
          @NonNull MagicLayout replicaSpreadLayout,
          @NonNull MagicLayout replicaSpreadRootLayout,
          @NonNull ProgressBar rightImageProgress,
          @NonNull ReplicaPageView rightImageView,
          @NonNull ZoomView zoomView
  ) {

    // Setup root view
    this.rootView = rootView;

    // Setup views that are always present
    this.leftImageProgress = leftImageProgress;
    this.leftImageView = leftImageView;
    this.replicaSpreadLayout = replicaSpreadLayout;
    this.replicaSpreadRootLayout = replicaSpreadRootLayout;
    this.rightImageProgress = rightImageProgress;
    this.rightImageView = rightImageView;
    this.zoomView = zoomView;
  }

  /**
   * Each lookup first stores its resource id in id, so when a view is missing the break leaves id
   * naming exactly that view for the error below. Lookups run in a fixed order and stop at the
   * first missing view; for example, if left_image_view is absent, left_image_progress is found,
   * the second check breaks, and the exception names left_image_view.
   */
  public static FragmentReplicaSpreadBinding bind(@NonNull final View rootView) {
    int id;

    missingId: {

      // Fetch always present views based on layout
      id = R.id.left_image_progress;
      ProgressBar leftImageProgress = ViewBindings.findChildViewById(rootView, id);
      if (leftImageProgress == null) break missingId;

      id = R.id.left_image_view;
      ReplicaPageView leftImageView = ViewBindings.findChildViewById(rootView, id);
      if (leftImageView == null) break missingId;

      id = R.id.replica_spread_layout;
      MagicLayout replicaSpreadLayout = ViewBindings.findChildViewById(rootView, id);
      if (replicaSpreadLayout == null) break missingId;

      // A root that is not a MagicLayout fails here with ClassCastException rather than the
      // missing-view exception, because the cast does not go through the id check.
      MagicLayout replicaSpreadRootLayout = (MagicLayout) rootView;

      id = R.id.right_image_progress;
      ProgressBar rightImageProgress = ViewBindings.findChildViewById(rootView, id);
      if (rightImageProgress == null) break missingId;

      id = R.id.right_image_view;
      ReplicaPageView rightImageView = ViewBindings.findChildViewById(rootView, id);
      if (rightImageView == null) break missingId;

      id = R.id.zoom_view;
      ZoomView zoomView = ViewBindings.findChildViewById(rootView, id);
      if (zoomView == null) break missingId;

      // Return view wrapper instance
      return new FragmentReplicaSpreadBinding(
              (MagicLayout) rootView,
              leftImageProgress,
              leftImageView,
              replicaSpreadLayout,
              replicaSpreadRootLayout,
              rightImageProgress,
              rightImageView,
              zoomView
      );
    }

    // Report the missing view by its resource name
    String missingIdName = rootView.getResources().getResourceName(id);
    // Reached only through a break, so id is always set, and the message carries the full resource
    // name of the first missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
  }

  @NonNull
  public static FragmentReplicaSpreadBinding inflate(@NonNull final LayoutInflater inflater) {
    return FragmentReplicaSpreadBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReplicaSpreadBinding inflate(
          @NonNull final LayoutInflater inflater,
          @Nullable final ViewGroup parent,
          final boolean attachToParent
  ) {
    // The parent is passed to the inflater only so the root gets layout parameters from it, and
    // attaching is done by hand below, so bind always receives the layout's own root. If
    // attachToParent is true with a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_replica_spread, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return FragmentReplicaSpreadBinding.bind(root);
  }

  @NonNull
  @Override
  public MagicLayout getRoot() {
    return rootView;
  }
}
