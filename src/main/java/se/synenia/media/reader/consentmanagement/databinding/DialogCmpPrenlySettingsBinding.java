/*
 * Gives typed access to the consent settings dialog: three approve buttons, a heading, a
 * description and the RecyclerView listing the settings. A caller gets an instance from inflate,
 * which creates the layout and passes its root to bind, or calls bind on a root already inflated.
 * bind checks all six ids in order and throws on the first that is absent.
 */
package se.synenia.media.reader.consentmanagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

/**
 * Holds the views of dialog_cmp_prenly_settings.xml.
 */
public final class DialogCmpPrenlySettingsBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cmpButtonApproveAll;

  @NonNull
  public final Button cmpButtonApproveRequired;

  @NonNull
  public final Button cmpButtonApproveSelected;

  @NonNull
  public final TextView cmpSettingHeading;

  @NonNull
  public final TextView cmpSettingsDescription;

  @NonNull
  public final RecyclerView cmpSettingsList;

  private DialogCmpPrenlySettingsBinding(@NonNull LinearLayout rootView, @NonNull Button cmpButtonApproveAll, @NonNull Button cmpButtonApproveRequired, @NonNull Button cmpButtonApproveSelected, @NonNull TextView cmpSettingHeading, @NonNull TextView cmpSettingsDescription, @NonNull RecyclerView cmpSettingsList) {
    this.rootView = rootView;
    this.cmpButtonApproveAll = cmpButtonApproveAll;
    this.cmpButtonApproveRequired = cmpButtonApproveRequired;
    this.cmpButtonApproveSelected = cmpButtonApproveSelected;
    this.cmpSettingHeading = cmpSettingHeading;
    this.cmpSettingsDescription = cmpSettingsDescription;
    this.cmpSettingsList = cmpSettingsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCmpPrenlySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the root has no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCmpPrenlySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps the inflater from attaching; the parent still supplies layout params, and
    // addView below attaches only on request.
    View root = inflater.inflate(R.layout.dialog_cmp_prenly_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCmpPrenlySettingsBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: every lookup updates id first, so breaking out carries the missing view's id
    // to the exception after the block.
    missingId: {
      id = R.id.cmp_button_approve_all;
      Button cmpButtonApproveAll = ViewBindings.findChildViewById(rootView, id);
      if (cmpButtonApproveAll == null) {
        break missingId;
      }

      id = R.id.cmp_button_approve_required;
      Button cmpButtonApproveRequired = ViewBindings.findChildViewById(rootView, id);
      if (cmpButtonApproveRequired == null) {
        break missingId;
      }

      id = R.id.cmp_button_approve_selected;
      Button cmpButtonApproveSelected = ViewBindings.findChildViewById(rootView, id);
      if (cmpButtonApproveSelected == null) {
        break missingId;
      }

      id = R.id.cmp_setting_heading;
      TextView cmpSettingHeading = ViewBindings.findChildViewById(rootView, id);
      if (cmpSettingHeading == null) {
        break missingId;
      }

      id = R.id.cmp_settings_description;
      TextView cmpSettingsDescription = ViewBindings.findChildViewById(rootView, id);
      if (cmpSettingsDescription == null) {
        break missingId;
      }

      id = R.id.cmp_settings_list;
      // findChildViewById is generic, so a view of another type under this id throws
      // ClassCastException on this assignment.
      RecyclerView cmpSettingsList = ViewBindings.findChildViewById(rootView, id);
      if (cmpSettingsList == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the root must be a LinearLayout or this cast
      // throws.
      return new DialogCmpPrenlySettingsBinding((LinearLayout) rootView, cmpButtonApproveAll, cmpButtonApproveRequired, cmpButtonApproveSelected, cmpSettingHeading, cmpSettingsDescription, cmpSettingsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException naming the resource, e.g. Missing required view with ID:
    // package:id/cmp_settings_list.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
