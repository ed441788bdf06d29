/*
 * Enumerates four message types, each with a fixed number from 0 to 3 that getNumber returns.
 */
package unnamed;

public enum MessageType implements c55 {
    UNKNOWN(0),
    DATA_MESSAGE(1),
    TOPIC(2),
    DISPLAY_NOTIFICATION(3),
    ;

    private final int number_;

    @Override
    public int getNumber() {
        return number_;
    }

    private MessageType(int number) {
        number_ = number;
    }

}
