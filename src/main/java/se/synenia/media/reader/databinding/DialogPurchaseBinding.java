/*
 * Holds typed references to the purchase dialog's views: labels, a login button, a thumbnail
 * image, two LinearLayout holders and the nested top bar. inflate builds the layout and delegates
 * to bind; bind resolves each view by ID in a fixed order and throws, naming the ID, at the first
 * one that is missing. The root and the view with ID content_view are both ConstraintLayouts, but
 * they are separate references.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;

public final class DialogPurchaseBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout, so this binding only works on a layout whose root has
   * that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final TextView instructionsLabel;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final TextView loginLabel;

  @NonNull
  public final TextView messageLabel;

  @NonNull
  public final LinearLayout purchaseConsumableHolder;

  @NonNull
  public final LinearLayout purchaseSubscriptionHolder;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final TextView titleLabel;

  /**
   * A nested binding whose close button was already checked when it was bound.
   */
  @NonNull
  public final DialogTopBarBinding topBar;

  /**
   * Only bind calls this, once every view has been found, which keeps all the public fields
   * non-null.
   */
  private DialogPurchaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentView, @NonNull TextView instructionsLabel,
      @NonNull Button loginButton, @NonNull TextView loginLabel, @NonNull TextView messageLabel,
      @NonNull LinearLayout purchaseConsumableHolder,
      @NonNull LinearLayout purchaseSubscriptionHolder, @NonNull ImageView thumbnailImage,
      @NonNull TextView titleLabel, @NonNull DialogTopBarBinding topBar) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.instructionsLabel = instructionsLabel;
    this.loginButton = loginButton;
    this.loginLabel = loginLabel;
    this.messageLabel = messageLabel;
    this.purchaseConsumableHolder = purchaseConsumableHolder;
    this.purchaseSubscriptionHolder = purchaseSubscriptionHolder;
    this.thumbnailImage = thumbnailImage;
    this.titleLabel = titleLabel;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated with no parent, so its XML layout parameters are not resolved against a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. The root is added to the parent by hand, and
    // only when asked, so bind always receives the layout root. A true flag requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPurchaseBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so breaking out of the block leaves it holding the ID that
    // failed. The first missing view ends the search; for example, a missing login_label stops it
    // before message_label is tried.
    missingId: {
      id = R.id.content_view;
      ConstraintLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.instructions_label;
      TextView instructionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (instructionsLabel == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_label;
      TextView loginLabel = ViewBindings.findChildViewById(rootView, id);
      if (loginLabel == null) {
        break missingId;
      }

      id = R.id.message_label;
      TextView messageLabel = ViewBindings.findChildViewById(rootView, id);
      if (messageLabel == null) {
        break missingId;
      }

      id = R.id.purchase_consumable_holder;
      LinearLayout purchaseConsumableHolder = ViewBindings.findChildViewById(rootView, id);
      if (purchaseConsumableHolder == null) {
        break missingId;
      }

      id = R.id.purchase_subscription_holder;
      LinearLayout purchaseSubscriptionHolder = ViewBindings.findChildViewById(rootView, id);
      if (purchaseSubscriptionHolder == null) {
        break missingId;
      }

      id = R.id.thumbnail_image;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.title_label;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.top_bar;
      // The top bar is taken as a plain View and handed to DialogTopBarBinding.bind, which can
      // throw for its own missing close button.
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }
      DialogTopBarBinding binding_topBar = DialogTopBarBinding.bind(topBar);

      // Runs only when every lookup above has returned a view. The cast to ConstraintLayout can
      // still throw ClassCastException.
      return new DialogPurchaseBinding((ConstraintLayout) rootView, contentView, instructionsLabel,
          loginButton, loginLabel, messageLabel, purchaseConsumableHolder,
          purchaseSubscriptionHolder, thumbnailImage, titleLabel, binding_topBar);
    }
    // getResourceName converts the failed ID into its package:id/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
