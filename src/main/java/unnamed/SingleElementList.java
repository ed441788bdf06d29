/*
 * Read-only list of size 1 whose get returns the element only at the stored index and null at
 * every other index. set throws IllegalStateException on every call, and iteration goes through
 * SingleElementIterator.
 */
package unnamed;

import java.util.Iterator;

public final class SingleElementList extends AbstractMutableList {
	public final Element element;
	public final int index;
	
	public SingleElementList(final int index, final Element element) {
		super();
		this.element = element;
		this.index = index;
	}
	
	@Override
	public final Object get(final int n) {
		if (n == this.index) {
			return this.element;
		}
		return null;
	}
	
	@Override
	public final Iterator iterator() {
		return new SingleElementIterator(this, 2);
	}
	
	@Override
	public final void set(final int index, final Element value) {
		throw new IllegalStateException();
	}
	
	@Override
	public final int size() {
		return 1;
	}
}
