/*
 * Iterator over a receive channel built from segments of cells. hasNext claims the next cell by
 * incrementing the channel's receive counter. It reads the cell's element if one is present;
 * otherwise it registers this iterator as a waiter and suspends. next then hands out the element
 * cached in state, which holds NO_RECEIVE_RESULT before hasNext, the element after a successful
 * hasNext, or CHANNEL_CLOSED once receiving has ended. hasNext must precede each next.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class ChannelIteratorImpl implements Waiter {

    public final ScopeOwner channel;
    public Object state;
    /**
     * Non-null only while a suspended hasNext is waiting; cleared once an element or the close is
     * seen, so later cancellation is no longer forwarded.
     */
    public CancellableContinuationImpl continuation;

    public ChannelIteratorImpl(ScopeOwner channel) {
        this.channel = channel;
        this.state = ChannelConstants.NO_RECEIVE_RESULT;
    }

    @Override
    public final void invokeOnCancellation(Segment segment, int index) {
        // Does nothing once continuation has been cleared.
        CancellableContinuationImpl c = this.continuation;
        if (c != null) {
            c.invokeOnCancellation(segment, index);
        }
    }

    // Returns the element fetched by hasNext() or throws if the channel was closed
    public Object next() {
        Object state = this.state;
        if (state == ChannelConstants.NO_RECEIVE_RESULT) {
            throw new IllegalStateException("`hasNext()` has not been invoked");
        }
        // Reset before the closed check, so each result is consumed once and a second next without
        // hasNext throws.
        this.state = ChannelConstants.NO_RECEIVE_RESULT;
        if (state == ChannelConstants.CHANNEL_CLOSED) {
            // Reached when next follows a hasNext that saw the channel closed; the error comes
            // from the channel, not from state.
            Throwable cause = channel.getReceiveException();
            throw sneakyThrow(cause);
        }
        return state;
    }

    public Object hasNext(ContinuationImpl continuation) {
        Object state = this.state;
        // An element fetched by an earlier hasNext is kept, so repeated hasNext calls don't
        // consume extra elements.
        if (state != ChannelConstants.NO_RECEIVE_RESULT && state != ChannelConstants.CHANNEL_CLOSED) {
            return true;
        }

        // Starts from the channel's current receive segment and moves forward locally as cells
        // fail.
        AtomicReferenceFieldUpdater updater = ScopeOwner.receiveSegmentUpdater;
        ChannelSegment segment = (ChannelSegment) updater.get(channel);
        while (true) {
            // Checked at the top of every retry, so a close during the loop ends it: a close cause
            // is thrown, and a normal close returns false.
            if (channel.isClosedForReceive()) {
                this.state = ChannelConstants.CHANNEL_CLOSED;
                Throwable cause = channel.getCloseCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                return false;
            }
            // Claims a unique cell. Example with a segment size of 32: counter value 70 maps to
            // segment id 2 and cell index 6.
            long andIncrement = ScopeOwner.receiversUpdater.getAndIncrement(channel);
            long segmentSize = ChannelConstants.SEGMENT_SIZE;
            long id = andIncrement / segmentSize;
            int index = (int) (andIncrement % segmentSize);
            ChannelSegment curSegment = segment;
            if (curSegment.id != id) {
                // A null result sends the loop back to claim a fresh counter value instead of
                // reusing this one.
                ChannelSegment found = channel.findSegmentReceive(id, curSegment);
                if (found == null) {
                    continue;
                }
                curSegment = found;
            }
            // The first attempt is made without a waiter
            Object result = channel.updateCellReceive(curSegment, index, andIncrement, null);
            if (result == ChannelConstants.SUSPEND) {
                throw new IllegalStateException("unreachable");
            }
            // This cell can't deliver, so the loop moves on to the next counter value and keeps
            // the segment it reached.
            if (result == ChannelConstants.FAILED) {
                // cleanPrev runs only when senders have already passed this cell.
                if (andIncrement < channel.getSendersCounter()) {
                    curSegment.cleanPrev();
                }
                segment = curSegment;
                continue;
            }
            if (result == ChannelConstants.SUSPEND_NO_WAITER) {
                // Retry with this iterator registered as the waiter and suspend
                ScopeOwner channel2 = channel;
                // Reusable continuation for the caller, intercepted so that resuming it goes
                // through the caller's dispatcher.
                CancellableContinuationImpl waiterContinuation = CancellableContinuationKt.getOrCreateCancellableContinuation(IntrinsicsKt.intercepted(continuation));
                resumed: {
                    try {
                        // Set before this iterator is passed as waiter, so invokeOnCancellation
                        // below has a continuation to forward to.
                        this.continuation = waiterContinuation;
                        Object firstResult = channel2.updateCellReceive(curSegment, index, andIncrement, this);
                        if (firstResult == ChannelConstants.SUSPEND) {
                            // The cell now holds this iterator as waiter; hasNext returns the
                            // suspension marker from getResult and finishes when the waiter is
                            // resumed.
                            this.invokeOnCancellation(curSegment, index);
                        } else {
                            // The cell failed even with a waiter, so the search restarts from the
                            // channel's current receive segment with fresh counter values, still
                            // passing this iterator as waiter.
                            if (firstResult == ChannelConstants.FAILED) {
                                if (andIncrement < channel2.getSendersCounter()) {
                                    curSegment.cleanPrev();
                                }
                                segment = (ChannelSegment) updater.get(channel2);
                                while (true) {
                                    if (channel2.isClosedForReceive()) {
                                        // the close cause is null if the channel was closed normally
                                        final CancellableContinuationImpl cont = this.continuation;
                                        Intrinsics.checkNotNull(cont);
                                        // Cleared before resuming, so no later cancellation is
                                        // forwarded to a wait that has finished.
                                        this.continuation = null;
                                        this.state = ChannelConstants.CHANNEL_CLOSED;
                                        Throwable cause = channel.getCloseCause();
                                        if (cause == null) {
                                            // A normal close resumes hasNext with false; a close
                                            // with a cause resumes it exceptionally.
                                            cont.resumeWith(false);
                                        } else {
                                            cont.resumeWith(ResultKt.createFailure(cause));
                                        }
                                        // Skips the resume with true below, because the
                                        // continuation has already been resumed.
                                        break resumed;
                                    }
                                    long andIncrement2 = ScopeOwner.receiversUpdater.getAndIncrement(channel2);
                                    long segmentSize2 = ChannelConstants.SEGMENT_SIZE;
                                    long id2 = andIncrement2 / segmentSize2;
                                    int index2 = (int) (andIncrement2 % segmentSize2);
                                    ChannelSegment curSegment2 = segment;
                                    if (curSegment2.id != id2) {
                                        ChannelSegment found2 = channel2.findSegmentReceive(id2, curSegment2);
                                        if (found2 == null) {
                                            continue;
                                        }
                                        curSegment2 = found2;
                                    }
                                    Object cellResult = channel2.updateCellReceive(curSegment2, index2, andIncrement2, this);
                                    // Registered as waiter in a new cell; the continuation stays
                                    // pending.
                                    if (cellResult == ChannelConstants.SUSPEND) {
                                        this.invokeOnCancellation(curSegment2, index2);
                                        break resumed;
                                    }
                                    if (cellResult == ChannelConstants.FAILED) {
                                        if (andIncrement2 < channel2.getSendersCounter()) {
                                            curSegment2.cleanPrev();
                                        }
                                        segment = curSegment2;
                                        continue;
                                    }
                                    // With this iterator passed as waiter, the result is not
                                    // expected to be SUSPEND_NO_WAITER.
                                    if (cellResult == ChannelConstants.SUSPEND_NO_WAITER) {
                                        throw new IllegalStateException("unexpected");
                                    }
                                    // Either a buffered element was retrieved from the queue
                                    // or this receiver is an owner of the channel and rendezvous happened.
                                    curSegment2.cleanPrev();
                                    this.state = cellResult;
                                    this.continuation = null;
                                    // Leaves the loop and falls through to the resume with true.
                                    break;
                                }
                            } else {
                                // The retry produced an element at once; it is stored for next.
                                curSegment.cleanPrev();
                                this.state = firstResult;
                                this.continuation = null;
                            }
                            // Completes the wait with true before any suspension, so getResult
                            // below can return the value directly.
                            waiterContinuation.resume(Boolean.TRUE, null);
                        }
                    } catch (Throwable throwable) {
                        // Releases the claimed reusable continuation before rethrowing, so it is
                        // not left claimed after a failure.
                        waiterContinuation.releaseClaimedReusableContinuation();
                        throw throwable;
                    }
                }
                // Either the suspension marker or the Boolean the continuation was already resumed
                // with.
                Object result2 = waiterContinuation.getResult();
                CoroutineSingletons COROUTINE_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
                return result2;
            }
            // a buffered element was retrieved
            curSegment.cleanPrev();
            // Cached for next; hasNext answers true without suspending.
            this.state = result;
            return true;
        }
    }

    // Rethrows a throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased at run time, so any Throwable, checked or not, leaves
        // without being declared. The RuntimeException return type only lets callers write throw
        // sneakyThrow(...); the method never returns.
        throw (T) thrown;
    }
}
