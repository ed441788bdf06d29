/*
 * Wraps the login dialog's view tree in one object with typed references to its text inputs,
 * buttons, labels, progress bar and the nested top bar, so callers never look these views up
 * themselves. An instance comes from inflate, which builds the layout and passes its root to bind,
 * or from bind on a root that is already inflated. bind finds every required view by ID and throws
 * an exception that names the first one it cannot find. The fields are final and are set once, at
 * construction.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;

public final class DialogLoginBinding implements ViewBinding {
  /**
   * Stays private and is exposed through getRoot with its concrete RelativeLayout type; bind casts
   * the incoming view to RelativeLayout, so a layout with another root type fails there with a
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final TextView forgotCredentialsLabel;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final Button loginCancelButton;

  @NonNull
  public final TextView loginErrorLabel;

  @NonNull
  public final ProgressBar loginLoader;

  @NonNull
  public final TextView messageLabel;

  @NonNull
  public final TextView passwordErrorLabel;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final TextView registerLabel;

  @NonNull
  public final ImageView showHideButton;

  @NonNull
  public final TextView titleLabel;

  /**
   * Holds a nested binding rather than a view. Its own bind has already checked for its close
   * button by the time this object exists.
   */
  @NonNull
  public final DialogTopBarBinding topBar;

  @NonNull
  public final TextView usernameErrorLabel;

  @NonNull
  public final EditText usernameInput;

  private DialogLoginBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout contentView,
      @NonNull TextView forgotCredentialsLabel, @NonNull Button loginButton,
      @NonNull Button loginCancelButton, @NonNull TextView loginErrorLabel,
      @NonNull ProgressBar loginLoader, @NonNull TextView messageLabel,
      @NonNull TextView passwordErrorLabel, @NonNull EditText passwordInput,
      @NonNull TextView registerLabel, @NonNull ImageView showHideButton,
      @NonNull TextView titleLabel, @NonNull DialogTopBarBinding topBar,
      @NonNull TextView usernameErrorLabel, @NonNull EditText usernameInput) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.forgotCredentialsLabel = forgotCredentialsLabel;
    this.loginButton = loginButton;
    this.loginCancelButton = loginCancelButton;
    this.loginErrorLabel = loginErrorLabel;
    this.loginLoader = loginLoader;
    this.messageLabel = messageLabel;
    this.passwordErrorLabel = passwordErrorLabel;
    this.passwordInput = passwordInput;
    this.registerLabel = registerLabel;
    this.showHideButton = showHideButton;
    this.titleLabel = titleLabel;
    this.topBar = topBar;
    this.usernameErrorLabel = usernameErrorLabel;
    this.usernameInput = usernameInput;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent, so the root's layout parameters from the XML are not resolved against any
   * container. Use the three-argument form when the eventual parent is known.
   */
  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and attaches by hand afterwards, so root is the
    // layout's own root view, which is what bind needs, and not the parent. Passing true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID in id, so any break leaves id holding the ID that failed and
    // control falls through to the throw after the block. Lookups run in a fixed order and stop at
    // the first miss. For example, if content_view and forgot_credentials_label are found but
    // login_button is not, id is R.id.login_button and nothing later is looked up.
    missingId: {
      id = R.id.content_view;
      LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.forgot_credentials_label;
      TextView forgotCredentialsLabel = ViewBindings.findChildViewById(rootView, id);
      if (forgotCredentialsLabel == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_cancel_button;
      Button loginCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (loginCancelButton == null) {
        break missingId;
      }

      id = R.id.login_error_label;
      TextView loginErrorLabel = ViewBindings.findChildViewById(rootView, id);
      if (loginErrorLabel == null) {
        break missingId;
      }

      id = R.id.login_loader;
      ProgressBar loginLoader = ViewBindings.findChildViewById(rootView, id);
      if (loginLoader == null) {
        break missingId;
      }

      id = R.id.message_label;
      TextView messageLabel = ViewBindings.findChildViewById(rootView, id);
      if (messageLabel == null) {
        break missingId;
      }

      id = R.id.password_error_label;
      TextView passwordErrorLabel = ViewBindings.findChildViewById(rootView, id);
      if (passwordErrorLabel == null) {
        break missingId;
      }

      id = R.id.password_input;
      EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.register_label;
      TextView registerLabel = ViewBindings.findChildViewById(rootView, id);
      if (registerLabel == null) {
        break missingId;
      }

      id = R.id.show_hide_button;
      ImageView showHideButton = ViewBindings.findChildViewById(rootView, id);
      if (showHideButton == null) {
        break missingId;
      }

      id = R.id.title_label;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.top_bar;
      // The top bar is found as a plain View and then wrapped by DialogTopBarBinding.bind, which
      // throws its own exception if its close button is missing.
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }
      DialogTopBarBinding binding_topBar = DialogTopBarBinding.bind(topBar);

      id = R.id.username_error_label;
      TextView usernameErrorLabel = ViewBindings.findChildViewById(rootView, id);
      if (usernameErrorLabel == null) {
        break missingId;
      }

      id = R.id.username_input;
      EditText usernameInput = ViewBindings.findChildViewById(rootView, id);
      if (usernameInput == null) {
        break missingId;
      }

      // Reached only after every lookup above has succeeded.
      return new DialogLoginBinding((RelativeLayout) rootView, contentView, forgotCredentialsLabel,
          loginButton, loginCancelButton, loginErrorLabel, loginLoader, messageLabel,
          passwordErrorLabel, passwordInput, registerLabel, showHideButton, titleLabel,
          binding_topBar, usernameErrorLabel, usernameInput);
    }
    // getResourceName turns the numeric ID into its package:id/name form, so the message names the
    // view, for example ending in id/login_button, and not a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
