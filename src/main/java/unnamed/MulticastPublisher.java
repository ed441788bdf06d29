/*
 * Subscribes observers in one of two modes, picked by the constructor. Kind 0 fans an observer out
 * to an array of sources through a yc4 coordinator, which uses the zipper kept in state and the
 * buffer size in count. Kind 1 shares one se4 connection to a cw0 source, counting subscribers
 * under the instance lock. The source is connected once that count reaches count. release and
 * disconnectIfIdle clear state and call u on the source when no subscribers remain.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public final class MulticastPublisher extends DelegatingBase {

    public final int kind;
    public final Object source;
    public final int count;
    /**
     * Kind 0 keeps the zipper here; kind 1 keeps the current connection, or null when none is
     * open.
     */
    public Object state;

    public MulticastPublisher(cw0 source) {
        this.kind = 1;
        TimeUnit unit = TimeUnit.NANOSECONDS;
        this.source = source;
        // With count 1, the first subscriber triggers the connection.
        this.count = 1;
    }

    @Override
    public final void subscribeObserver(pf4 observer) {
        switch (this.kind) {
            case 0:
                NodeOwner[] sources = (NodeOwner[]) this.source;
                int sourceCount = sources.length;
                // An empty source array completes the observer at once, without creating a
                // coordinator.
                if (sourceCount == 0) {
                    zp1.complete(observer);
                    return;
                }
                yc4 coordinator = new yc4(observer, (ConfigConsumer) this.state, sourceCount, this.count);
                xc4[] observers = coordinator.m;
                int length = observers.length;
                // onSubscribe runs before any source is subscribed, and the loop stops early once
                // the coordinator sets q or p.
                coordinator.k.onSubscribe(coordinator);
                for (int i = 0; i < length && !coordinator.q && !coordinator.p; i++) {
                    sources[i].subscribe(observers[i]);
                }
                return;
            default:
                se4 connection;
                int connect;
                synchronized (this) {
                    connection = (se4) this.state;
                    if (connection == null) {
                        connection = new se4(this);
                        this.state = connection;
                    }
                    long subscribers = connection.l + 1;
                    connection.l = subscribers;
                    // The m flag makes each connection connect only once. With count 1, the first
                    // subscriber sees 1 and connects; a second sees 2 and only subscribes.
                    if (!connection.m && subscribers == ((long) this.count)) {
                        connect = 1;
                        connection.m = true;
                    } else {
                        connect = 0;
                    }
                }
                ((cw0) this.source).a(new te4(observer, this, connection));
                // The observer was subscribed to the source just above, outside the lock, before t
                // connects it.
                if (connect != 0) {
                    ((cw0) this.source).t(connection);
                    return;
                }
                return;
        }
    }

    public void release(se4 connection) {
        synchronized (this) {
            se4 current = (se4) this.state;
            // A connection that is no longer current is ignored, so a stale release cannot change
            // the count of a newer one.
            if (current == connection) {
                connection.getClass();
                long subscribers = connection.l - 1;
                connection.l = subscribers;
                // For example, two subscribers bring l from 2 to 1 and then to 0, and only the
                // second release clears state and calls u.
                if (subscribers == 0) {
                    this.state = null;
                    ((cw0) this.source).u();
                }
            }
        }
    }

    public void disconnectIfIdle(se4 connection) {
        synchronized (this) {
            if (connection.l == 0 && connection == ((se4) this.state)) {
                this.state = null;
                // The value held by the connection is read before aj1.dispose. When it is null,
                // the connection's n flag is set instead of calling u.
                ti1 timer = (ti1) connection.get();
                aj1.dispose(connection);
                if (timer == null) {
                    connection.n = true;
                } else {
                    ((cw0) this.source).u();
                }
            }
        }
    }

    public MulticastPublisher(NodeOwner[] sources, ConfigConsumer zipper, int bufferSize) {
        this.kind = 0;
        this.source = sources;
        this.state = zipper;
        this.count = bufferSize;
    }
}
