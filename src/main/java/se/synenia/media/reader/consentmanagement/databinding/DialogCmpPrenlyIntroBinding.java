/*
 * Gives typed access to the consent intro dialog's root layout, its two approve buttons, its
 * settings text, and its heading and description. inflate builds the view tree and hands it to
 * bind. bind looks up each child by id, fails on the first one missing and stores them all in
 * final fields.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

/**
 * Holds the views of dialog_cmp_prenly_intro.xml.
 */
public final class DialogCmpPrenlyIntroBinding implements ViewBinding {
  /**
   * The LinearLayout returned by getRoot; bind casts the given root to it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cmpButtonApproveAll;

  @NonNull
  public final Button cmpButtonApproveRequired;

  @NonNull
  public final TextView cmpButtonSettings;

  @NonNull
  public final TextView cmpIntroDescription;

  @NonNull
  public final TextView cmpIntroHeading;

  private DialogCmpPrenlyIntroBinding(@NonNull LinearLayout rootView, @NonNull Button cmpButtonApproveAll, @NonNull Button cmpButtonApproveRequired, @NonNull TextView cmpButtonSettings, @NonNull TextView cmpIntroDescription, @NonNull TextView cmpIntroHeading) {
    this.rootView = rootView;
    this.cmpButtonApproveAll = cmpButtonApproveAll;
    this.cmpButtonApproveRequired = cmpButtonApproveRequired;
    this.cmpButtonSettings = cmpButtonSettings;
    this.cmpIntroDescription = cmpIntroDescription;
    this.cmpIntroHeading = cmpIntroHeading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCmpPrenlyIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no layout params from one and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCmpPrenlyIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with false so layout params come from it without attaching; the add
    // below attaches only when asked.
    View root = inflater.inflate(R.layout.dialog_cmp_prenly_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCmpPrenlyIntroBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the missing view for the
    // message below.
    missingId: {
      id = R.id.cmp_button_approve_all;
      // findChildViewById searches under the root, so the root's own id is not matched.
      Button cmpButtonApproveAll = ViewBindings.findChildViewById(rootView, id);
      if (cmpButtonApproveAll == null) {
        break missingId;
      }

      id = R.id.cmp_button_approve_required;
      Button cmpButtonApproveRequired = ViewBindings.findChildViewById(rootView, id);
      if (cmpButtonApproveRequired == null) {
        break missingId;
      }

      id = R.id.cmp_button_settings;
      TextView cmpButtonSettings = ViewBindings.findChildViewById(rootView, id);
      if (cmpButtonSettings == null) {
        break missingId;
      }

      id = R.id.cmp_intro_description;
      TextView cmpIntroDescription = ViewBindings.findChildViewById(rootView, id);
      if (cmpIntroDescription == null) {
        break missingId;
      }

      id = R.id.cmp_intro_heading;
      TextView cmpIntroHeading = ViewBindings.findChildViewById(rootView, id);
      if (cmpIntroHeading == null) {
        break missingId;
      }

      // Reached only when all five views were found; a root that is not a LinearLayout fails this
      // cast.
      return new DialogCmpPrenlyIntroBinding((LinearLayout) rootView, cmpButtonApproveAll, cmpButtonApproveRequired, cmpButtonSettings, cmpIntroDescription, cmpIntroHeading);
    }
    // getResourceName gives the full name, e.g. package:id/cmp_intro_heading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
