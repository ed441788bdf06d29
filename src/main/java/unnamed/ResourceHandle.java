/*
 * Pairs a key and a config, both checked with px2.r, with a listener that is not checked. close()
 * runs whatever closeAction holds at that moment, starting with z00(22).
 */
package unnamed;

import java.io.Closeable;

public final class ResourceHandle implements Closeable {
    public final yr key;
    public final Object config;
    public final dc2 listener;
    /**
     * Not final, so it may be replaced after construction; close() always uses the current value.
     */
    public bc2 closeAction;

    public ResourceHandle(yr key, Object config, dc2 listener) {
        super();
        px2.r(key, "key");
        px2.r(config, "config");
        this.key = key;
        this.config = config;
        this.listener = listener;
        this.closeAction = new z00(22);
    }

    @Override  // java.io.Closeable
    public final void close() {
        this.closeAction.invoke();
    }
}
