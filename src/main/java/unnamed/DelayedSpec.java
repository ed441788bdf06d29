/*
 * Decorates an animation spec with a start delay. The total duration is the delegate's duration
 * plus the delay, and time queries are shifted back by the delay before they reach the delegate.
 * While the delay runs, the start vectors are returned unchanged.
 */
package unnamed;

public final class DelayedSpec implements VectorizedSpec {
    public final VectorizedSpec delegate;
    public final long delay;

    public DelayedSpec(VectorizedSpec vectorizedSpec, long j) {
        this.delegate = vectorizedSpec;
        this.delay = j;
    }

    @Override
    public final boolean isInfinite() {
        return this.delegate.isInfinite();
    }

    @Override
    public final long getDurationNanos(AnimationVector animationVector, AnimationVector animationVector2, AnimationVector animationVector3) {
        return this.delegate.getDurationNanos(animationVector, animationVector2, animationVector3) + this.delay;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof DelayedSpec)) {
            return false;
        }
        DelayedSpec spec = (DelayedSpec) obj;
        return spec.delay == this.delay && Intrinsics.areEqual(spec.delegate, this.delegate);
    }

    @Override
    public final int hashCode() {
        int i = this.delegate.hashCode();
        // Hashes both fields that equals compares, so equal specs hash alike.
        return Long.hashCode(this.delay) + (i * 31);
    }

    @Override
    public final AnimationVector getVelocityFromNanos(long j, AnimationVector animationVector, AnimationVector animationVector2, AnimationVector animationVector3) {
        long j2 = this.delay;
        // Before the delay ends, the third vector passed in is returned untouched; afterwards the
        // delegate sees time minus delay.
        return j < j2 ? animationVector3 : this.delegate.getVelocityFromNanos(j - j2, animationVector, animationVector2, animationVector3);
    }

    @Override
    public final AnimationVector getValueFromNanos(long j, AnimationVector animationVector, AnimationVector animationVector2, AnimationVector animationVector3) {
        long j2 = this.delay;
        // With a delay of 100 ns, a query at 40 returns the first vector unchanged, while a query
        // at 250 asks the delegate for time 150.
        return j < j2 ? animationVector : this.delegate.getValueFromNanos(j - j2, animationVector, animationVector2, animationVector3);
    }
}
