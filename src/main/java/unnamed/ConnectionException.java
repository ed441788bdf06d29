/*
 * A protocol exception subtype that only passes its message to its parent.
 */
package unnamed;

public final class ConnectionException extends ProtocolException {
	public ConnectionException(String s) {
        super(s);
    }
}
