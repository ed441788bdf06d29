/*
 * Binds the expanded audio player layout: cover image, close button, queue list, an empty view, a
 * remove-all button and an included controls block. inflate attaches the children to the given
 * parent and binds that parent, which then serves as the root. The included controls are resolved
 * first and passed to AudioControlsBinding.bind. One bind call therefore checks both layouts, and
 * the nested binding is exposed as audioControls.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;

public final class AudioPlayerMaxiBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AudioControlsBinding audioControls;

  @NonNull
  public final ImageView audioPlayerCoverImage;

  @NonNull
  public final ImageView audioPlayerMaxiCloseButton;

  @NonNull
  public final RecyclerView audioQueueList;

  /**
   * emptyView and removeAllButton are typed as plain View, so callers get only View methods unless
   * they cast.
   */
  @NonNull
  public final View emptyView;

  @NonNull
  public final View removeAllButton;

  private AudioPlayerMaxiBinding(@NonNull View rootView, @NonNull AudioControlsBinding audioControls, @NonNull ImageView audioPlayerCoverImage, @NonNull ImageView audioPlayerMaxiCloseButton, @NonNull RecyclerView audioQueueList, @NonNull View emptyView, @NonNull View removeAllButton) {
    this.rootView = rootView;
    this.audioControls = audioControls;
    this.audioPlayerCoverImage = audioPlayerCoverImage;
    this.audioPlayerMaxiCloseButton = audioPlayerMaxiCloseButton;
    this.audioQueueList = audioQueueList;
    this.emptyView = emptyView;
    this.removeAllButton = removeAllButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** The layout is a merge: its views are added to the required parent, which becomes the root. */
  @NonNull
  public static AudioPlayerMaxiBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches at once, because a layout with no root view of its own has
    // nothing that could stay detached.
    inflater.inflate(R.layout.audio_player_maxi, parent);
    return bind(parent);
  }

  @NonNull
  public static AudioPlayerMaxiBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.audio_controls;
      View audioControls = ViewBindings.findChildViewById(rootView, id);
      if (audioControls == null) {
        break missingId;
      }
      // The included view must itself be a ConstraintLayout that contains every controls ID.
      // Otherwise the nested bind throws before any of the views below are looked up.
      AudioControlsBinding binding_audioControls = AudioControlsBinding.bind(audioControls);

      id = R.id.audio_player_cover_image;
      ImageView audioPlayerCoverImage = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerCoverImage == null) {
        break missingId;
      }

      id = R.id.audio_player_maxi_close_button;
      ImageView audioPlayerMaxiCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerMaxiCloseButton == null) {
        break missingId;
      }

      id = R.id.audio_queue_list;
      RecyclerView audioQueueList = ViewBindings.findChildViewById(rootView, id);
      if (audioQueueList == null) {
        break missingId;
      }

      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.remove_all_button;
      View removeAllButton = ViewBindings.findChildViewById(rootView, id);
      if (removeAllButton == null) {
        break missingId;
      }

      // rootView keeps the type the caller supplied; nothing here requires a particular ViewGroup
      // subclass.
      return new AudioPlayerMaxiBinding(rootView, binding_audioControls, audioPlayerCoverImage, audioPlayerMaxiCloseButton, audioQueueList, emptyView, removeAllButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
