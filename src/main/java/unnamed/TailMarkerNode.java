/*
 * List node that reports inTail true between onEnter and onExit, and prints as <tail>.
 */
package unnamed;

public final class TailMarkerNode extends ListNodeBase {
   public boolean inTail;

   @Override
   public final void onEnter() {
      this.inTail = true;
   }

   @Override
   public final void onExit() {
      this.inTail = false;
   }

   @Override
   public final String toString() {
      return "<tail>";
   }
}
