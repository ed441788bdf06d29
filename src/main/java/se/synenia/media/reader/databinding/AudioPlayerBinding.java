/*
 * Binds the audio player layout, a maxi player view plus an included mini player, to whatever
 * container it is merged into, so getRoot returns the caller's container. The mini player's own
 * views are resolved by AudioPlayerMiniBinding.bind. Any failure there propagates out of bind
 * here.
 */
package se.synenia.media.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.synenia.media.reader.R;
import se.synenia.media.reader.audio.AudioMaxiPlayerView;

public final class AudioPlayerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AudioMaxiPlayerView playerMaxi;

  @NonNull
  public final AudioPlayerMiniBinding playerMini;

  private AudioPlayerBinding(@NonNull View rootView, @NonNull AudioMaxiPlayerView playerMaxi, @NonNull AudioPlayerMiniBinding playerMini) {
    this.rootView = rootView;
    this.playerMaxi = playerMaxi;
    this.playerMini = playerMini;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** The layout is a merge: its views are added to the required parent, which becomes the root. */
  @NonNull
  public static AudioPlayerBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // @NonNull is not enforced at runtime. This explicit check makes a null parent fail with a
    // clear message before the inflater is touched.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.audio_player, parent);
    return bind(parent);
  }

  @NonNull
  public static AudioPlayerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.player_maxi;
      AudioMaxiPlayerView playerMaxi = ViewBindings.findChildViewById(rootView, id);
      if (playerMaxi == null) {
        break missingId;
      }

      id = R.id.player_mini;
      View playerMini = ViewBindings.findChildViewById(rootView, id);
      if (playerMini == null) {
        break missingId;
      }
      AudioPlayerMiniBinding binding_playerMini = AudioPlayerMiniBinding.bind(playerMini);

      // rootView is stored uncast because this layout has no root of its own; it is whatever
      // container the views were merged into.
      return new AudioPlayerBinding(rootView, playerMaxi, binding_playerMini);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
