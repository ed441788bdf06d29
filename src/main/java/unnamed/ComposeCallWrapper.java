/*
 * Holds the arguments of one renderOffsetControl call and repeats that call when invoked with a
 * composer. The second argument is read and ignored. The saved changed flags get their lowest bit
 * set and pass through DurationUtil.updateChangedFlags before the owner is called again.
 */
package unnamed;

public final class ComposeCallWrapper extends Lambda implements TwoArgFunction {
    public final MessengerClientAdapter owner;
    public final ZeroArgFunction onClick;
    public final UiModifier modifier;
    public final int icon;
    public final float iconTint;
    public final ArgAction action;
    public final int changed;

    public ComposeCallWrapper(MessengerClientAdapter owner, ZeroArgFunction onClick, UiModifier modifier, int icon, float iconTint, ArgAction action, int changed) {
        super(2);
        this.owner = owner;
        this.onClick = onClick;
        this.modifier = modifier;
        this.icon = icon;
        this.iconTint = iconTint;
        this.action = action;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        RecomposeScope composer = (RecomposeScope) obj;
        ((Number) obj2).intValue();
        // The bit is set before the update, e.g. changed 6 becomes 7 ahead of updateChangedFlags.
        int updatedChanged = DurationUtil.updateChangedFlags(this.changed | 1);
        this.owner.renderOffsetControl(this.onClick, this.modifier, this.icon, this.iconTint, this.action, composer, updatedChanged);
        return Unit.INSTANCE;
    }
}
