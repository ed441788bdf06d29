/*
 * Binds the title page layout: a ConstraintLayout root with a back button, a title label, a
 * RecyclerView of titles, a top bar and an included connection-error section wrapped in its own
 * DialogConnectionErrorBinding. Both inflate overloads inflate the layout and call bind. bind
 * looks up each child by id, stops at the first missing one and throws naming it, or else returns
 * the finished wrapper.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentTitlePageBinding implements ViewBinding {

  // Root view
  @NonNull
  private final ConstraintLayout rootView;

  // Views that are always present
  @NonNull
  public final ImageButton backButton;

  /**
   * A nested binding, not a view: bind finds the section's root by id and passes it to
   * DialogConnectionErrorBinding.bind, so the section's inner views are reached through this
   * object.
   */
  @NonNull
  public final DialogConnectionErrorBinding noInternetHolder;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final RecyclerView titleList;

  @NonNull
  public final LinearLayout topBar;

  private FragmentTitlePageBinding(
          @NonNull ConstraintLayout rootView,
          @NonNull ImageButton backButton,
          @NonNull DialogConnectionErrorBinding noInternetHolder,
          @NonNull TextView titleLabel,
          @NonNull RecyclerView titleList,
          @NonNull LinearLayout topBar
  ) {

    // Setup root view
    this.rootView = rootView;

    // Setup views that are always present
    this.backButton = backButton;
    this.noInternetHolder = noInternetHolder;
    this.titleLabel = titleLabel;
    this.titleList = titleList;
    this.topBar = topBar;
  }

  public static FragmentTitlePageBinding bind(@NonNull final View rootView) {
    int id;

    // id is updated before each lookup, so breaking out of the block leaves it naming the view
    // that came back null. The root is cast only when the wrapper is built, so a root that is not
    // a ConstraintLayout passes every lookup and then fails with ClassCastException.
    missingId: {

      // Fetch always present views based on layout
      id = R.id.back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) break missingId;

      id = R.id.no_internet_holder;
      View noInternetHolder = ViewBindings.findChildViewById(rootView, id);
      if (noInternetHolder == null) break missingId;
      // Runs only after the null check; an exception thrown by the nested bind leaves this method
      // directly instead of producing the missing-view message below.
      DialogConnectionErrorBinding noInternetHolderBinding = DialogConnectionErrorBinding.bind(noInternetHolder);

      id = R.id.title_label;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) break missingId;

      id = R.id.titleList;
      RecyclerView titleList = ViewBindings.findChildViewById(rootView, id);
      if (titleList == null) break missingId;

      id = R.id.top_bar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) break missingId;

      // Return view wrapper instance
      return new FragmentTitlePageBinding((ConstraintLayout) rootView, backButton,
              noInternetHolderBinding, titleLabel, titleList, topBar);
    }

    // Report the missing view by its resource name
    String missingIdName = rootView.getResources().getResourceName(id);
    // Reached only by a break, so id holds the id of the failed lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
  }

  @NonNull
  public static FragmentTitlePageBinding inflate(@NonNull final LayoutInflater inflater) {
    return FragmentTitlePageBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTitlePageBinding inflate(
          @NonNull final LayoutInflater inflater,
          @Nullable final ViewGroup parent,
          final boolean attachToParent
  ) {
    // The parent only supplies layout parameters here, and attaching is done separately so bind
    // receives the layout's own root. A true attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_title_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return FragmentTitlePageBinding.bind(root);
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
