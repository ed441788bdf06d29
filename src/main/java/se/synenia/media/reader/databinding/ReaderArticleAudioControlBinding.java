/*
 * Inflates or wraps the reader_article_audio_control layout and exposes its FrameLayout root plus
 * four children: a RelativeLayout container, two image buttons and a ProgressBar. Both inflate
 * overloads go through bind, which resolves the children in a fixed order and stops at the first
 * missing one, reporting that id in a NullPointerException. A caller keeps the returned binding
 * and reads the public fields instead of searching the view tree again.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import se.synenia.media.reader.R;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

@SuppressWarnings("unused")
public final class ReaderArticleAudioControlBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout audioContainer;

  @NonNull
  public final AppCompatImageButton audioPlayPause;

  @NonNull
  public final AppCompatImageButton audioQueue;

  @NonNull
  public final ProgressBar loadingView;

  private ReaderArticleAudioControlBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout audioContainer, @NonNull AppCompatImageButton audioPlayPause,
      @NonNull AppCompatImageButton audioQueue, @NonNull ProgressBar loadingView) {
    this.rootView = rootView;
    this.audioContainer = audioContainer;
    this.audioPlayPause = audioPlayPause;
    this.audioQueue = audioQueue;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderArticleAudioControlBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderArticleAudioControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. Attaching is done by addView below so that root, not
    // parent, is what bind receives, because attaching through inflate would return the parent.
    View root = inflater.inflate(R.layout.reader_article_audio_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderArticleAudioControlBinding bind(@NonNull View rootView) {
    // The id of each lookup is kept so a missing view can be reported by name.
    int id;
    // Each lookup sets id before it searches, so when any check breaks out of this block the id
    // left behind is the one that was not found. A view found with the wrong type fails on its
    // cast with ClassCastException instead.
    missingId: {
      id = R.id.audio_container;
      RelativeLayout audioContainer =
          (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (audioContainer == null) {
        break missingId;
      }

      id = R.id.audio_play_pause;
      AppCompatImageButton audioPlayPause =
          (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (audioPlayPause == null) {
        break missingId;
      }

      id = R.id.audio_queue;
      AppCompatImageButton audioQueue =
          (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (audioQueue == null) {
        break missingId;
      }

      id = R.id.loading_view;
      ProgressBar loadingView = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // rootView must be a FrameLayout, otherwise this cast throws ClassCastException even though
      // all four children were found.
      return new ReaderArticleAudioControlBinding((FrameLayout) rootView, audioContainer,
          audioPlayPause, audioQueue, loadingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
