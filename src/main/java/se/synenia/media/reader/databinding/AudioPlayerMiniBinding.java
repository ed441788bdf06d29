/*
 * Resolves the seven views of the mini audio player layout into final fields under a
 * ConstraintLayout root: close button, loading spinner, background, cover image, title, subtitle
 * and control button. Instances come from inflate, which builds the tree and delegates, or from
 * bind on an existing tree. AudioPlayerBinding calls bind on its included mini player, so these
 * lookup rules also govern that parent's bind.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class AudioPlayerMiniBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView audioCloseButton;

  @NonNull
  public final ProgressBar audioMiniLoadingView;

  /**
   * The background is typed as plain View, so the layout may use any view class for it without
   * breaking bind.
   */
  @NonNull
  public final View audioPlayerBackground;

  @NonNull
  public final ImageView audioPlayerCoverImage;

  @NonNull
  public final TextView audioPlayerSubtitle;

  @NonNull
  public final TextView audioPlayerTitle;

  @NonNull
  public final ImageView controlButton;

  private AudioPlayerMiniBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView audioCloseButton, @NonNull ProgressBar audioMiniLoadingView, @NonNull View audioPlayerBackground, @NonNull ImageView audioPlayerCoverImage, @NonNull TextView audioPlayerSubtitle, @NonNull TextView audioPlayerTitle, @NonNull ImageView controlButton) {
    this.rootView = rootView;
    this.audioCloseButton = audioCloseButton;
    this.audioMiniLoadingView = audioMiniLoadingView;
    this.audioPlayerBackground = audioPlayerBackground;
    this.audioPlayerCoverImage = audioPlayerCoverImage;
    this.audioPlayerSubtitle = audioPlayerSubtitle;
    this.audioPlayerTitle = audioPlayerTitle;
    this.controlButton = controlButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioPlayerMiniBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioPlayerMiniBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToParent false applies the parent's layout params and
    // leaves the add to the next step. attachToParent true needs a non-null parent, or addView
    // throws.
    View root = inflater.inflate(R.layout.audio_player_mini, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioPlayerMiniBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each ID is assigned before its lookup, so a break leaves id pointing at the view that was
      // absent. The order here decides which name is reported when several are missing.
      id = R.id.audio_close_button;
      ImageView audioCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (audioCloseButton == null) {
        break missingId;
      }

      id = R.id.audio_mini_loading_view;
      ProgressBar audioMiniLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (audioMiniLoadingView == null) {
        break missingId;
      }

      id = R.id.audio_player_background;
      View audioPlayerBackground = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerBackground == null) {
        break missingId;
      }

      id = R.id.audio_player_cover_image;
      ImageView audioPlayerCoverImage = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerCoverImage == null) {
        break missingId;
      }

      id = R.id.audio_player_subtitle;
      TextView audioPlayerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerSubtitle == null) {
        break missingId;
      }

      id = R.id.audio_player_title;
      TextView audioPlayerTitle = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerTitle == null) {
        break missingId;
      }

      id = R.id.control_button;
      ImageView controlButton = ViewBindings.findChildViewById(rootView, id);
      if (controlButton == null) {
        break missingId;
      }

      // Reaching this line means all seven lookups were non-null. The cast throws
      // ClassCastException if the view passed to bind is not a ConstraintLayout.
      return new AudioPlayerMiniBinding((ConstraintLayout) rootView, audioCloseButton, audioMiniLoadingView, audioPlayerBackground, audioPlayerCoverImage, audioPlayerSubtitle, audioPlayerTitle, controlButton);
    }
    // Only reached by a break out of the labelled block, so id is always the failing lookup's ID
    // at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
