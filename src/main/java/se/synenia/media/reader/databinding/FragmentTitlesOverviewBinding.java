/*
 * Binds the titles overview layout: a ConstraintLayout root holding a top bar, a title label, a
 * RecyclerView of titles, an inner container and an included connection-error section wrapped in
 * DialogConnectionErrorBinding. Both inflate overloads route through bind, which resolves children
 * by id in order. bind throws for the first child that is missing, and otherwise returns the
 * wrapper with the root available through getRoot.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentTitlesOverviewBinding implements ViewBinding {

  // Root view
  @NonNull
  private final ConstraintLayout rootView;

  // Views that are always present
  @NonNull
  public final DialogConnectionErrorBinding noInternetHolder;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final RecyclerView titlesList;

  /**
   * Looked up by id in bind, unlike the root, which is taken from the view passed to bind.
   */
  @NonNull
  public final ConstraintLayout titlesOverviewContainer;

  @NonNull
  public final ConstraintLayout topBar;

  private FragmentTitlesOverviewBinding(
          @NonNull ConstraintLayout rootView,
          @NonNull DialogConnectionErrorBinding noInternetHolder,
          @NonNull TextView titleLabel,
          @NonNull RecyclerView titlesList,
          @NonNull ConstraintLayout titlesOverviewContainer,
          @NonNull ConstraintLayout topBar
  ) {

    // Setup root view
    this.rootView = rootView;

    // Setup views that are always present
    this.noInternetHolder = noInternetHolder;
    this.titleLabel = titleLabel;
    this.titlesList = titlesList;
    this.titlesOverviewContainer = titlesOverviewContainer;
    this.topBar = topBar;
  }

  public static FragmentTitlesOverviewBinding bind(@NonNull final View rootView) {
    int id;

    // Each step stores the id before searching, so a break reports the exact view that is missing;
    // for example, if titles_list is absent, the first two lookups succeed and the exception names
    // titles_list.
    missingId: {

      // Fetch always present views based on layout
      id = R.id.no_internet_holder;
      View noInternetHolder = ViewBindings.findChildViewById(rootView, id);
      if (noInternetHolder == null) break missingId;
      // Runs only once the section's root is known to exist; an exception from the nested bind
      // propagates directly rather than through the missing-view report.
      DialogConnectionErrorBinding noInternetHolderBinding = DialogConnectionErrorBinding.bind(noInternetHolder);

      id = R.id.title_label;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) break missingId;

      id = R.id.titles_list;
      RecyclerView titlesList = ViewBindings.findChildViewById(rootView, id);
      if (titlesList == null) break missingId;

      id = R.id.titles_overview_container;
      ConstraintLayout titlesOverviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (titlesOverviewContainer == null) break missingId;

      id = R.id.top_bar;
      ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) break missingId;

      // Return view wrapper instance
      return new FragmentTitlesOverviewBinding((ConstraintLayout) rootView,
              noInternetHolderBinding, titleLabel, titlesList, titlesOverviewContainer,
              topBar);
    }

    // Report the missing view by its resource name
    String missingIdName = rootView.getResources().getResourceName(id);
    // Reached only through a break. A root that is not a ConstraintLayout fails instead with
    // ClassCastException at the cast in the return above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
  }

  @NonNull
  public static FragmentTitlesOverviewBinding inflate(@NonNull final LayoutInflater inflater) {
    return FragmentTitlesOverviewBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTitlesOverviewBinding inflate(
          @NonNull final LayoutInflater inflater,
          @Nullable final ViewGroup parent,
          final boolean attachToParent
  ) {
    // Inflates without attaching so the returned view is the layout's own root. The parent only
    // supplies layout parameters, and it must be non-null when attachToParent is true or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_titles_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return FragmentTitlesOverviewBinding.bind(root);
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
