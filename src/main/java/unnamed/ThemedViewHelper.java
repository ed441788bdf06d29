/*
 * Base for helpers that theme one text view. The constructor registers an attach-state listener
 * forwarding to onAttached and onDetached, which do nothing here. Static helpers turn a configured
 * colour into an enabled-state ColorStateList, pick a colour from a map by ColorSource priority
 * and store a custom colour there; subclasses supply bind and applyColors, and getKoin uses
 * KoinComponent's default lookup.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import java.util.EnumMap;
import java.util.Map;

import kotlinx.coroutines.Job;
import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

import se.synenia.media.reader.config.ColorConfiguration;
import se.synenia.media.reader.ui.theme.ButtonColors;

public abstract class ThemedViewHelper implements KoinComponent {
    /**
     * State set that matches an enabled view; it is the first entry so the configured colour
     * applies when enabled.
     */
    public static final int[] ENABLED_STATE_SET = {android.R.attr.state_enabled};
    public Job observer;
    public final View view;

    public ThemedViewHelper(TextView view) {
        this.view = view;
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onAttached(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                onDetached(v);
            }
        });
    }

    // Builds an enabled/default color list from the configured color, or returns null when it resolves to none.
    public static ColorStateList createColorStateList(ThemedViewHelper helper, ColorConfiguration prenlyColor, ColorStateList list) {
        Context context = helper.view.getContext();
        Number number = prenlyColor.resolveColorNullable(context);
        if (number != null) {
            int intValue = number.intValue();
            // Every state other than enabled falls through to the empty set, which matches
            // anything and takes the existing list's default colour, or 0 without a list; e.g.
            // configured red over a grey list gives red when enabled, grey otherwise.
            int defaultColor = list != null ? list.getDefaultColor() : 0;
            int[][] states = new int[2][];
            int[] defaultState = new int[0];
            states[0] = ENABLED_STATE_SET;
            states[1] = defaultState;
            int[] colors = {intValue, defaultColor};
            return new ColorStateList(states, colors);
        }
        return null;
    }

    // Prefers the custom color, then the Prenly color, then the original one.
    public static ColorStateList pickColor(Map map) {
        ColorStateList list = (ColorStateList) map.get(ColorSource.CUSTOM);
        if (list == null) {
            list = (ColorStateList) map.get(ColorSource.PRENLY);
            if (list == null) {
                return (ColorStateList) map.get(ColorSource.ORIGINAL);
            }
        }
        return list;
    }

    public static void setCustomColor(EnumMap map, ColorStateList list) {
        // A non-null list already held under any source is not stored again; null is always put
        // under CUSTOM, so pickColor then falls back to PRENLY.
        if (list != null && map.containsValue(list)) {
            return;
        }
        map.put(ColorSource.CUSTOM, list);
    }

    public void onAttached(View view) {
    }

    public void onDetached(View view) {
    }

    public void onLayoutChanged(View view) {
    }

    @Override
    public final Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    public abstract void bind(View view);

    public abstract void applyColors(ButtonColors colors);
}
