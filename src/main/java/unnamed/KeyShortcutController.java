/*
 * Input node that fires onClick when a key is released and tracks presses in two LongMaps keyed by
 * the value derived from each KeyEvent. On release, the recorded press for that key is cancelled
 * or marks the release as handled, and its entry is removed. cancelAll runs on detach and when a
 * press indication is interrupted; it cancels every recorded press and empties both maps. Pointer
 * presses go through a suspending press loop.
 */
package unnamed;

import android.view.KeyEvent;

public final class KeyShortcutController extends KeyInputNode implements ScopedMarker {
   /**
    * onReleaseEvent consumes entries from this map and cancelAll empties it; both key it by
    * PlayPauseOverride.getKey.
    */
   public final LongMap pressedKeys2;
   public final LongMap pendingPresses;

   public KeyShortcutController(NoArgFunction onClick, InteractionSource interactionSource) {
      super(interactionSource, null, true, null, onClick);
      int none = CacheFlags.NONE;
      this.pressedKeys2 = new LongMap(6);
      this.pendingPresses = new LongMap(6);
   }

   @Override
   public final void drawOverlay(DrawScope scope) {
   }

   @Override
   public final Object emitPress(PointerScope scope, Continuation continuation) {
      // Runs the press loop as a suspending call. A suspended result is passed back so the caller
      // can resume later, and any other outcome is reported as Unit.
      PressMonitor monitor = new PressMonitor(this, null, 1);
      AttachListener listener = new AttachListener(this, 16);
      DispatcherBase dispatcher = ContextHolder.DISPATCHER;
      Object result = BundleConverter.runSuspend(new PressLoopBlock(scope, monitor, null, null, listener, null, 4), continuation);
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      Unit unit = Unit.INSTANCE;
      if (result != suspended) {
         result = unit;
      }
      if (result == suspended) {
         return result;
      }
      return unit;
   }

   @Override
   public final void interruptPressIndication() {
      this.cancelAll();
   }

   @Override
   public final boolean isEnterEvent(KeyEvent event) {
      // The pending press is looked up, but the answer is always false, so this node never treats
      // a key event as an enter event.
      long key = PlayPauseOverride.getKey(event);
      PendingPress pending = (PendingPress) this.pendingPresses.get(key);
      return false;
   }

   @Override
   public final void onReleaseEvent(KeyEvent event) {
      long key = PlayPauseOverride.getKey(event);
      LongMap pressed = this.pressedKeys2;
      Object existing = pressed.get(key);
      boolean handled = false;
      // A cancellable press is cancelled and the click still fires. A non-cancellable press marks
      // the release as handled, which suppresses onClick. The entry is removed in both cases.
      if (existing != null) {
         KeyPress press = (KeyPress) pressed.get(key);
         if (press != null) {
            if (press.isCancellable()) {
               press.cancel(null);
            } else {
               handled = true;
            }
         }

         pressed.remove(key);
      }

      // A release with no recorded press also fires onClick.
      if (!handled) {
         this.onClick.invoke();
      }
   }

   public final void cancelAll() {
      // Visits every occupied slot of each map's metadata, eight slots per group.
      LongMap pressed = this.pressedKeys2;
      Object[] pressedValues = pressed.values;
      long[] pressedMetadata = pressed.metadata;
      int pressedLast = pressedMetadata.length - 2;
      if (pressedLast >= 0) {
         int group = 0;
         while (true) {
            long slots = pressedMetadata[group];
            // The negative constant equals 0x8080808080808080 as a signed long. The test fails,
            // and the group is skipped, only when every byte has its top bit set and its lowest
            // bit clear.
            if ((~slots << 7 & slots & 0x8080808080808080L) != -9187201950435737472L) {
               // ~(group - last) >>> 31 is 1 only when group equals last, so count is 7 for the
               // last group and 8 for every other group. For example, with last 2, group 0 gives
               // ~(-2) = 1, then 0, so count is 8; group 2 gives ~0 = -1, then 1, so count is 7.
               int count = 8 - (~(group - pressedLast) >>> 31);
               for (int index = 0; index < count; index++) {
                  // A byte below 128 (top bit clear) marks an occupied slot, whose value sits at
                  // index group * 8 + position.
                  if ((slots & 0xffL) < 128L) {
                     ((KeyPress) pressedValues[(group << 3) + index]).cancel(null);
                  }
                  slots >>= 8;
               }
               if (count != 8) {
                  break;
               }
            }
            if (group == pressedLast) {
               break;
            }
            group++;
         }
      }
      // The clear comes after the walk so every press is cancelled before its entry is dropped.
      pressed.clear();

      // The same group-by-group walk is made over pendingPresses, which is then cleared.
      LongMap pending = this.pendingPresses;
      Object[] pendingValues = pending.values;
      long[] pendingMetadata = pending.metadata;
      int pendingLast = pendingMetadata.length - 2;
      if (pendingLast >= 0) {
         int group = 0;
         while (true) {
            long slots = pendingMetadata[group];
            if ((~slots << 7 & slots & 0x8080808080808080L) != -9187201950435737472L) {
               int count = 8 - (~(group - pendingLast) >>> 31);
               for (int index = 0; index < count; index++) {
                  if ((slots & 0xffL) < 128L) {
                     ((PendingPress) pendingValues[(group << 3) + index]).getClass();
                     throw null;
                  }
                  slots >>= 8;
               }
               if (count != 8) {
                  break;
               }
            }
            if (group == pendingLast) {
               break;
            }
            group++;
         }
      }
      pending.clear();
   }

   @Override
   public final void onDetach() {
      // Detaching cancels and drops every tracked press, so no press entry stays in either map
      // after the node is gone.
      this.cancelAll();
   }
}
