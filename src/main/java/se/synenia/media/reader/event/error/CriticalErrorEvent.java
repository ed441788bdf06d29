/*
 * Carries a failure to report: the sender's class, a reason value of any enum type, detail text
 * and the throwable that caused it. One handler can therefore serve many senders.
 */
package se.synenia.media.reader.event.error;

/**
 * A failure the user must be told about; the sender's class and reason tell which.
 */
public class CriticalErrorEvent {
    public final Class<?> mSender;
    public final Enum<?> mReason;
    public final String mDetail;
    public final Throwable mCause;

    public CriticalErrorEvent(Class<?> sender, Enum<?> reason, String detail, Throwable cause) {
        mSender = sender;
        mReason = reason;
        mDetail = detail;
        mCause = cause;
    }
}
