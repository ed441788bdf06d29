/*
 * Table from RequestStatus ordinal to case numbers 1 to 4 for SUCCEEDED, CLEARED, RUNNING and
 * FAILED. A constant missing at run time throws NoSuchFieldError, which is caught, so its slot
 * stays 0.
 */
package unnamed;

public abstract class ResultStateSwitchMap {

    public static final int[] $SwitchMap$unnamed$RequestStatus;

    static {
        int[] iArr = new int[RequestStatus.values().length];
        try {
            iArr[RequestStatus.SUCCEEDED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[RequestStatus.CLEARED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[RequestStatus.RUNNING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            iArr[RequestStatus.FAILED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$RequestStatus = iArr;
    }
}
