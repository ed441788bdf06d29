/*
 * Error carrying a message. The one-argument form also checks the message for null; the marker
 * form skips that check.
 */
package unnamed;

public final class ValidationError extends Error {

    public ValidationError(String message) {
        super(message);
        KotlinChecks.checkNotNullParameter(message, "message");
    }

    public ValidationError(String message, int marker) {
        super(message);
    }
}
