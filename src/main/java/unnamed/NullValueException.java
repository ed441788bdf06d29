/*
 * NullPointerException subtype with constructors for no message or a given message.
 */
package unnamed;

public final class NullValueException extends NullPointerException {

    public NullValueException() {
    }

    public NullValueException(String str) {
        super(str);
    }
}
