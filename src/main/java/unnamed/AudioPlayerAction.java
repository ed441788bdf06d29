/*
 * Adapts one AudioPlayerViewModel to a no-argument callback, with the action code set at
 * construction choosing which player operation invoke runs, so one class can stand in for thirteen
 * separate handlers. Codes 0 to 6 call functions in AudioPlayerViewExtKt and codes 7 to 11 call
 * static methods of ReplicaActivity. Invoke returns whatever the chosen call returns.
 */
package unnamed;

import se.synenia.media.reader.audio.AudioPlayerViewExtKt;
import se.synenia.media.reader.audio.AudioPlayerViewModel;
import se.synenia.media.reader.replica.screens.ReplicaActivity;

public final class AudioPlayerAction implements ZeroArgFunction {
   /**
    * Read on every invoke. Only values 0 to 11 have their own branch.
    */
   public final int action;
   public final AudioPlayerViewModel model;

   public AudioPlayerAction(AudioPlayerViewModel model, int action) {
      this.action = action;
      this.model = model;
   }

   @Override
   public final Object invoke() {
      switch (this.action) {
         case 0:
            return AudioPlayerViewExtKt.queueClearedAction(this.model);
         case 1:
            return AudioPlayerViewExtKt.controlButtonAction(this.model);
         case 2:
            return AudioPlayerViewExtKt.closeAudioAction(this.model);
         case 3:
            return AudioPlayerViewExtKt.skipBackAction(this.model);
         case 4:
            return AudioPlayerViewExtKt.skipForwardAction(this.model);
         case 5:
            return AudioPlayerViewExtKt.skipToNextAction(this.model);
         case 6:
            return AudioPlayerViewExtKt.skipToPreviousAction(this.model);
         case 7:
            return ReplicaActivity.clearQueue(this.model);
         case 8:
            return ReplicaActivity.onControlButtonClicked(this.model);
         case 9:
            return ReplicaActivity.skipBack(this.model);
         case 10:
            return ReplicaActivity.skipForward(this.model);
         case 11:
            return ReplicaActivity.skipToNext(this.model);
         // Code 12 reaches this branch, and so does any other unlisted code, negatives included.
         default:
            return ReplicaActivity.skipToPrevious(this.model);
      }
   }
}
