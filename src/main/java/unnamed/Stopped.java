/*
 * PlayerState for a stopped player, carrying a flag that records whether the player was also
 * closed. Two instances are equal exactly when their flags match, and hashCode is taken from the
 * flag, so it agrees with equals.
 */
package unnamed;

public final class Stopped extends PlayerState {
   public final boolean playerClosed;

   public Stopped(boolean playerClosed) {
      this.playerClosed = playerClosed;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Stopped)) {
         return false;
      } else {
         Stopped stopped = (Stopped) other;
         return this.playerClosed == stopped.playerClosed;
      }
   }

   @Override
   public final int hashCode() {
      return Boolean.hashCode(this.playerClosed);
   }

   @Override
   public final String toString() {
      return Texts.wrap("Stopped(playerClosed=", ")", this.playerClosed);
   }
}
