/*
 * Binder interface whose DESCRIPTOR is built by replacing each '$' in the given name with '.'.
 */
package unnamed;

import android.os.IInterface;

public interface EngagementSignalsCallback extends IInterface {
   String DESCRIPTOR = "android$support$customtabs$IEngagementSignalsCallback".replace('$', '.');
}
