/*
 * Layout node that animates its child's size, offset, alpha, scale and transform origin while an
 * enter/exit transition runs. measure is the single entry point. In a lookahead pass it records
 * the child's size in lookaheadSize and places the child unchanged. In the main pass it uses that
 * recorded size as the target for the size and offset animations. The alignment that positions the
 * child inside the animated bounds is chosen once per transition and cleared when the transition
 * settles, and onReset drops the recorded size.
 */
package unnamed;

public final class AnimatedSlideTransition extends LayoutNodeBase {

    /**
     * Alignment of the child within the animated bounds; null while the transition is at rest and
     * fixed for the duration of one transition.
     */
    public AlignmentSpec currentAlignment;

    public TransitionState transition;

    public DeferredAnimation sizeAnimation;

    public DeferredAnimation offsetAnimation;

    public EnterTransitionSpec enterTransition;

    public ExitTransitionSpec exitTransition;

    public Function0 isEnabled;

    public AnimationData animationData;

    // Size measured in the lookahead pass, or the unspecified marker.
    public long lookaheadSize;

    /**
     * Spec lambda passed to sizeAnimation.animate on every enabled main pass.
     */
    public final SlideNodeLambda sizeTransitionSpec;

    public AnimatedSlideTransition(TransitionState transitionState, DeferredAnimation sizeAnimation, DeferredAnimation offsetAnimation, EnterTransitionSpec enterTransition, ExitTransitionSpec exitTransition, Function0 isEnabled, AnimationData animationData) {
        this.transition = transitionState;
        this.sizeAnimation = sizeAnimation;
        this.offsetAnimation = offsetAnimation;
        this.enterTransition = enterTransition;
        this.exitTransition = exitTransition;
        this.isEnabled = isEnabled;
        this.animationData = animationData;
        // Starts as the unspecified marker, so a main pass before any lookahead animates toward
        // the freshly measured size.
        this.lookaheadSize = SizeConstants.unspecifiedSize;
        ConstraintsUtil.create(0, 0, 15);
        this.sizeTransitionSpec = new SlideNodeLambda(this, 0);
        new SlideNodeLambda(this, 1);
    }

    // Entering prefers the enter size change alignment, otherwise the exit one first.
    public final AlignmentSpec findAlignment() {
        if (this.transition.currentSegment().isBetween(EnterExitPhase.PreEnter, EnterExitPhase.Visible)) {
            SizeChangeSpec sizeChange = this.enterTransition.data.sizeChange;
            if (sizeChange != null) {
                return sizeChange.alignment;
            }
            SizeChangeSpec otherSizeChange = this.exitTransition.data.sizeChange;
            if (otherSizeChange != null) {
                return otherSizeChange.alignment;
            }
        } else {
            SizeChangeSpec sizeChange = this.exitTransition.data.sizeChange;
            if (sizeChange != null) {
                return sizeChange.alignment;
            }
            SizeChangeSpec otherSizeChange = this.enterTransition.data.sizeChange;
            if (otherSizeChange != null) {
                return otherSizeChange.alignment;
            }
        }
        // Reached when neither transition declares a size change; measure then substitutes
        // AlignmentDefaults.fallback.
        return null;
    }

    @Override
    public final LayoutResult measure(LayoutScope scope, MeasurableChild measurable, long constraints) {
        // A settled transition, where the current state equals the target, clears the alignment so
        // the next transition chooses it afresh.
        if (this.transition.currentState() == this.transition.targetState.getValue()) {
            this.currentAlignment = null;
        } else if (this.currentAlignment == null) {
            AlignmentSpec alignment = findAlignment();
            this.currentAlignment = alignment == null ? AlignmentDefaults.fallback : alignment;
        }
        boolean lookingAhead = scope.isLookingAhead();
        EmptyMaps emptyMap = EmptyMaps.INSTANCE;
        if (lookingAhead) {
            MeasuredChild placeable = measurable.measure(constraints);
            // Width in the high 32 bits, height in the low 32 bits.
            long size = (long) placeable.width << 32 | placeable.height & 0xffffffffL;
            this.lookaheadSize = size;
            // Lookahead placement reports the child's own size with no animation; e.g. a 200x80
            // child packs to (200L << 32) | 80 and unpacks back to 200 and 80.
            return scope.layout((int) (size >> 32), (int) (0xffffffffL & size), emptyMap, new PlaceLambda(placeable, 2));
        }
        // When disabled, control falls through to the plain measure and place at the end of this
        // method.
        if ((Boolean) this.isEnabled.invoke()) {
            AnimationData data = this.animationData;
            DeferredAnimation alphaAnimation = data.alphaAnimation;
            DeferredAnimation scaleAnimation = data.scaleAnimation;
            TransitionState dataTransition = data.transition;
            EnterTransitionSpec enter = data.enter;
            TransitionData enterData = enter.data;
            ExitTransitionSpec exit = data.exit;
            DeferredAnimation originAnimation = data.originAnimation;
            // Alpha and scale animate only when their deferred animations exist; otherwise they
            // stay null and the layer block receives null for them.
            AnimatedValue alpha = alphaAnimation != null ? alphaAnimation.animate(new EnterExitSpecLambda(enter, exit, 0), new EnterExitSpecLambda(enter, exit, 1)) : null;
            AnimatedValue scale = scaleAnimation != null ? scaleAnimation.animate(new EnterExitSpecLambda(enter, exit, 2), new EnterExitSpecLambda(enter, exit, 3)) : null;
            PackedOrigin origin;
            // Before entering, the enter origin wins; in every other state the exit origin is
            // tried first, and origin is null if neither transition sets one.
            if (dataTransition.currentState() == EnterExitPhase.PreEnter) {
                OriginSpec enterOrigin = enterData.originSpec;
                if (enterOrigin != null) {
                    long value = enterOrigin.origin;
                    origin = new PackedOrigin(value);
                } else {
                    OriginSpec exitOrigin = exit.data.originSpec;
                    if (exitOrigin != null) {
                        long value = exitOrigin.origin;
                        origin = new PackedOrigin(value);
                    } else {
                        origin = null;
                    }
                }
            } else {
                OriginSpec exitOrigin = exit.data.originSpec;
                if (exitOrigin != null) {
                    long value = exitOrigin.origin;
                    origin = new PackedOrigin(value);
                } else {
                    OriginSpec enterOrigin = enterData.originSpec;
                    if (enterOrigin != null) {
                        long value = enterOrigin.origin;
                        origin = new PackedOrigin(value);
                    } else {
                        origin = null;
                    }
                }
            }
            AnimatedValue originValue = originAnimation != null ? originAnimation.animate(AnimationSpecs.originSpec, new CaptureLambda(origin, enter, exit, 9)) : null;
            // Layer block combining the animated alpha, scale and origin, applied when the child
            // is placed.
            CaptureLambda layerBlock = new CaptureLambda(alpha, scale, originValue, 8);
            MeasuredChild placeable = measurable.measure(constraints);
            long measuredSize = (long) placeable.width << 32 | placeable.height & 0xffffffffL;
            long targetSize;
            // Targets the recorded lookahead size when there is one, so the size heads for the
            // final layout size rather than the current measurement.
            if (!PackedSize.isEqual(this.lookaheadSize, SizeConstants.unspecifiedSize)) {
                targetSize = this.lookaheadSize;
            } else {
                targetSize = measuredSize;
            }
            DeferredAnimation sizeAnim = this.sizeAnimation;
            AnimatedValue animatedSize;
            if (sizeAnim != null) {
                SlideTargetLambda sizeTarget = new SlideTargetLambda(this, targetSize, 0);
                animatedSize = sizeAnim.animate(this.sizeTransitionSpec, sizeTarget);
            } else {
                animatedSize = null;
            }
            // The animated size, or the measured size when there is no size animation, is clamped
            // to the incoming constraints and becomes the size this node reports.
            long constrainedSize = ConstraintsUtil.constrain(constraints, animatedSize != null ? ((PackedSize) animatedSize.getValue()).packed : measuredSize);
            DeferredAnimation offsetAnim = this.offsetAnimation;
            // The offset animation also targets targetSize; without an offset animation the offset
            // is 0.
            long offset = offsetAnim != null ? ((PackedOffset) offsetAnim.animate(AnimationSpecs.offsetSpec, new SlideTargetLambda(this, targetSize, 1)).getValue()).packed : 0L;
            AlignmentSpec alignment = this.currentAlignment;
            long alignedOffset;
            if (alignment != null) {
                LayoutDir direction = LayoutDir.Ltr;
                // Positions content of targetSize inside constrainedSize, always with
                // left-to-right direction; with no alignment the child sits at offset 0.
                alignedOffset = ((BiasedAlignment) alignment).align(targetSize, constrainedSize, direction);
            } else {
                alignedOffset = 0L;
            }
            long placementOffset = PackedOffset.plus(alignedOffset, 0L);
            // Reports the constrained size and places the child at the alignment offset plus the
            // animated offset, drawing through the layer block.
            return scope.layout((int) (constrainedSize >> 32), (int) (constrainedSize & 0xffffffffL), emptyMap, new PlaceWithOffsetLambda(placeable, placementOffset, offset, layerBlock, 1));
        }
        MeasuredChild placeable = measurable.measure(constraints);
        return scope.layout(placeable.width, placeable.height, emptyMap, new PlaceLambda(placeable, 3));
    }

    @Override
    public final void onReset() {
        // Forgetting the lookahead size makes later main passes target the measured size until a
        // new lookahead pass records one.
        this.lookaheadSize = SizeConstants.unspecifiedSize;
    }
}
