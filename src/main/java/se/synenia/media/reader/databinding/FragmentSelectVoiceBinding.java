/*
 * Binds the voice selection layout, whose ConstraintLayout root holds a back button, a title
 * label, a top bar and a RecyclerView for the voice list. The inflate overloads inflate the layout
 * and pass its root to bind. bind resolves each child by id and builds the wrapper only if all
 * four are found; otherwise it throws, naming the first missing one.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;

public final class FragmentSelectVoiceBinding implements ViewBinding {

  // Root view
  @NonNull
  private final ConstraintLayout rootView;

  // Views that are always present
  @NonNull
  public final ConstraintLayout archivePage;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public final RecyclerView voiceList;

  private FragmentSelectVoiceBinding(
          @NonNull ConstraintLayout rootView,
          @NonNull ConstraintLayout archivePage,
          @NonNull ImageButton backButton,
          @NonNull TextView titleLabel,
          @NonNull ConstraintLayout topBar,
          @NonNull RecyclerView voiceList
  ) {

    // Setup root view
    this.rootView = rootView;

    // Setup views that are always present
    this.archivePage = archivePage;
    this.backButton = backButton;
    this.titleLabel = titleLabel;
    this.topBar = topBar;
    this.voiceList = voiceList;
  }

  public static FragmentSelectVoiceBinding bind(@NonNull final View rootView) {
    int id;

    // archivePage is not looked up by id; it is the root cast to ConstraintLayout. A root of
    // another type therefore throws ClassCastException before any child lookup, and the
    // constructor receives the same object twice, once as rootView and once as archivePage.
    missingId: {

      // Fetch always present views based on layout
      ConstraintLayout archivePage = (ConstraintLayout) rootView;

      // id is set before each lookup, so a break leaves it holding the id of the view that was not
      // found.
      id = R.id.back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) break missingId;

      id = R.id.title_label;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) break missingId;

      id = R.id.top_bar;
      ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) break missingId;

      id = R.id.voice_list;
      RecyclerView voiceList = ViewBindings.findChildViewById(rootView, id);
      if (voiceList == null) break missingId;

      // Return view wrapper instance
      return new FragmentSelectVoiceBinding(archivePage, archivePage, backButton,
              titleLabel, topBar, voiceList);
    }

    // Report the missing view by its resource name
    String missingIdName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
  }

  @NonNull
  public static FragmentSelectVoiceBinding inflate(@NonNull final LayoutInflater inflater) {
    return FragmentSelectVoiceBinding.inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectVoiceBinding inflate(
          @NonNull final LayoutInflater inflater,
          @Nullable final ViewGroup parent,
          final boolean attachToParent
  ) {
    // attachToParent only controls the manual addView below, while the parent still supplies
    // layout parameters. A true flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_select_voice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return FragmentSelectVoiceBinding.bind(root);
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
