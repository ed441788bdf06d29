/*
 * Holds a nullable selected date that starts empty, plus a constant default selection of 0.
 */
package unnamed;

import java.util.Calendar;

public final class DateRangeConstraints {
    public static final int DEFAULT_SELECTION;
    public Long selectedDate = null;

    static {
        DEFAULT_SELECTION = 0;
        // The 1900 and 2100 bounds are resolved here, but the results are not kept
        long startMillis = v14.a(1900, 0).p;
        Calendar startCalendar = sz6.c(null);
        // Each bound's millisecond value is loaded into a fresh Calendar from sz6.c(null) before
        // sz6.a is applied to it.
        startCalendar.setTimeInMillis(startMillis);
        sz6.a(startCalendar).getTimeInMillis();
        long endMillis = v14.a(2100, 11).p;
        Calendar endCalendar = sz6.c(null);
        endCalendar.setTimeInMillis(endMillis);
        sz6.a(endCalendar).getTimeInMillis();
    }
}
