/*
 * Gives typed access to the item_titles_preview layout, a ConstraintLayout root containing two
 * ImageViews and a TextView. Construction only goes through inflate or bind: inflate creates the
 * view tree with the parent's layout parameters but without attaching it, optionally attaches it,
 * and then binds; bind looks up issue_item_image, issue_item_title_text and title_icon in that
 * order and refuses to build a partial binding.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class ItemTitlesPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView issueItemImage;

  @NonNull
  public final TextView issueItemTitleText;

  @NonNull
  public final ImageView titleIcon;

  private ItemTitlesPreviewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView issueItemImage, @NonNull TextView issueItemTitleText, @NonNull ImageView titleIcon) {
    this.rootView = rootView;
    this.issueItemImage = issueItemImage;
    this.issueItemTitleText = issueItemTitleText;
    this.titleIcon = titleIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTitlesPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTitlesPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_titles_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTitlesPreviewBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block acts as a single exit for failure: any null lookup breaks out with id
    // still set to that view, and only a complete set of views reaches the constructor.
    missingId: {
      id = R.id.issue_item_image;
      ImageView issueItemImage = ViewBindings.findChildViewById(rootView, id);
      if (issueItemImage == null) {
        break missingId;
      }

      id = R.id.issue_item_title_text;
      TextView issueItemTitleText = ViewBindings.findChildViewById(rootView, id);
      if (issueItemTitleText == null) {
        break missingId;
      }

      id = R.id.title_icon;
      ImageView titleIcon = ViewBindings.findChildViewById(rootView, id);
      if (titleIcon == null) {
        break missingId;
      }

      return new ItemTitlesPreviewBinding((ConstraintLayout) rootView, issueItemImage, issueItemTitleText, titleIcon);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
