/*
 * Builds a lookup table from Cmp.Purpose ordinals to the small case numbers 1, 2 and 3, so a
 * switch over a purpose can branch on a plain int; any ordinal not assigned stays 0.
 */
package unnamed;

import se.synenia.prenly.domain.consentmanagement.Cmp;

public abstract class CmpPurposeOrdinals {
    public static final int[] $SwitchMap$se$synenia$prenly$domain$consentmanagement$Cmp$Purpose;

    // Maps each consent purpose ordinal to its switch case number.
    static {
        int[] ordinals = new int[Cmp.Purpose.values().length];
        // Each assignment is guarded on its own, so a constant absent at run time is skipped
        // instead of failing class initialisation.
        try {
            ordinals[Cmp.Purpose.FUNCTIONAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[Cmp.Purpose.ANALYTICAL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[Cmp.Purpose.MARKETING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$se$synenia$prenly$domain$consentmanagement$Cmp$Purpose = ordinals;
    }
}
