/*
 * Node that carries a mutable PrefetchState and is found during traversal by the fixed string
 * returned from getTraversalKey.
 */
package unnamed;

public final class TraversablePrefetchStateNode extends ListNodeBase implements PointerInputNode {
   public PrefetchState prefetchState;

   @Override
   public final Object getTraversalKey() {
      return "androidx.compose.foundation.lazy.layout.TraversablePrefetchStateNode";
   }
}
