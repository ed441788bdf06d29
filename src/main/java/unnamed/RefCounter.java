/*
 * Holds an AtomicInteger counter that starts at one when the object is created.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class RefCounter {
   public final AtomicInteger count = new AtomicInteger(1);
}
