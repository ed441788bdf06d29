/*
 * Holds typed references to the text-to-speech dialog's texts, its two buttons, its content
 * container and the nested top bar. inflate builds the layout and delegates to bind, which finds
 * each view by ID in a fixed order and throws at the first one missing, naming its ID. Once
 * constructed, the binding's fields never change.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;

public final class DialogTtsModelBinding implements ViewBinding {
  /**
   * bind casts the root to RelativeLayout, so this binding needs a layout whose root has that
   * type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView closeAppText;

  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final Button googleTtsButton;

  @NonNull
  public final TextView googleTtsText;

  @NonNull
  public final Button settingsButton;

  @NonNull
  public final TextView settingsText;

  @NonNull
  public final TextView titleText;

  /**
   * A nested binding; its close button was checked when it was bound.
   */
  @NonNull
  public final DialogTopBarBinding topBar;

  private DialogTtsModelBinding(@NonNull RelativeLayout rootView, @NonNull TextView closeAppText,
      @NonNull LinearLayout contentView, @NonNull Button googleTtsButton,
      @NonNull TextView googleTtsText, @NonNull Button settingsButton,
      @NonNull TextView settingsText, @NonNull TextView titleText,
      @NonNull DialogTopBarBinding topBar) {
    this.rootView = rootView;
    this.closeAppText = closeAppText;
    this.contentView = contentView;
    this.googleTtsButton = googleTtsButton;
    this.googleTtsText = googleTtsText;
    this.settingsButton = settingsButton;
    this.settingsText = settingsText;
    this.titleText = titleText;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTtsModelBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated with a null parent, so its XML layout parameters are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTtsModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation, so the root passed to bind is always the
    // layout root. A true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_tts_model, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTtsModelBinding bind(@NonNull View rootView) {
    int id;
    // Each ID is stored before its lookup, so a break leaves id holding the one that failed. The
    // order matters for the message: if both close_app_text and settings_text are missing, only
    // close_app_text is reported, because the search stops there.
    missingId: {
      id = R.id.close_app_text;
      TextView closeAppText = ViewBindings.findChildViewById(rootView, id);
      if (closeAppText == null) {
        break missingId;
      }

      id = R.id.content_view;
      LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.google_tts_button;
      Button googleTtsButton = ViewBindings.findChildViewById(rootView, id);
      if (googleTtsButton == null) {
        break missingId;
      }

      id = R.id.google_tts_text;
      TextView googleTtsText = ViewBindings.findChildViewById(rootView, id);
      if (googleTtsText == null) {
        break missingId;
      }

      id = R.id.settings_button;
      Button settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.settings_text;
      TextView settingsText = ViewBindings.findChildViewById(rootView, id);
      if (settingsText == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.top_bar;
      // The top bar is found as a plain View and wrapped by DialogTopBarBinding.bind, which can
      // throw for its own missing close button.
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }
      DialogTopBarBinding binding_topBar = DialogTopBarBinding.bind(topBar);

      // Reached only when all of the lookups above have found their views.
      return new DialogTtsModelBinding((RelativeLayout) rootView, closeAppText, contentView,
          googleTtsButton, googleTtsText, settingsButton, settingsText, titleText, binding_topBar);
    }
    // getResourceName gives the package:id/name text of the failed ID for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
