/*
 * One shared holder of a HashSet wrapped by Collections.synchronizedSet. Single calls on items
 * lock the set, but iterating it still needs a manual synchronized block on items.
 */
package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class SynchronizedSetHolder {
   public static final SynchronizedSetHolder INSTANCE = new SynchronizedSetHolder();
   public final Set items = Collections.synchronizedSet(new HashSet<>());

   public SynchronizedSetHolder() {
      Collections.synchronizedSet(new HashSet<>());
   }
}
