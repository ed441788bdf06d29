/*
 * Holds one throwable and prints as that throwable's own toString; a null throwable makes toString
 * throw NullPointerException.
 */
package unnamed;

public final class ThrowableWrapper {
    public final Throwable throwable;


    public ThrowableWrapper(Throwable throwable) {
        super();
        this.throwable = throwable;
    }

    @Override
    public final String toString() {
        return this.throwable.toString();
    }
}
