/*
 * Supplies a value derived from a list on demand, with the derivation chosen by kind.
 */
package unnamed;

import java.util.ArrayList;

public final class ListSupplier implements ZeroArgFunction {
    public final int kind;
    public final ArrayList list;

    public ListSupplier(int kind, ArrayList list) {
        this.kind = kind;
        this.list = list;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                // Kind 0 reads the first element's value, so an empty list throws
                // IndexOutOfBoundsException.
                ValueHolder header = (ValueHolder) list.get(0);
                return header.getValue();
            }
            default: {
                // An empty list returns CreateOptions.EMPTY, and the start index is 1 only when
                // there is more than one element. subList returns a view backed by the list, so
                // later changes to the list show in the result.
                ArrayList list = this.list;
                // Drops an empty first and an empty last entry
                return list.isEmpty() ? CreateOptions.EMPTY : list.subList(((CharSequence) uo0.A0(list)).length() == 0 && list.size() > 1 ? 1 : 0, ((CharSequence) uo0.I0(list)).length() == 0 ? h31.L(list) : h31.L(list) + 1);
            }
        }
    }
}
