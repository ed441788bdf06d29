/*
 * Keeps the resumable state of one suspended call: result, label, iterator and upstream.
 * invokeSuspend records the resumed value, sets the label flag and calls dn2.b again with null
 * arguments and this object.
 */
package unnamed;

import java.util.Iterator;

public final class IteratorContinuation extends z01 {
    public Object result;
    public int label;
    public Iterator iterator;
    public x91 upstream;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks the call as a resumption
        this.label |= 1 << 31;
        return dn2.b(null, null, this);
    }

    public IteratorContinuation(x01 completion) {
        super(completion);
    }
}
