/*
 * Enumerates session event types, each with a fixed number: unknown is 0 and session start is 1.
 */
package unnamed;

public enum SessionEventType implements Numbered {
    EVENT_TYPE_UNKNOWN(0),
    SESSION_START(1);

    private final int number;

    SessionEventType(int number) {
        this.number = number;
    }

    @Override
    public int getNumber() {
        return number;
    }
}
