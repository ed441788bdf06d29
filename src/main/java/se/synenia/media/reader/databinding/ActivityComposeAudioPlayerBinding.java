/*
 * Gives typed access to the views of the activity_compose_audio_player layout: an AudioPlayerView
 * and a ComposeView under a FrameLayout root. Both inflate overloads load the layout and pass the
 * new root to bind. bind looks up each child by ID and builds the object only when every child is
 * found; otherwise it throws, naming the first ID it could not find.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;
import se.synenia.media.reader.audio.AudioPlayerView;

public final class ActivityComposeAudioPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AudioPlayerView audioPlayer;

  @NonNull
  public final ComposeView composeView;

  private ActivityComposeAudioPlayerBinding(@NonNull FrameLayout rootView, @NonNull AudioPlayerView audioPlayer, @NonNull ComposeView composeView) {
    this.rootView = rootView;
    this.audioPlayer = audioPlayer;
    this.composeView = composeView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityComposeAudioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityComposeAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can give the root layout parameters that suit it.
    // Attaching is done by hand afterwards, so when attachToParent is true the parent must not be
    // null.
    View root = inflater.inflate(R.layout.activity_compose_audio_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityComposeAudioPlayerBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so after a break it still holds the ID that failed. The
    // checks run in the order the fields are declared.
    missingId: {
      id = R.id.audio_player;
      AudioPlayerView audioPlayer = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayer == null) {
        break missingId;
      }

      id = R.id.compose_view;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      return new ActivityComposeAudioPlayerBinding((FrameLayout) rootView, audioPlayer, composeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
