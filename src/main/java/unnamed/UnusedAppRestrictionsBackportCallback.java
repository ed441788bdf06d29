/*
 * Binder interface whose descriptor is built by replacing every '$' in the literal with '.'.
 */
package unnamed;

import android.os.IInterface;

public interface UnusedAppRestrictionsBackportCallback extends IInterface {
    String DESCRIPTOR = "androidx$core$app$unusedapprestrictions$IUnusedAppRestrictionsBackportCallback".replace('$', '.');
}
