/*
 * Holds typed references to the eleven controls of the audio controls layout under a
 * ConstraintLayout root: loading spinner, skip and track buttons, position and remaining labels,
 * seek bar, title, subtitle and control button. inflate creates the tree and delegates to bind.
 * bind can also run on an existing tree, including one that another binding found as an included
 * child. All fields are final and set once in the private constructor, so a binding reflects the
 * views present when bind ran.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class AudioControlsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar audioControlsLoadingView;

  @NonNull
  public final ImageView audioPlayerMaxiNext;

  @NonNull
  public final TextView audioPlayerMaxiPosition;

  @NonNull
  public final ImageView audioPlayerMaxiPrevious;

  @NonNull
  public final TextView audioPlayerMaxiRemaining;

  @NonNull
  public final ImageView audioPlayerMaxiSkipBack;

  @NonNull
  public final ImageView audioPlayerMaxiSkipForward;

  @NonNull
  public final SeekBar audioPlayerSeekbar;

  @NonNull
  public final TextView audioPlayerSubtitle;

  @NonNull
  public final TextView audioPlayerTitle;

  @NonNull
  public final ImageView controlButton;

  private AudioControlsBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar audioControlsLoadingView, @NonNull ImageView audioPlayerMaxiNext, @NonNull TextView audioPlayerMaxiPosition, @NonNull ImageView audioPlayerMaxiPrevious, @NonNull TextView audioPlayerMaxiRemaining, @NonNull ImageView audioPlayerMaxiSkipBack, @NonNull ImageView audioPlayerMaxiSkipForward, @NonNull SeekBar audioPlayerSeekbar, @NonNull TextView audioPlayerSubtitle, @NonNull TextView audioPlayerTitle, @NonNull ImageView controlButton) {
    this.rootView = rootView;
    this.audioControlsLoadingView = audioControlsLoadingView;
    this.audioPlayerMaxiNext = audioPlayerMaxiNext;
    this.audioPlayerMaxiPosition = audioPlayerMaxiPosition;
    this.audioPlayerMaxiPrevious = audioPlayerMaxiPrevious;
    this.audioPlayerMaxiRemaining = audioPlayerMaxiRemaining;
    this.audioPlayerMaxiSkipBack = audioPlayerMaxiSkipBack;
    this.audioPlayerMaxiSkipForward = audioPlayerMaxiSkipForward;
    this.audioPlayerSeekbar = audioPlayerSeekbar;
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
  public static AudioControlsBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates without a parent, so the root gets no parent-derived layout
    // params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent so layout params come from it, but attach is forced false and the
    // view is added by hand. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.audio_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioControlsBinding bind(@NonNull View rootView) {
    // id is declared outside the labelled block so that, after any break, it still holds the ID
    // whose lookup came back null; the message below turns that ID into a resource name.
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first absent view. If both the seek bar and
      // the title were missing, only the seek bar's ID would be reported.
      id = R.id.audio_controls_loading_view;
      ProgressBar audioControlsLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (audioControlsLoadingView == null) {
        break missingId;
      }

      id = R.id.audio_player_maxi_next;
      ImageView audioPlayerMaxiNext = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerMaxiNext == null) {
        break missingId;
      }

      id = R.id.audio_player_maxi_position;
      TextView audioPlayerMaxiPosition = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerMaxiPosition == null) {
        break missingId;
      }

      id = R.id.audio_player_maxi_previous;
      ImageView audioPlayerMaxiPrevious = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerMaxiPrevious == null) {
        break missingId;
      }

      id = R.id.audio_player_maxi_remaining;
      TextView audioPlayerMaxiRemaining = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerMaxiRemaining == null) {
        break missingId;
      }

      id = R.id.audio_player_maxi_skip_back;
      ImageView audioPlayerMaxiSkipBack = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerMaxiSkipBack == null) {
        break missingId;
      }

      id = R.id.audio_player_maxi_skip_forward;
      ImageView audioPlayerMaxiSkipForward = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerMaxiSkipForward == null) {
        break missingId;
      }

      id = R.id.audio_player_seekbar;
      SeekBar audioPlayerSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerSeekbar == null) {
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

      // The cast assumes the root is a ConstraintLayout. Any other root type throws
      // ClassCastException here, after all children were found.
      return new AudioControlsBinding((ConstraintLayout) rootView, audioControlsLoadingView, audioPlayerMaxiNext, audioPlayerMaxiPosition, audioPlayerMaxiPrevious, audioPlayerMaxiRemaining, audioPlayerMaxiSkipBack, audioPlayerMaxiSkipForward, audioPlayerSeekbar, audioPlayerSubtitle, audioPlayerTitle, controlButton);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/entry name, so the exception says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
