/*
 * Holds a single Pool, built with 16, that is shared by every user of this class.
 */
package unnamed;

public abstract class PoolHolder {

    public static final Pool POOL = new Pool(16);
}
