package unnamed

/**
 * Reads from a delegate source through an own buffer and keeps count
 * of the bytes taken from that buffer.
 */
public class ThrottledSource(
    private val delegate: SourceChannel
) : SourceChannel {

    // Bytes taken from the buffer so far
    private var carry: Long = 0L
    // Buffer size at the last count
    private var consumed: Long = 0L
    private val buffer: SourceBuffer = SourceBuffer()

    override fun cancel(throwable: Throwable?) {
        delegate.cancel(throwable)
    }

    override fun getFailure(): Throwable? {
        return delegate.getFailure()
    }

    override suspend fun request(count: Int): Boolean {
        accumulate()
        if (buffer.size >= count) {
            return true
        }
        // After the delegate fills its buffer, accumulate moves those bytes here; the request
        // succeeds on the delegate's result alone.
        return delegate.request(count) && accumulate().run { true }
    }

    override fun getBuffer(): SourceBuffer {
        accumulate()
        return buffer
    }

    override val isExhausted: Boolean
        get() = buffer.isEmpty() && delegate.isExhausted

    private fun accumulate() {
        adjustCarry()
        // Counting must run before the read, since the read changes the buffer size.
        val transferred = buffer.read(delegate.getBuffer())
        consumed += transferred
    }

    // Adds what was read from the buffer since the last call
    private fun adjustCarry() {
        // Whatever the buffer shrank by since the last count was taken by the reader; for example
        // 100 buffered now 40 adds 60.
        carry += consumed - buffer.size
        consumed = buffer.size
    }
}
