/*
 * Adapts three composable helpers to a two-argument function. The kind picks which helper receives
 * the stored qualifier, definition and index together with the composer and an Integer.
 */
package unnamed;

import org.koin.compose.KoinApplicationKt;
import org.koin.compose.scope.KoinScopeKt;

public final class KoinFunctionAdapter implements TwoArgFunction {
    public final int index;
    public final int kind;
    public final TwoArgFunction definition;
    public final ArgAction qualifier;

    /**
     * Note the argument order: the third parameter becomes index and the fourth becomes kind.
     */
    public KoinFunctionAdapter(ArgAction argAction, TwoArgFunction function, int i, int i2) {
        this.kind = i2;
        this.qualifier = argAction;
        this.definition = function;
        this.index = i;
    }

    @Override
    public final Object invoke(Object o, Object obj) {
        switch (this.kind) {
            case 0 -> {
                ComposerScope composer = (ComposerScope) o;
                // The first argument must be a ComposerScope and the second an Integer, otherwise
                // the casts throw ClassCastException.
                return KoinApplicationKt.e(this.qualifier, this.definition, this.index, composer, (Integer) obj);
            }
            case 1 -> {
                ComposerScope composer = (ComposerScope) o;
                return KoinApplicationKt.a(this.qualifier, this.definition, this.index, composer, (Integer) obj);
            }
            // Any kind other than 0 or 1 goes to the scope helper.
            default -> {
                ComposerScope composer = (ComposerScope) o;
                return KoinScopeKt.b(this.qualifier, this.definition, this.index, composer, (Integer) obj);
            }
        }
    }
}
