/*
 * Holds an animated numeric value. The current number lives in a mutable state seeded with
 * initialValue, and getValue reads that state. A TargetAnimation is built from the animation spec,
 * the converter, and the initial and default values.
 */
package unnamed;

public final class MutableStateHolder implements ValueSource {
    /**
     * dirty, hasValue and lastChangeTime start as false, false and zero, and nothing in this class
     * changes them.
     */
    public boolean dirty;
    public boolean hasValue;
    public long lastChangeTime;

    public final RepeatingTransition owner;
    public Number initialValue;
    public Number defaultValue;
    public final ValueConverter policy;
    public final MutableValue state;
    public TargetAnimation animation;

    public MutableStateHolder(RepeatingTransition owner, Number initialValue, Number defaultValue, ValueConverter policy, AnimSpec animationSpec) {
        this.owner = owner;
        this.initialValue = initialValue;
        this.defaultValue = defaultValue;
        this.policy = policy;
        this.state = StateFactory.mutableValueOf(initialValue);
        this.animation = new TargetAnimation(animationSpec, policy, this.initialValue, this.defaultValue,
                null);
    }

    @Override
    public final Object getValue() {
        return state.getValue();
    }
}
