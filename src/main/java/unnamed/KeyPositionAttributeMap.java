/*
 * Maps each jb5 KeyPosition attribute id to a small integer code from 1 to 12, so attribute ids
 * can be switched on by code. Looking up an id that is not listed returns SparseIntArray's default
 * of 0.
 */
package unnamed;

import android.util.SparseIntArray;

public abstract class KeyPositionAttributeMap {
    public static final SparseIntArray keyPositionAttributes = new SparseIntArray();

    static {
        keyPositionAttributes.append(jb5.KeyPosition_motionTarget, 1);
        keyPositionAttributes.append(jb5.KeyPosition_framePosition, 2);
        keyPositionAttributes.append(jb5.KeyPosition_transitionEasing, 3);
        keyPositionAttributes.append(jb5.KeyPosition_curveFit, 4);
        keyPositionAttributes.append(jb5.KeyPosition_drawPath, 5);
        keyPositionAttributes.append(jb5.KeyPosition_percentX, 6);
        keyPositionAttributes.append(jb5.KeyPosition_percentY, 7);
        // The codes do not follow the listing order; for example, keyPositionType is 9 while
        // sizePercent below is 8. SparseIntArray.append falls back to a normal insert when a key
        // is not larger than the last one, so the order here does not change lookups.
        keyPositionAttributes.append(jb5.KeyPosition_keyPositionType, 9);
        keyPositionAttributes.append(jb5.KeyPosition_sizePercent, 8);
        keyPositionAttributes.append(jb5.KeyPosition_percentWidth, 11);
        keyPositionAttributes.append(jb5.KeyPosition_percentHeight, 12);
        keyPositionAttributes.append(jb5.KeyPosition_pathMotionArc, 10);
    }
}
