/*
 * Unchecked exception whose fixed message reports missing required fields without naming which
 * ones.
 */
package unnamed;

public final class MissingRequiredFieldsException extends RuntimeException {
    public MissingRequiredFieldsException() {
        super("Message was missing required fields.  (Lite runtime could not determine which fields were missing).");
    }
}
