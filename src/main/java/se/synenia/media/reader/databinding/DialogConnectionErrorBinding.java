/*
 * Binds the dialog_connection_error layout, a LinearLayout holding one image and five text views,
 * to typed fields. Both inflate overloads inflate the layout and pass its root to bind. bind looks
 * up each child by id and throws if any is absent, so every instance has all six fields set.
 * FragmentArchiveBinding calls bind on an included copy of this layout.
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

public final class DialogConnectionErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView connectionErrorImage;

  @NonNull
  public final TextView noInternetText;

  @NonNull
  public final TextView retryInstructionsText;

  @NonNull
  public final TextView retryText;

  @NonNull
  public final TextView showDownloadedInstructionsText;

  @NonNull
  public final TextView showDownloadedText;

  private DialogConnectionErrorBinding(@NonNull LinearLayout rootView, @NonNull ImageView connectionErrorImage, @NonNull TextView noInternetText, @NonNull TextView retryInstructionsText, @NonNull TextView retryText, @NonNull TextView showDownloadedInstructionsText, @NonNull TextView showDownloadedText) {
    this.rootView = rootView;
    this.connectionErrorImage = connectionErrorImage;
    this.noInternetText = noInternetText;
    this.retryInstructionsText = retryInstructionsText;
    this.retryText = retryText;
    this.showDownloadedInstructionsText = showDownloadedInstructionsText;
    this.showDownloadedText = showDownloadedText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConnectionErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root gets no layout params from a container, and the returned root is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConnectionErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so parent only supplies layout params and the call returns
    // the new root itself. Attaching by hand afterwards keeps bind working on that root. When
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.dialog_connection_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConnectionErrorBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so breaking out of this block leaves it naming the missing
    // view. Checks run in field order and the first miss is the one reported.
    missingId: {
      id = R.id.connection_error_image;
      ImageView connectionErrorImage = ViewBindings.findChildViewById(rootView, id);
      if (connectionErrorImage == null) {
        break missingId;
      }

      id = R.id.no_internet_text;
      TextView noInternetText = ViewBindings.findChildViewById(rootView, id);
      if (noInternetText == null) {
        break missingId;
      }

      id = R.id.retry_instructions_text;
      TextView retryInstructionsText = ViewBindings.findChildViewById(rootView, id);
      if (retryInstructionsText == null) {
        break missingId;
      }

      id = R.id.retry_text;
      TextView retryText = ViewBindings.findChildViewById(rootView, id);
      if (retryText == null) {
        break missingId;
      }

      id = R.id.show_downloaded_instructions_text;
      TextView showDownloadedInstructionsText = ViewBindings.findChildViewById(rootView, id);
      if (showDownloadedInstructionsText == null) {
        break missingId;
      }

      id = R.id.show_downloaded_text;
      TextView showDownloadedText = ViewBindings.findChildViewById(rootView, id);
      if (showDownloadedText == null) {
        break missingId;
      }

      // Casting assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException.
      return new DialogConnectionErrorBinding((LinearLayout) rootView, connectionErrorImage, noInternetText, retryInstructionsText, retryText, showDownloadedInstructionsText, showDownloadedText);
    }
    // getResourceName yields the full package:type/entry name of that id for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
