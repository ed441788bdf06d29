/*
 * Binds the activity_podcast_browser_page layout: a FrameLayout root holding an AudioPlayerView
 * and a FrameLayout fragment container. inflate loads the layout, attaches it if asked, then calls
 * bind, which checks the audio player first and the fragment container second. A binding is built
 * only when both are found, so neither public field is ever null.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;
import se.synenia.media.reader.audio.AudioPlayerView;

public final class ActivityPodcastBrowserPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AudioPlayerView audioPlayer;

  @NonNull
  public final FrameLayout fragmentContainer;

  private ActivityPodcastBrowserPageBinding(@NonNull FrameLayout rootView, @NonNull AudioPlayerView audioPlayer, @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.audioPlayer = audioPlayer;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPodcastBrowserPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout parameters derived
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPodcastBrowserPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_podcast_browser_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPodcastBrowserPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.audio_player;
      AudioPlayerView audioPlayer = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayer == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      return new ActivityPodcastBrowserPageBinding((FrameLayout) rootView, audioPlayer, fragmentContainer);
    }
    // Turns the numeric ID left in id into its resource name for the message. If both views are
    // missing, only audio_player is reported, because the first failed lookup ends the search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
