/*
 * Contract for objects that can write their state into an Android Bundle.
 */
package unnamed;

import android.os.Bundle;

public interface BundleSaver {
   Bundle toBundle();
}
