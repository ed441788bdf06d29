/*
 * Binds a large title row: a header icon next to header text under a LinearLayout root. inflate
 * builds the layout and then calls bind; bind alone wraps an existing root. bind requires both
 * children, checking the icon before the text, and throws a NullPointerException naming the first
 * ID it cannot find.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class ItemBigTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView headerIcon;

  @NonNull
  public final TextView headerText;

  /**
   * Only bind calls this, so both child arguments have already been checked for null.
   */
  private ItemBigTitleBinding(@NonNull LinearLayout rootView, @NonNull ImageView headerIcon, @NonNull TextView headerText) {
    this.rootView = rootView;
    this.headerIcon = headerIcon;
    this.headerText = headerText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBigTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBigTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, supplies layout params only; attaching is decided by the flag below.
    View root = inflater.inflate(R.layout.item_big_title, parent, false);
    // A null parent with attachToParent true throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBigTitleBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block is the only way to reach the throw; a complete row returns from inside
    // it.
    missingId: {
      id = R.id.header_icon;
      ImageView headerIcon = ViewBindings.findChildViewById(rootView, id);
      if (headerIcon == null) {
        break missingId;
      }

      id = R.id.header_text;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of another type throws ClassCastException instead
      // of the missing-view error.
      return new ItemBigTitleBinding((LinearLayout) rootView, headerIcon, headerText);
    }
    // id is the icon ID if the icon was missing, otherwise the text ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
