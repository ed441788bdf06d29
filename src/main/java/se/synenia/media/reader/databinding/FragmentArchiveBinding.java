/*
 * Binds the fragment_archive layout, a CoordinatorLayout holding an app bar, a search field with a
 * clear button, a filter list, the archive item list, a title label and an embedded connection
 * error view. inflate produces the tree and passes its root to bind, which resolves each child by
 * id in field order. The no_internet_holder child is not stored as a plain view but wrapped in a
 * DialogConnectionErrorBinding. Its six children are therefore checked as part of binding this
 * layout.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.appbar.AppBarLayout;

import se.synenia.media.reader.R;

public final class FragmentArchiveBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final RecyclerView archiveItemsList;

  @NonNull
  public final ImageView clearSearchTextButton;

  @NonNull
  public final RecyclerView filterList;

  /**
   * Nested binding for the included connection error view: reach its widgets through this field,
   * and the holder view itself through its getRoot().
   */
  @NonNull
  public final DialogConnectionErrorBinding noInternetHolder;

  @NonNull
  public final LinearLayout searchHolder;

  @NonNull
  public final EditText searchView;

  @NonNull
  public final TextView titleArchiveLabel;

  private FragmentArchiveBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar, @NonNull RecyclerView archiveItemsList, @NonNull ImageView clearSearchTextButton, @NonNull RecyclerView filterList, @NonNull DialogConnectionErrorBinding noInternetHolder, @NonNull LinearLayout searchHolder, @NonNull EditText searchView, @NonNull TextView titleArchiveLabel) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.archiveItemsList = archiveItemsList;
    this.clearSearchTextButton = clearSearchTextButton;
    this.filterList = filterList;
    this.noInternetHolder = noInternetHolder;
    this.searchHolder = searchHolder;
    this.searchView = searchView;
    this.titleArchiveLabel = titleArchiveLabel;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentArchiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArchiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets the CoordinatorLayout root; parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_archive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentArchiveBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first, so the exception below can name whichever view was not found.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.archive_items_list;
      RecyclerView archiveItemsList = ViewBindings.findChildViewById(rootView, id);
      if (archiveItemsList == null) {
        break missingId;
      }

      id = R.id.clear_search_text_button;
      ImageView clearSearchTextButton = ViewBindings.findChildViewById(rootView, id);
      if (clearSearchTextButton == null) {
        break missingId;
      }

      id = R.id.filter_list;
      RecyclerView filterList = ViewBindings.findChildViewById(rootView, id);
      if (filterList == null) {
        break missingId;
      }

      id = R.id.no_internet_holder;
      View noInternetHolder = ViewBindings.findChildViewById(rootView, id);
      if (noInternetHolder == null) {
        break missingId;
      }
      // This runs DialogConnectionErrorBinding.bind, which can throw its own missing-id
      // NullPointerException for a child of the included layout. That happens before searchHolder,
      // searchView and titleArchiveLabel are checked. The holder's root must also be a
      // LinearLayout for that bind's cast.
      DialogConnectionErrorBinding binding_noInternetHolder = DialogConnectionErrorBinding.bind(noInternetHolder);

      // These two ids are camelCase in R.id, unlike the snake_case ids of the other views.
      id = R.id.searchHolder;
      LinearLayout searchHolder = ViewBindings.findChildViewById(rootView, id);
      if (searchHolder == null) {
        break missingId;
      }

      id = R.id.searchView;
      EditText searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.title_archive_label;
      TextView titleArchiveLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleArchiveLabel == null) {
        break missingId;
      }

      // The root cast requires a CoordinatorLayout at the top of fragment_archive.
      return new FragmentArchiveBinding((CoordinatorLayout) rootView, appBar, archiveItemsList, clearSearchTextButton, filterList, binding_noInternetHolder, searchHolder, searchView, titleArchiveLabel);
    }
    // id still holds the failed lookup's id, which getResourceName expands to package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
