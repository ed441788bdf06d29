/*
 * Binds the automatic-downloads settings layout: a top bar with home button and title, the main
 * and mobile-data switches, a title list with a count label, and loading, loaded and
 * selected-titles containers. inflate creates the tree and hands it to bind. bind resolves eleven
 * children in a fixed order, fails on the first absent one, and builds the binding only after all
 * are found. The root LinearLayout is reachable both through getRoot and
 * automaticDownloadRootView, which hold the same object.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class AutomaticDownloadsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not looked up by ID: findChildViewById searches only children of the root, so bind takes this
   * from the root itself.
   */
  @NonNull
  public final LinearLayout automaticDownloadRootView;

  @NonNull
  public final SwitchCompat automaticDownloadSwitch;

  @NonNull
  public final RecyclerView automaticDownloadTitleList;

  @NonNull
  public final ImageView downloadHomeButton;

  @NonNull
  public final View downloadTopBar;

  /**
   * loadedContainer and loadingContainer are separate fields, and bind requires both to exist
   * whatever their visibility at bind time.
   */
  @NonNull
  public final LinearLayout loadedContainer;

  @NonNull
  public final LinearLayout loadingContainer;

  @NonNull
  public final LinearLayout mobileDataContainer;

  @NonNull
  public final SwitchCompat mobileDataSwitch;

  @NonNull
  public final TextView titleCountTextview;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final LinearLayout titlesSelectedContainer;

  private AutomaticDownloadsLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout automaticDownloadRootView, @NonNull SwitchCompat automaticDownloadSwitch, @NonNull RecyclerView automaticDownloadTitleList, @NonNull ImageView downloadHomeButton, @NonNull View downloadTopBar, @NonNull LinearLayout loadedContainer, @NonNull LinearLayout loadingContainer, @NonNull LinearLayout mobileDataContainer, @NonNull SwitchCompat mobileDataSwitch, @NonNull TextView titleCountTextview, @NonNull TextView titleLabel, @NonNull LinearLayout titlesSelectedContainer) {
    this.rootView = rootView;
    this.automaticDownloadRootView = automaticDownloadRootView;
    this.automaticDownloadSwitch = automaticDownloadSwitch;
    this.automaticDownloadTitleList = automaticDownloadTitleList;
    this.downloadHomeButton = downloadHomeButton;
    this.downloadTopBar = downloadTopBar;
    this.loadedContainer = loadedContainer;
    this.loadingContainer = loadingContainer;
    this.mobileDataContainer = mobileDataContainer;
    this.mobileDataSwitch = mobileDataSwitch;
    this.titleCountTextview = titleCountTextview;
    this.titleLabel = titleLabel;
    this.titlesSelectedContainer = titlesSelectedContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AutomaticDownloadsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent leaves the root detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AutomaticDownloadsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given parent for layout params but told not to attach. The next lines attach
    // by hand, so attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.automatic_downloads_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AutomaticDownloadsLayoutBinding bind(@NonNull View rootView) {
    // id lives outside the labelled block so its last assigned value survives a break and names
    // the lookup that returned null.
    int id;
    missingId: {
      id = R.id.automatic_download_switch;
      SwitchCompat automaticDownloadSwitch = ViewBindings.findChildViewById(rootView, id);
      if (automaticDownloadSwitch == null) {
        break missingId;
      }

      // The RecyclerView is only located here; this binding sets no adapter or layout manager on
      // it.
      id = R.id.automatic_download_title_list;
      RecyclerView automaticDownloadTitleList = ViewBindings.findChildViewById(rootView, id);
      if (automaticDownloadTitleList == null) {
        break missingId;
      }

      id = R.id.download_home_button;
      ImageView downloadHomeButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadHomeButton == null) {
        break missingId;
      }

      id = R.id.download_top_bar;
      View downloadTopBar = ViewBindings.findChildViewById(rootView, id);
      if (downloadTopBar == null) {
        break missingId;
      }

      id = R.id.loaded_container;
      LinearLayout loadedContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadedContainer == null) {
        break missingId;
      }

      id = R.id.loading_container;
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.mobile_data_container;
      LinearLayout mobileDataContainer = ViewBindings.findChildViewById(rootView, id);
      if (mobileDataContainer == null) {
        break missingId;
      }

      id = R.id.mobile_data_switch;
      SwitchCompat mobileDataSwitch = ViewBindings.findChildViewById(rootView, id);
      if (mobileDataSwitch == null) {
        break missingId;
      }

      id = R.id.title_count_textview;
      TextView titleCountTextview = ViewBindings.findChildViewById(rootView, id);
      if (titleCountTextview == null) {
        break missingId;
      }

      id = R.id.title_label;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.titles_selected_container;
      LinearLayout titlesSelectedContainer = ViewBindings.findChildViewById(rootView, id);
      if (titlesSelectedContainer == null) {
        break missingId;
      }

      // The same cast appears twice, once for the private root and once for the public field. A
      // root that is not a LinearLayout throws ClassCastException at this first cast.
      LinearLayout automaticDownloadRootView = (LinearLayout) rootView;
      return new AutomaticDownloadsLayoutBinding((LinearLayout) rootView, automaticDownloadRootView, automaticDownloadSwitch, automaticDownloadTitleList, downloadHomeButton, downloadTopBar, loadedContainer, loadingContainer, mobileDataContainer, mobileDataSwitch, titleCountTextview, titleLabel, titlesSelectedContainer);
    }
    // For example, a layout without the mobile-data switch breaks out at that lookup, and the
    // message ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
