/*
 * Binds the archive retry cell: a LinearLayout root holding a retry button. bind finds the button
 * by ID, casts the root, and exposes the root a second time as archiveRetryCellInnerHolder. If the
 * button is absent, bind throws a NullPointerException naming its ID.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class ItemArchiveRetryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Alias of rootView; both fields refer to the same LinearLayout.
   */
  @NonNull
  public final LinearLayout archiveRetryCellInnerHolder;

  @NonNull
  public final Button retryButton;

  private ItemArchiveRetryBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout archiveRetryCellInnerHolder, @NonNull Button retryButton) {
    this.rootView = rootView;
    this.archiveRetryCellInnerHolder = archiveRetryCellInnerHolder;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemArchiveRetryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemArchiveRetryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout's own root because attachToRoot is false; attaching, if asked, happens on
    // the next line.
    View root = inflater.inflate(R.layout.item_archive_retry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemArchiveRetryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The only required child; when it is missing, the labelled block is left right away.
      id = R.id.retry_button;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // The root is cast rather than searched for, since it is the top view; another root type
      // throws ClassCastException.
      LinearLayout archiveRetryCellInnerHolder = (LinearLayout) rootView;
      return new ItemArchiveRetryBinding((LinearLayout) rootView, archiveRetryCellInnerHolder, retryButton);
    }
    // Since only one lookup exists, any failure message here names the retry button's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
