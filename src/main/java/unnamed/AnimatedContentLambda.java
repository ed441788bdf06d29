/*
 * Composable content lambda that draws either a full content layout or a fallback layout from the
 * same state, content, placeholder, shape and two colours. invoke takes a composer and change
 * flags. It skips when nothing changed and the composer allows skipping; otherwise it opens a
 * replaceable group keyed by branch, renders, and closes the group.
 */
package unnamed;

public final class AnimatedContentLambda extends LambdaBase implements Function2 {
    public final boolean enabled;
    public final Function2 content;
    public final ContentState state;
    public final Function2 placeholder;
    public final Shape shape;
    public final long startColor;
    public final long endColor;

    public AnimatedContentLambda(
        boolean enabled,
        Function2 content,
        ContentState state,
        Function2 placeholder,
        Shape shape,
        long startColor,
        long endColor
    ) {
        // Declares two parameters: the composer and the change flags.
        super(2);
        this.enabled = enabled;
        this.content = content;
        this.state = state;
        this.placeholder = placeholder;
        this.shape = shape;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        Composer composer = (Composer) composerArg;
        // When the low two bits equal 2 and the composer is skipping, the earlier output is reused
        // and nothing is redrawn.
        if ((((Number) changed).intValue() & 3) == 2) {
            ComposerImpl composerImpl = (ComposerImpl) composer;
            if (composerImpl.getSkipping()) {
                composerImpl.skipToGroupEnd();
                return Unit.INSTANCE;
            }
        }
        ContentState state = this.state;
        // Both conditions are needed: enabled with a null content still takes the fallback branch.
        if (this.enabled && this.content != null) {
            ComposerImpl composerImpl2 = (ComposerImpl) composer;
            // Each branch has its own group key, so when the choice flips, the composer replaces
            // the other branch's content instead of reusing it.
            composerImpl2.startReplaceableGroup(-810715387);
            SnackbarComponents.contentLayout(state, this.content, this.placeholder, this.shape, this.startColor, this.endColor, composerImpl2, 0);
            composerImpl2.end(false);
        } else {
            ComposerImpl composerImpl3 = (ComposerImpl) composer;
            composerImpl3.startReplaceableGroup(-810701708);
            SnackbarComponents.fallbackLayout(state, this.content, this.placeholder, this.shape, this.startColor, this.endColor, composerImpl3, 0);
            composerImpl3.end(false);
        }
        return Unit.INSTANCE;
    }
}
