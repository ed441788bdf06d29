/*
 * Receives media controller events and routes them by kind. Kind 0 treats the owner as a
 * NowPlayingNotification and shows or hides it according to whether playback is playing. Kind 1
 * treats the owner as a PlayerConnection, logs each event and pushes metadata, playback state and
 * queue updates into its event subjects. For metadata and playback state, every non-zero kind
 * takes that PlayerConnection path; other events do nothing unless kind is 1. Binder death becomes
 * message 8 on the handler, which arrives only once a handler has been assigned.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import java.util.List;
import java.util.Objects;

public final class ControllerCallback implements IBinder.DeathRecipient {
   /**
    * Built from this instance in the constructor, so it refers back to this callback.
    */
   public final FrameworkCallback frameworkCallback;
   /**
    * Stays null until assigned; while null, postToHandler drops every message.
    */
   public MessageHandler handler;
   public CallbackStub callbackStub;
   /**
    * Cast by kind: to NowPlayingNotification for kind 0, and to PlayerConnection otherwise. A
    * mismatched owner makes the callbacks throw ClassCastException.
    */
   public final Object owner;
   public final int kind;

   public ControllerCallback(Object owner, int kind) {
      super();
      this.kind = kind;
      this.owner = owner;
      this.frameworkCallback = new FrameworkCallback(this);
   }

   /**
    * Builds a message from what and obj, attaches data (null is passed by binderDied) and sends it
    * to the handler's target. With no handler, the event is lost without error.
    */
   public final void postToHandler(int what, Object obj, Bundle data) {
      Handler handler = this.handler;
      if(handler != null) {
         Message message = handler.obtainMessage(what, obj);
         message.setData(data);
         message.sendToTarget();
      }

   }

   @Override
   public final void binderDied() {
      // Binder death is only reported as message 8 with no payload; no state is changed here.
      this.postToHandler(8, null, null);
   }

   /**
    * Only kind 1 reacts, and only by logging. The same holds for the custom event and extras
    * callbacks below.
    */
   public void onCaptioningChanged(CharSequence text) {
      switch(this.kind) {
      case 1:
         Logger2 logger = LoggerHolder.logger;
         Objects.toString(text);
         Object[] args = new Object[0];
         logger.getClass();
         Logger2.log(args);
         break;
      default:
         break;
      }
   }

   public void onCustomEvent(String event, Bundle extras) {
      switch(this.kind) {
      case 1:
         Logger2 logger = LoggerHolder.logger;
         Objects.toString(extras);
         Object[] args = new Object[0];
         logger.getClass();
         Logger2.log(args);
         break;
      default:
         break;
      }
   }

   public void onExtrasChanged(Bundle extras) {
      switch(this.kind) {
      default:
         break;
      case 1:
         Logger2 logger = LoggerHolder.logger;
         Objects.toString(extras);
         Object[] args = new Object[0];
         logger.getClass();
         Logger2.log(args);
      }

   }

   /**
    * Kind 0 does not use the metadata itself; it rereads the controller's current playback state
    * to decide visibility.
    */
   public final void onMetadataChanged(MediaMetadataCompat metadata) {
       switch(this.kind) {
           case 0:
               AppLogger appLogger = AppLogger.getInstance();
               appLogger.log("Metadata changed: " + metadata);

               NowPlayingNotification notification = (NowPlayingNotification) this.owner;
               PlaybackStateCompat playbackState = notification.controller.getPlaybackState();
               // Shows only when a state exists and PlaybackStates.isPlaying accepts its k field;
               // a missing state hides the notification.
               if ((playbackState == null) || !PlaybackStates.isPlaying(playbackState.k)) {
                   notification.hide();
               } else {
                   notification.show();
               }
               break;
           default:
               Logger2 logger = LoggerHolder.logger;
               Objects.toString(metadata);
               Object[] objects = new Object[0];
               logger.getClass();
               Logger2.log(objects);
               // A null metadata is not forwarded, so subscribers of the metadata subject never
               // receive null.
               if (metadata != null) {
                   ((PlayerConnection) this.owner).metadata.onNext(metadata);
               }
               break;
       }
   }

   public final void onPlaybackStateChanged(PlaybackStateCompat state) {
       switch(this.kind) {
           case 0:
               AppLogger appLogger = AppLogger.getInstance();
               appLogger.log("Playback state changed: " + state);

               NowPlayingNotification notification = (NowPlayingNotification) this.owner;
               PlaybackStateCompat playbackState = state;
               // A null argument falls back to the controller's current state, so visibility still
               // follows the real player state.
               if(state == null) {
                   playbackState = notification.controller.getPlaybackState();
               }

               if((playbackState == null) || !PlaybackStates.isPlaying(playbackState.k)) {
                   notification.hide();
               } else {
                   notification.show();
               }
               break;
           default:
               Logger2 logger = LoggerHolder.logger;
               Objects.toString(state);
               Object[] objects = new Object[0];
               logger.getClass();
               Logger2.log(objects);
               // As with metadata, only non-null states reach the playbackState subject.
               if(state != null) {
                   ((PlayerConnection)this.owner).playbackState.onNext(state);
               }
       }
   }

   public void onQueueChanged(QueueEntry entry) {
      switch(this.kind) {
      case 1:
         Logger2 logger = LoggerHolder.logger;
         Objects.toString(entry);
         Object[] args = new Object[0];
         logger.getClass();
         Logger2.log(args);
         break;
      default:
         break;
      }
   }

   public void onQueueUpdated(List queue) {
      switch(this.kind) {
      default:
         break;
      case 1:
         Logger2 logger = LoggerHolder.logger;
         Objects.toString(queue);
         Object[] args = new Object[0];
         logger.getClass();
         Logger2.log(args);
         EventSubject subject = ((PlayerConnection)this.owner).queue;
         // A null queue is replaced with the shared empty queue, so subscribers always receive a
         // list.
         if(queue == null) {
            queue = PlayerConnection.EMPTY_QUEUE;
         }

         subject.onNext(queue);
      }

   }

   /**
    * Kind 1 logs and then hands teardown to the owner's session object.
    */
   public void onSessionDestroyed() {
      switch(this.kind) {
      default:
         break;
      case 1:
         Logger2 logger = LoggerHolder.logger;
         Object[] args = new Object[0];
         logger.getClass();
         Logger2.log(args);
         ((PlayerConnection)this.owner).session.handleSessionDestroyed();
      }

   }

   /**
    * This and every following callback is accepted and ignored for all kinds.
    */
   public final void onQueueItemChanged(QueueEntry entry) {
   }

   public final void onCaptioningEnabledChanged(boolean enabled) {
   }

   public final void onSessionReady(Bundle extras) {
   }

   public final void onChildrenLoaded(List children) {
   }

   public final void onQueueTitleChanged(CharSequence title) {
   }

   public final void onRepeatModeChanged(int repeatMode) {
   }

   public final void onAudioInfoChanged() {
   }

   public final void onSessionEvent(Bundle extras, String event) {
   }

   public final void onCallbackRegistered() {
   }

   public final void onShuffleModeChanged(int shuffleMode) {
   }
}
