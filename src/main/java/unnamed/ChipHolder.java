/*
 * Holds one ChipState in a final field and has no behavior of its own.
 */
package unnamed;

public final class ChipHolder {
   public final ChipState chip;

   public ChipHolder(ChipState chip) {
      this.chip = chip;
   }
}
