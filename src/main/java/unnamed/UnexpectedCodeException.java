/*
 * Unchecked wrapper that keeps the thrown cause and adds a fixed message.
 */
package unnamed;

public final class UnexpectedCodeException extends RuntimeException
{
    public UnexpectedCodeException(final Throwable t) {
        super("Unexpected exception thrown by non-Glide code", t);
    }
}
