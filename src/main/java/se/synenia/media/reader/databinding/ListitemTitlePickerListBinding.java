/*
 * Binds the listitem_title_picker_list layout, a LinearLayout holding a CheckedTextView item,
 * checkmark and logo ImageViews and a title TextView; it mirrors ListitemTitlePickerGridBinding
 * field for field and differs only in the layout it inflates. inflate builds the tree with the
 * parent's layout parameters, adds it to the parent only when asked, and passes it to bind, which
 * requires all four views and the LinearLayout root.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class ListitemTitlePickerListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView checkmark;

  @NonNull
  public final CheckedTextView item;

  @NonNull
  public final ImageView titleLogo;

  @NonNull
  public final TextView titleText;

  private ListitemTitlePickerListBinding(@NonNull LinearLayout rootView, @NonNull ImageView checkmark, @NonNull CheckedTextView item, @NonNull ImageView titleLogo, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.checkmark = checkmark;
    this.item = item;
    this.titleLogo = titleLogo;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemTitlePickerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemTitlePickerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the root's layout parameters depend on the parent here; the view is attached separately
    // just below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.listitem_title_picker_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemTitlePickerListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.checkmark;
      ImageView checkmark = ViewBindings.findChildViewById(rootView, id);
      if (checkmark == null) {
        break missingId;
      }

      id = R.id.item;
      CheckedTextView item = ViewBindings.findChildViewById(rootView, id);
      if (item == null) {
        break missingId;
      }

      id = R.id.title_logo;
      ImageView titleLogo = ViewBindings.findChildViewById(rootView, id);
      if (titleLogo == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only after all four lookups succeeded; the cast assumes the layout root is a
      // LinearLayout and throws ClassCastException otherwise.
      return new ListitemTitlePickerListBinding((LinearLayout) rootView, checkmark, item, titleLogo, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
