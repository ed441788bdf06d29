/*
 * Binds the automatic-delete settings layout: a top bar with home button and title, an on/off
 * switch, and a days container with a radio group that includes a thirty-days button. The
 * LinearLayout root is exposed twice, as rootView and as automaticDeleteRootView, and both name
 * the same object. inflate builds the tree, and bind checks that every child ID is present before
 * any field is set.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class AutomaticDeleteLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView. bind fills it from the root cast rather than a lookup, because
   * findChildViewById searches only the root's descendants.
   */
  @NonNull
  public final LinearLayout automaticDeleteRootView;

  @NonNull
  public final SwitchCompat automaticDeleteSwitch;

  @NonNull
  public final RadioButton buttonThirtyDays;

  @NonNull
  public final LinearLayout daysContainer;

  @NonNull
  public final ImageView deleteHomeButton;

  @NonNull
  public final View deleteTopBar;

  @NonNull
  public final RadioGroup radiogroupDays;

  @NonNull
  public final TextView titleLabel;

  private AutomaticDeleteLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout automaticDeleteRootView, @NonNull SwitchCompat automaticDeleteSwitch, @NonNull RadioButton buttonThirtyDays, @NonNull LinearLayout daysContainer, @NonNull ImageView deleteHomeButton, @NonNull View deleteTopBar, @NonNull RadioGroup radiogroupDays, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.automaticDeleteRootView = automaticDeleteRootView;
    this.automaticDeleteSwitch = automaticDeleteSwitch;
    this.buttonThirtyDays = buttonThirtyDays;
    this.daysContainer = daysContainer;
    this.deleteHomeButton = deleteHomeButton;
    this.deleteTopBar = deleteTopBar;
    this.radiogroupDays = radiogroupDays;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AutomaticDeleteLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AutomaticDeleteLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so the inflater only borrows parent for layout params. The
    // optional add follows and requires parent to be non-null.
    View root = inflater.inflate(R.layout.automatic_delete_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AutomaticDeleteLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups stop at the first absent view and leave its ID in id for the error message. The
      // order is switch, radio button, days container, home button, top bar, radio group, then
      // title.
      id = R.id.automatic_delete_switch;
      SwitchCompat automaticDeleteSwitch = ViewBindings.findChildViewById(rootView, id);
      if (automaticDeleteSwitch == null) {
        break missingId;
      }

      id = R.id.button_thirty_days;
      RadioButton buttonThirtyDays = ViewBindings.findChildViewById(rootView, id);
      if (buttonThirtyDays == null) {
        break missingId;
      }

      id = R.id.days_container;
      LinearLayout daysContainer = ViewBindings.findChildViewById(rootView, id);
      if (daysContainer == null) {
        break missingId;
      }

      id = R.id.delete_home_button;
      ImageView deleteHomeButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteHomeButton == null) {
        break missingId;
      }

      id = R.id.delete_top_bar;
      View deleteTopBar = ViewBindings.findChildViewById(rootView, id);
      if (deleteTopBar == null) {
        break missingId;
      }

      id = R.id.radiogroup_days;
      RadioGroup radiogroupDays = ViewBindings.findChildViewById(rootView, id);
      if (radiogroupDays == null) {
        break missingId;
      }

      id = R.id.title_label;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after all children were found, so a wrong root type
      // surfaces as ClassCastException rather than as the missing-ID error.
      LinearLayout automaticDeleteRootView = (LinearLayout) rootView;
      return new AutomaticDeleteLayoutBinding((LinearLayout) rootView, automaticDeleteRootView, automaticDeleteSwitch, buttonThirtyDays, daysContainer, deleteHomeButton, deleteTopBar, radiogroupDays, titleLabel);
    }
    // Reached only on a break. The resource name, not the raw int, goes into the message so the
    // absent view can be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
