/*
 * Wraps one three-argument action, set once at construction, as a context provider.
 */
package unnamed;

public final class ContextHolder implements ContextProvider {
	public final ThreeArgAction context;
	
	public ContextHolder(ThreeArgAction context) {
		super();
		this.context = context;
	}
}
