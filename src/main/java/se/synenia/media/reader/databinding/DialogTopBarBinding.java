/*
 * Binds the shared dialog top bar, a FrameLayout holding one close button. The other dialog
 * bindings here call bind on their top_bar view, so a missing close button makes any of those
 * binds fail as well.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;

public final class DialogTopBarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  /**
   * Private, so only bind creates instances, once the close button has been found.
   */
  private DialogTopBarBinding(@NonNull FrameLayout rootView, @NonNull ImageButton closeButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTopBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTopBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches by hand only when asked, so bind gets the layout root. A true
    // flag needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_top_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTopBarBinding bind(@NonNull View rootView) {
    int id = R.id.close_button;
    ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
    // The only required child: if it is missing, the exception names its ID via getResourceName
    // instead of returning a partial binding.
    if (closeButton == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a FrameLayout, or this cast throws ClassCastException.
    return new DialogTopBarBinding((FrameLayout) rootView, closeButton);
  }
}
