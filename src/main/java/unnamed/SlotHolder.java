/*
 * Holds an owner, a mutable index and two fixed values. The constructor does not set pending, so
 * it starts null.
 */
package unnamed;

public final class SlotHolder {
   public final Object first;
   public int index;
   public final SlotOwner owner;
   public PendingHandle pending;
   public final Object second;

   public SlotHolder(SlotOwner owner, int index, Object first, Object second) {
      this.owner = owner;
      this.first = first;
      this.second = second;
      this.index = index;
   }
}
