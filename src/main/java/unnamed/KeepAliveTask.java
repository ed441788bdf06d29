/*
 * A timer task that, on each run, sends a ping over the connection's writer queue unless an
 * earlier ping still awaits its pong, giving the pong a one-second deadline.
 */
package unnamed;

import java.net.SocketTimeoutException;

public final class KeepAliveTask extends AbstractTimerTask {

    public final Connection connection;

    public KeepAliveTask(Connection connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        connection.closeLater(ConnectionSignal.CANCEL);
        ConnectionState state = connection.state;
        synchronized (state) {
            // a ping is already awaiting its pong
            if(state.pongsReceived < state.pingsSent)
                return;
            state.pingsSent++;
            // 1000000000 ns is one second, measured on the monotonic nanoTime clock.
            state.pongDeadlineNanos = System.nanoTime() + 1000000000;
        }
        state.writerQueue.schedule(new PingRunnable(state.name + " ping", state, 1), 0L);
    }

    /**
     * Turns a true result from the inherited exit() into a SocketTimeoutException.
     */
    public final void checkTimeout() throws SocketTimeoutException {
        if (exit()) {
            throw new SocketTimeoutException("timeout");
        }
    }
}
