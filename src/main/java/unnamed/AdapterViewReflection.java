/*
 * Looks up three hidden Android list and adapter methods once, when the class loads, and publishes
 * them as static reflection handles made callable with setAccessible. All three lookups share one
 * try block. If any lookup is missing, the handles found before it stay assigned, later ones stay
 * null, and available stays false. Callers should check available before invoking any handle.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.lang.reflect.Method;

public abstract class AdapterViewReflection {

    public static final Method positionSelectorMethod;
    public static final Method setSelectedPositionIntMethod;
    public static final Method setNextSelectedPositionIntMethod;

    /**
     * Whether the methods used via reflection are available.
     */
    public static final boolean available;

    static {
        Method positionSelectorTemp = null;
        Method setSelectedPositionIntTemp = null;
        Method setNextSelectedPositionIntTemp = null;
        boolean availableTemp = false;

        try {
            positionSelectorTemp = AbsListView.class.getDeclaredMethod("positionSelector",
                    int.class, View.class, boolean.class, float.class, float.class);
            positionSelectorTemp.setAccessible(true);

            setSelectedPositionIntTemp = AdapterView.class.getDeclaredMethod(
                    "setSelectedPositionInt", int.class);
            setSelectedPositionIntTemp.setAccessible(true);

            setNextSelectedPositionIntTemp = AdapterView.class.getDeclaredMethod(
                    "setNextSelectedPositionInt", int.class);
            setNextSelectedPositionIntTemp.setAccessible(true);

            // Reached only when all three lookups succeeded.
            availableTemp = true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // Temporaries let each final field be assigned exactly once here, whether or not the try
        // threw.
        positionSelectorMethod = positionSelectorTemp;
        setSelectedPositionIntMethod = setSelectedPositionIntTemp;
        setNextSelectedPositionIntMethod = setNextSelectedPositionIntTemp;
        available = availableTemp;
    }
}
