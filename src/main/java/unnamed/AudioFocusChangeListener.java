/*
 * Turns audio focus changes into transport commands on the owner's media controller. A transient
 * loss records the playback state and pauses, and a permanent loss stops. A focus gain resumes
 * playback only if the recorded state was 3 (STATE_PLAYING).
 */
package unnamed;

import android.media.AudioManager;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

public final class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
   public final AudioFocusManager owner;
   /**
    * Playback state saved at the most recent transient loss; no other focus change writes it.
    */
   public int lastFocusChange;

   public AudioFocusChangeListener(AudioFocusManager owner) {
      this.owner = owner;
   }

   @Override
   public final void onAudioFocusChange(int focusChange) {
      MediaControllerCompat controller = this.owner.controller;
      MediaControllerCompat.TransportControls transport = controller.getTransportControls();
      // -3 and -2 are AudioManager's transient loss codes (can duck and plain), -1 is a permanent
      // loss and 1 is a gain; the listener ignores any other code.
      if (focusChange != -3 && focusChange != -2) {
         if (focusChange != -1) {
            if (focusChange == 1 && this.lastFocusChange == 3) {
               transport.play();
            }
            return;
         }
         transport.stop();
         return;
      }
      PlaybackStateCompat state = controller.getPlaybackState();
      // A missing playback state is stored as STATE_NONE, so the next gain will not call play.
      this.lastFocusChange = state != null ? state.getState() : PlaybackStateCompat.STATE_NONE;
      transport.pause();
   }
}
