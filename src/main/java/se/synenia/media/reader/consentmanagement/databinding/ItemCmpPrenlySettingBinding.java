/*
 * Gives typed access to one settings row: its switch and its description text. bind looks both up
 * under the given root and fails with the missing one's resource name; inflate creates the row and
 * binds it.
 */
package se.synenia.media.reader.consentmanagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

/**
 * Holds the views of item_cmp_prenly_setting.xml.
 */
public final class ItemCmpPrenlySettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat cmpSettingSwitch;

  @NonNull
  public final TextView cmpSettingsDescription;

  private ItemCmpPrenlySettingBinding(@NonNull LinearLayout rootView, @NonNull SwitchCompat cmpSettingSwitch, @NonNull TextView cmpSettingsDescription) {
    this.rootView = rootView;
    this.cmpSettingSwitch = cmpSettingSwitch;
    this.cmpSettingsDescription = cmpSettingsDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCmpPrenlySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCmpPrenlySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false gives the row that parent's layout params; it is attached only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.item_cmp_prenly_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCmpPrenlySettingBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that on break it identifies the view that was not found.
    missingId: {
      id = R.id.cmp_setting_switch;
      // A view under this id that is not a SwitchCompat throws ClassCastException here instead.
      SwitchCompat cmpSettingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cmpSettingSwitch == null) {
        break missingId;
      }

      id = R.id.cmp_settings_description;
      TextView cmpSettingsDescription = ViewBindings.findChildViewById(rootView, id);
      if (cmpSettingsDescription == null) {
        break missingId;
      }

      // Both views found; a root of another type than LinearLayout fails the cast.
      return new ItemCmpPrenlySettingBinding((LinearLayout) rootView, cmpSettingSwitch, cmpSettingsDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
