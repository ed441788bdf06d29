/*
 * A zero-argument function whose kind selects one of two actions on an indication host node. Kind
 * 0 returns the alpha set of the current indication config, or AlphaDefaults.DEFAULT when there is
 * no config or it has no alpha. Any other kind adds or removes the node's ripple delegate so that
 * it matches whether such a config is present. A ripple created here receives a kind-0 thunk for
 * the same node, through which it can obtain that alpha.
 */
package unnamed;

public final class PlayerActionThunk extends LambdaBase implements ZeroArgFunction {
    public final int kind;
    public final IndicationHostNode owner;

    public PlayerActionThunk(IndicationHostNode owner, int kind) {
        super(0);

        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        IndicationHostNode node = this.owner;

        switch (i) {
            case 0: {
                IndicationConfig config = (IndicationConfig) ComposeUpdater.currentValueOf(node, BorderStrokes.DefaultBrush);
                AlphaSet alpha;
                if (config != null) {
                    alpha = config.alpha;
                    if (alpha != null) {
                        return alpha;
                    }
                }
                alpha = AlphaDefaults.DEFAULT;
                return alpha;
            }
            default: {
                // With no config, an existing ripple is undelegated and its field cleared. With a
                // config, a ripple is created only if none exists, so repeated calls change
                // nothing.
                if ((IndicationConfig) ComposeUpdater.currentValueOf(node, BorderStrokes.DefaultBrush) == null) {
                    RippleDelegateNode ripple = node.rippleNode;
                    if (ripple != null) {
                        node.undelegate(ripple);
                        node.rippleNode = null;
                    }
                } else if (node.rippleNode == null) {
                    DispatchHolder holder = new DispatchHolder(node, 15);
                    PlayerActionThunk playerActionThunk = new PlayerActionThunk(node, 0);
                    InteractionSourceHandle source = node.interactionSource;
                    boolean bounded = node.bounded;
                    float radius = node.radius;
                    AnimationSpecHolder spec = StrokeDefaults.DEFAULT_SPEC;
                    RippleDelegateNode ripple = new RippleDelegateNode(source, bounded, radius, holder, playerActionThunk);
                    node.delegate(ripple);
                    node.rippleNode = ripple;
                }
                return UnitValue.INSTANCE;
            }
        }
    }
}
