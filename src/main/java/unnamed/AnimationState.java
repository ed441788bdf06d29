/*
 * Holds the state of an animated element: x and y offsets, minimum and maximum size, visibility,
 * and a width derived from the rest. It also keeps the density and motion spec it was created
 * with.
 */
package unnamed;

public final class AnimationState {
    public final LayoutDensity density;
    public final MotionSpec transitionSpec;
    public final ValueState lazyWidth;
    public final MutableValueState visibleState;
    public final MutableFloatValue offsetX;
    public final MutableFloatValue offsetY;
    public final MutableFloatValue maxSize;
    public final MutableFloatValue minSize;
    public final InteractionLock transition;

    public AnimationState(LayoutDensity density, MotionSpec transitionSpec, float minSize, float maxSize) {
        this.density = density;
        this.transitionSpec = transitionSpec;
        // The width is derived state computed by case 1 of AnimationLambda over this object, so it
        // is read through getWidth and never assigned.
        this.lazyWidth = StateFactory.derivedState(new AnimationLambda(this, 1));
        // Starts hidden, and isVisible unboxes this Boolean.
        this.visibleState = StateFactory.mutableState(Boolean.FALSE);
        this.offsetX = new MutableFloatValue(0.0f);
        this.offsetY = new MutableFloatValue(0.0f);
        // Both size bounds start from the constructor arguments but stay mutable afterwards.
        this.maxSize = new MutableFloatValue(maxSize);
        this.minSize = new MutableFloatValue(minSize);
        this.transition = new InteractionLock();
    }

    public final float getWidth() {
        return ((Number) this.lazyWidth.getValue()).floatValue();
    }

    public final boolean isVisible() {
        return ((Boolean) this.visibleState.getValue()).booleanValue();
    }
}
