/*
 * Inflates or wraps the progress_bar layout and exposes its RelativeLayout root, a ProgressBar and
 * a TextView as final fields. Both inflate overloads end in bind, which looks up the two children
 * by id and stops with a NullPointerException naming the first id it cannot find.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

@SuppressWarnings("unused")
public final class ProgressBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout progressBarContainer;

  @NonNull
  public final TextView progressBarText;

  /**
   * Private, so instances come only from bind after every lookup has succeeded, which keeps each
   * field non-null.
   */
  private ProgressBarBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout progressBarContainer, @NonNull TextView progressBarText) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.progressBarContainer = progressBarContainer;
    this.progressBarText = progressBarText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent and attachToRoot false, the inflater gives root layout params from parent
    // without adding it. Adding happens separately below, so a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.progress_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressBarBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The container is the root itself, taken by a cast rather than an id lookup, so a root that
      // is not a RelativeLayout throws ClassCastException here.
      RelativeLayout progressBarContainer = (RelativeLayout) rootView;

      id = R.id.progress_bar_text;
      TextView progressBarText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (progressBarText == null) {
        break missingId;
      }

      return new ProgressBarBinding((RelativeLayout) rootView, progressBar, progressBarContainer,
          progressBarText);
    }
    // Reached only through a break, with id holding the lookup that returned null; a missing
    // progress_bar_text, for example, gives a message ending in that id's "package:type/entry"
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
