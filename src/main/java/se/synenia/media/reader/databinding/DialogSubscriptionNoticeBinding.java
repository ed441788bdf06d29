/*
 * Gives typed access to the subscription notice dialog's labels, subscribe button, content
 * container and nested top bar. inflate builds the layout and calls bind; bind finds each view by
 * ID in order and throws at the first one missing, with that ID's resource name in the message.
 * The references are resolved once and stay fixed for the life of the object.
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

public final class DialogSubscriptionNoticeBinding implements ViewBinding {
  /**
   * bind casts the root to RelativeLayout, so a layout root of another type fails with
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The name is used exactly as the layout ID spells it, activate_suscription_label.
   */
  @NonNull
  public final TextView activateSuscriptionLabel;

  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final TextView messageLabel;

  @NonNull
  public final Button subscribeButton;

  @NonNull
  public final TextView titleLabel;

  /**
   * A nested binding; binding it already checked for its close button.
   */
  @NonNull
  public final DialogTopBarBinding topBar;

  private DialogSubscriptionNoticeBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView activateSuscriptionLabel, @NonNull LinearLayout contentView,
      @NonNull TextView messageLabel, @NonNull Button subscribeButton,
      @NonNull TextView titleLabel, @NonNull DialogTopBarBinding topBar) {
    this.rootView = rootView;
    this.activateSuscriptionLabel = activateSuscriptionLabel;
    this.contentView = contentView;
    this.messageLabel = messageLabel;
    this.subscribeButton = subscribeButton;
    this.titleLabel = titleLabel;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSubscriptionNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSubscriptionNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the root to the parent only on request, so bind gets
    // the layout root and not the parent. Passing true requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_subscription_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSubscriptionNoticeBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so any break leaves it holding the ID that failed.
    // activate_suscription_label is tried first, and if it is absent none of the later IDs are
    // looked up.
    missingId: {
      id = R.id.activate_suscription_label;
      TextView activateSuscriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (activateSuscriptionLabel == null) {
        break missingId;
      }

      id = R.id.content_view;
      LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.message_label;
      TextView messageLabel = ViewBindings.findChildViewById(rootView, id);
      if (messageLabel == null) {
        break missingId;
      }

      id = R.id.subscribe_button;
      Button subscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (subscribeButton == null) {
        break missingId;
      }

      id = R.id.title_label;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.top_bar;
      // The top bar is located as a View and wrapped by DialogTopBarBinding.bind, which throws on
      // its own if its close button is missing.
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }
      DialogTopBarBinding binding_topBar = DialogTopBarBinding.bind(topBar);

      return new DialogSubscriptionNoticeBinding((RelativeLayout) rootView,
          activateSuscriptionLabel, contentView, messageLabel, subscribeButton, titleLabel,
          binding_topBar);
    }
    // Converts the failed numeric ID into its package:id/name form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
