/*
 * Forwards values downstream but drops any value that Objects.equals finds equal to the value just
 * before it, and the first value always passes. For 1, 1, 2, 2, 1, downstream sees 1, 2, 1. Pushed
 * values are filtered in onNext and queued values in poll.
 */
package unnamed;

import java.util.Objects;

public final class DistinctUntilChangedSubscriber extends FuseableObserverBase
{
    public boolean hasValue;
    public Object lastValue;
    
    public DistinctUntilChangedSubscriber(final ValueObserver observer) {
        super(observer);
    }
    
    @Override
    public final void onNext(final Object o) {
        if (this.done) {
            return;
        }
        // With a nonzero source mode, values come through the queue, so onNext only signals
        // downstream and poll does the filtering.
        if (this.sourceMode != 0) {
            this.downstream.onNext(o);
            return;
        }
        try {
            if (this.hasValue) {
                final boolean equal = Objects.equals(this.lastValue, o);
                this.lastValue = o;
                if (equal) {
                    return;
                }
            }
            else {
                this.hasValue = true;
                this.lastValue = o;
            }
        }
        catch (final Throwable t) {
            // A failing comparison rethrows fatal errors, then disposes upstream before reporting
            // the error, so no further values arrive.
            LazyFactory.throwIfFatal(t);
            this.upstream.dispose();
            this.onError(t);
            return;
        }
        this.downstream.onNext(o);
    }
    
    @Override
    public final Object poll() {
        // Loops past equal items until a distinct one appears, or returns null once the queue is
        // empty.
        while (true) {
            final Object poll = this.queue.poll();
            if (poll == null) {
                return null;
            }
            if (!this.hasValue) {
                this.hasValue = true;
                this.lastValue = poll;
                return poll;
            }
            if (!Objects.equals(this.lastValue, poll)) {
                this.lastValue = poll;
                return poll;
            }
            this.lastValue = poll;
        }
    }
}
