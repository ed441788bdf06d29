/*
 * Looks up float arrays stored per view and per type name, and reads their first element.
 */
package unnamed;

import android.view.View;

import java.util.HashMap;

public final class ViewValueStore {
    public final HashMap viewValues = new HashMap();

    public final float getFloatValue(View view, String type) {
        HashMap values;
        float[] v;
        // Returns NaN when the view or type is missing, maps to null, or holds an empty array;
        // otherwise only the first element is used.
        return (!this.viewValues.containsKey(view) || (values = (HashMap) this.viewValues.get(view)) == null || !values.containsKey(type) || (v = (float[]) values.get(type)) == null || v.length <= 0) ? Float.NaN : v[0];
    }
}
