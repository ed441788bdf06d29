/*
 * Binds the activity_replica layout under a ConstraintLayout root. It exposes seventeen views: a
 * ViewPager2, previous and next page views with their progress bars and icons, a page number
 * label, a MagicLayout, an AudioMaxiPlayerView with its button, and close, share, browse and
 * overview controls. Both inflate overloads end in bind. bind resolves the views one at a time in
 * alphabetical field order and stops at the first missing one. A binding exists only once all
 * seventeen are found.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import se.synenia.media.reader.R;
import se.synenia.media.reader.audio.AudioMaxiPlayerView;
import se.synenia.media.reader.widget.MagicLayout;

public final class ActivityReplicaBinding implements ViewBinding {
  /**
   * The private root, returned by getRoot as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView audioPlayerButton;

  @NonNull
  public final AudioMaxiPlayerView audioPlayerMaxi;

  @NonNull
  public final ImageView closeButton;

  /**
   * Three ProgressBar fields besides this one are told apart only by their IDs, not by type, so
   * each must carry its own distinct ID in the layout.
   */
  @NonNull
  public final ProgressBar contentProgressBar;

  @NonNull
  public final ImageView icReplicaNext;

  @NonNull
  public final ImageView icReplicaPrev;

  @NonNull
  public final FrameLayout nextPageView;

  @NonNull
  public final ProgressBar nextReplicaProgress;

  @NonNull
  public final TextView pagenumLabel;

  @NonNull
  public final FrameLayout prevPageView;

  @NonNull
  public final ProgressBar prevReplicaProgress;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * This field is typed as a LinearLayout, not an ImageView like the other buttons, so only
   * LinearLayout methods are available on it.
   */
  @NonNull
  public final LinearLayout replicaBrowseButton;

  @NonNull
  public final MagicLayout replicaLayout;

  @NonNull
  public final ImageView replicaOverviewButton;

  @NonNull
  public final ImageView shareButton;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Reachable only through bind, so every argument has already passed its null check.
   */
  private ActivityReplicaBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView audioPlayerButton, @NonNull AudioMaxiPlayerView audioPlayerMaxi, @NonNull ImageView closeButton, @NonNull ProgressBar contentProgressBar, @NonNull ImageView icReplicaNext, @NonNull ImageView icReplicaPrev, @NonNull FrameLayout nextPageView, @NonNull ProgressBar nextReplicaProgress, @NonNull TextView pagenumLabel, @NonNull FrameLayout prevPageView, @NonNull ProgressBar prevReplicaProgress, @NonNull ProgressBar progressBar, @NonNull LinearLayout replicaBrowseButton, @NonNull MagicLayout replicaLayout, @NonNull ImageView replicaOverviewButton, @NonNull ImageView shareButton, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.audioPlayerButton = audioPlayerButton;
    this.audioPlayerMaxi = audioPlayerMaxi;
    this.closeButton = closeButton;
    this.contentProgressBar = contentProgressBar;
    this.icReplicaNext = icReplicaNext;
    this.icReplicaPrev = icReplicaPrev;
    this.nextPageView = nextPageView;
    this.nextReplicaProgress = nextReplicaProgress;
    this.pagenumLabel = pagenumLabel;
    this.prevPageView = prevPageView;
    this.prevReplicaProgress = prevReplicaProgress;
    this.progressBar = progressBar;
    this.replicaBrowseButton = replicaBrowseButton;
    this.replicaLayout = replicaLayout;
    this.replicaOverviewButton = replicaOverviewButton;
    this.shareButton = shareButton;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReplicaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReplicaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root layout parameters for that
    // parent. attachToParent true then requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_replica, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReplicaBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break leaves the failing ID in it for the message
    // after the block.
    missingId: {
      id = R.id.audio_player_button;
      ImageView audioPlayerButton = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerButton == null) {
        break missingId;
      }

      id = R.id.audio_player_maxi;
      AudioMaxiPlayerView audioPlayerMaxi = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerMaxi == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.content_progress_bar;
      ProgressBar contentProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (contentProgressBar == null) {
        break missingId;
      }

      // The IDs mix camelCase and snake_case spellings, while the field names are all camelCase.
      // The lookup order follows the field names, not the ID spelling.
      id = R.id.icReplicaNext;
      ImageView icReplicaNext = ViewBindings.findChildViewById(rootView, id);
      if (icReplicaNext == null) {
        break missingId;
      }

      id = R.id.icReplicaPrev;
      ImageView icReplicaPrev = ViewBindings.findChildViewById(rootView, id);
      if (icReplicaPrev == null) {
        break missingId;
      }

      id = R.id.nextPageView;
      FrameLayout nextPageView = ViewBindings.findChildViewById(rootView, id);
      if (nextPageView == null) {
        break missingId;
      }

      id = R.id.next_replica_progress;
      ProgressBar nextReplicaProgress = ViewBindings.findChildViewById(rootView, id);
      if (nextReplicaProgress == null) {
        break missingId;
      }

      id = R.id.pagenumLabel;
      TextView pagenumLabel = ViewBindings.findChildViewById(rootView, id);
      if (pagenumLabel == null) {
        break missingId;
      }

      id = R.id.prevPageView;
      FrameLayout prevPageView = ViewBindings.findChildViewById(rootView, id);
      if (prevPageView == null) {
        break missingId;
      }

      id = R.id.prev_replica_progress;
      ProgressBar prevReplicaProgress = ViewBindings.findChildViewById(rootView, id);
      if (prevReplicaProgress == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.replica_browse_button;
      LinearLayout replicaBrowseButton = ViewBindings.findChildViewById(rootView, id);
      if (replicaBrowseButton == null) {
        break missingId;
      }

      id = R.id.replicaLayout;
      MagicLayout replicaLayout = ViewBindings.findChildViewById(rootView, id);
      if (replicaLayout == null) {
        break missingId;
      }

      id = R.id.replica_overview_button;
      ImageView replicaOverviewButton = ViewBindings.findChildViewById(rootView, id);
      if (replicaOverviewButton == null) {
        break missingId;
      }

      id = R.id.share_button;
      ImageView shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout with another root type throws
      // ClassCastException here.
      return new ActivityReplicaBinding((ConstraintLayout) rootView, audioPlayerButton, audioPlayerMaxi, closeButton, contentProgressBar, icReplicaNext, icReplicaPrev, nextPageView, nextReplicaProgress, pagenumLabel, prevPageView, prevReplicaProgress, progressBar, replicaBrowseButton, replicaLayout, replicaOverviewButton, shareButton, viewPager);
    }
    // Only the first missing ID in the lookup order is named. For example, if both icReplicaNext
    // and view_pager were absent, only icReplicaNext would be reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
