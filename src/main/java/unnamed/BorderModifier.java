/*
 * Builds, during composition, the callback object that borders a shape, and reuses remembered work
 * across recompositions. create resolves a color, finds the container view group from the current
 * view, and remembers an ActionCallback keyed on the shape, this modifier and that group. It then
 * launches an effect bound to the shape and the callback, and returns the callback.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

public final class BorderModifier implements ModifierFactory {
    public final boolean visible;
    public final float thickness;
    public final StoreRequest colorState;

    public BorderModifier(boolean visible, float thickness, StoreRequest colorState) {
        this.visible = visible;
        this.thickness = thickness;
        this.colorState = colorState;
    }

    @Override
    public final ct2 create(Subscription2 shape, ComposerImpl composer) {
        composer.T(988743187);

        // Get the content color provider from the Composition Local
        ContentColorProvider provider = (ContentColorProvider) composer.consume(ContentColorKeys.PROVIDER);

        // Get the current color state
        ColorState colorState = this.colorState;
        long fallbackColor;
        // A stored color value other than 16L is used as it is; exactly 16L falls back to the
        // color from the content color provider.
        if (((Color) colorState.getValue()).value != 16L) {
            composer.T(-303557454);
            composer.p(false);
            fallbackColor = ((Color) colorState.getValue()).value;
        } else {
            composer.T(-303499670);
            fallbackColor = provider.color(composer);
            composer.p(false);
        }

        // Both colors reach the callback as holders from StateUtil.rememberUpdated rather than as
        // raw values, and neither is among the keys checked below.
        StoreRequest colorProvider = StateUtil.rememberUpdated(new Color(fallbackColor), composer);

        StoreRequest borderColorProvider = StateUtil.rememberUpdated(provider.borderColor(composer), composer);

        composer.T(331259447);
        ViewGroup viewGroup = ViewUtils.findContainer((View) composer.consume(AndroidCompositionLocals_androidKt.f));

        // The non-short-circuit | makes all three changed() calls run on every pass; with || a
        // true first result would skip the later calls.
        boolean changed = composer.changed(shape) | composer.changed(this) | composer.changed(viewGroup);

        Object cached = composer.rememberedValue();

        // A new callback is built on the first pass, when nothing is remembered yet, or when any
        // of the three keys differs.
        if (changed || cached == ComposerDefaults.EMPTY) {
            ActionCallback actionCallback = new ActionCallback(this.visible, this.thickness, colorProvider, borderColorProvider, viewGroup);
            composer.updateRememberedValue(actionCallback);
            cached = actionCallback;
        }

        ActionCallback actionCallback = (ActionCallback) cached;
        composer.p(false);

        // The effect lambda is rebuilt only when the shape or the callback instance changes.
        boolean effectChanged = composer.changed(shape) | composer.changedInstance(actionCallback);
        cached = composer.rememberedValue();
        if (effectChanged || cached == ComposerDefaults.EMPTY) {
            Function2 suspendingTaskLambda = new SuspendingTaskLambda(shape, actionCallback, null, 21);
            composer.updateRememberedValue(suspendingTaskLambda);
            cached = suspendingTaskLambda;
        }

        StateUtil.launchedEffect(actionCallback, shape, (Function2) cached, composer);

        composer.p(false);

        return actionCallback;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof BorderModifier) {
                BorderModifier other = (BorderModifier) o;
                if (this.visible == other.visible && Dimension.isEqual(this.thickness, other.thickness) && this.colorState.equals(other.colorState)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        int result = Boolean.hashCode(this.visible);
        return StringUtils2.hashWith(result * 31, this.thickness, 31) + this.colorState.hashCode();
    }
}
