/*
 * Builds, once when the class loads, a table from KeyTrigger styleable attribute ids to internal
 * codes 1, 2 and 4 to 14, with one code per attribute.
 */
package unnamed;

import android.util.SparseIntArray;

public abstract class KeyTriggerAttributes {
    // Maps KeyTrigger styleable attributes to internal attribute ids.
    public static final SparseIntArray mAttrMap = new SparseIntArray();

    static {
        // append stays correct whatever order the resource ids come in, because SparseIntArray
        // falls back to a sorted insert. get on an unmapped attribute returns 0, a code no entry
        // uses.
        mAttrMap.append(jb5.KeyTrigger_framePosition, 8);
        mAttrMap.append(jb5.KeyTrigger_onCross, 4);
        mAttrMap.append(jb5.KeyTrigger_onNegativeCross, 1);
        mAttrMap.append(jb5.KeyTrigger_onPositiveCross, 2);
        mAttrMap.append(jb5.KeyTrigger_motionTarget, 7);
        mAttrMap.append(jb5.KeyTrigger_triggerId, 6);
        mAttrMap.append(jb5.KeyTrigger_triggerSlack, 5);
        mAttrMap.append(jb5.KeyTrigger_motion_triggerOnCollision, 9);
        mAttrMap.append(jb5.KeyTrigger_motion_postLayoutCollision, 10);
        mAttrMap.append(jb5.KeyTrigger_triggerReceiver, 11);
        mAttrMap.append(jb5.KeyTrigger_viewTransitionOnCross, 12);
        mAttrMap.append(jb5.KeyTrigger_viewTransitionOnNegativeCross, 13);
        mAttrMap.append(jb5.KeyTrigger_viewTransitionOnPositiveCross, 14);
    }
}
