/*
 * Holds typed references to the seven views of item_replica_issue_title, rooted in a
 * ConstraintLayout: an issue title and a right-hand spread label, an image, a progress bar and
 * three plain Views. inflate builds the tree without attaching it to the parent, optionally adds
 * it, and hands it to bind; bind may also be called on a tree inflated elsewhere, as long as its
 * root is a ConstraintLayout. The binding holds no state beyond these final references.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class ItemReplicaIssueTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View hidePages;

  @NonNull
  public final View hideShowView;

  @NonNull
  public final TextView issueTitle;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final ImageView rightImageView;

  @NonNull
  public final View showPages;

  @NonNull
  public final TextView spreadLabelRight;

  private ItemReplicaIssueTitleBinding(@NonNull ConstraintLayout rootView, @NonNull View hidePages, @NonNull View hideShowView, @NonNull TextView issueTitle, @NonNull ProgressBar loadingView, @NonNull ImageView rightImageView, @NonNull View showPages, @NonNull TextView spreadLabelRight) {
    this.rootView = rootView;
    this.hidePages = hidePages;
    this.hideShowView = hideShowView;
    this.issueTitle = issueTitle;
    this.loadingView = loadingView;
    this.rightImageView = rightImageView;
    this.showPages = showPages;
    this.spreadLabelRight = spreadLabelRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReplicaIssueTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReplicaIssueTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_replica_issue_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReplicaIssueTitleBinding bind(@NonNull View rootView) {
    // id is set before every lookup, so when a lookup returns null and the block is left early, id
    // still names the view that was missing and the exception message can report it by resource
    // name.
    int id;
    // All seven views are required; the first one not found stops the search, so the exception
    // names only that view even if later ones are missing too.
    missingId: {
      id = R.id.hide_pages;
      View hidePages = ViewBindings.findChildViewById(rootView, id);
      if (hidePages == null) {
        break missingId;
      }

      id = R.id.hide_show_view;
      View hideShowView = ViewBindings.findChildViewById(rootView, id);
      if (hideShowView == null) {
        break missingId;
      }

      id = R.id.issue_title;
      TextView issueTitle = ViewBindings.findChildViewById(rootView, id);
      if (issueTitle == null) {
        break missingId;
      }

      id = R.id.loading_view;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.right_image_view;
      ImageView rightImageView = ViewBindings.findChildViewById(rootView, id);
      if (rightImageView == null) {
        break missingId;
      }

      id = R.id.show_pages;
      View showPages = ViewBindings.findChildViewById(rootView, id);
      if (showPages == null) {
        break missingId;
      }

      id = R.id.spread_label_right;
      TextView spreadLabelRight = ViewBindings.findChildViewById(rootView, id);
      if (spreadLabelRight == null) {
        break missingId;
      }

      // The cast to ConstraintLayout assumes the layout root is that type; a different root type
      // fails here with a ClassCastException rather than through the missing-view path.
      return new ItemReplicaIssueTitleBinding((ConstraintLayout) rootView, hidePages, hideShowView, issueTitle, loadingView, rightImageView, showPages, spreadLabelRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
