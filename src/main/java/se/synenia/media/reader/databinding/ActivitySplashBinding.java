/*
 * Binds activity_splash: a FrameLayout root holding a progress indicator and a view wrapped in its
 * own NoAppconfigErrorViewBinding. bind finds the wrapped view by ID, passes it to that binding's
 * bind, then finds the progress indicator. A missing view under either ID makes it throw, naming
 * that ID.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds a nested binding built from the view found under no_app_config_view, rather than the
   * view itself.
   */
  @NonNull
  public final NoAppconfigErrorViewBinding noAppConfigView;

  @NonNull
  public final ProgressBar progressIndicator;

  private ActivitySplashBinding(@NonNull FrameLayout rootView, @NonNull NoAppconfigErrorViewBinding noAppConfigView, @NonNull ProgressBar progressIndicator) {
    this.rootView = rootView;
    this.noAppConfigView = noAppConfigView;
    this.progressIndicator = progressIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent only for layout parameters; attachToParent true needs a non-null parent
    // for the addView call.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.no_app_config_view;
      View noAppConfigView = ViewBindings.findChildViewById(rootView, id);
      if (noAppConfigView == null) {
        break missingId;
      }
      // Runs before the progress indicator is looked up, so whatever this nested bind throws
      // propagates before progress_indicator is ever checked.
      NoAppconfigErrorViewBinding binding_noAppConfigView = NoAppconfigErrorViewBinding.bind(noAppConfigView);

      id = R.id.progress_indicator;
      ProgressBar progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new ActivitySplashBinding((FrameLayout) rootView, binding_noAppConfigView, progressIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
