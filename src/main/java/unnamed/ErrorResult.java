/*
 * A ResultState that wraps one ErrorDetails with value equality: two instances are equal exactly
 * when their errors are equal, and hashCode agrees with equals by delegating to the error.
 */
package unnamed;

public final class ErrorResult extends ResultState {
    public final ErrorDetails error;

    public ErrorResult(ErrorDetails error) {
        this.error = error;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
    
        if (!(o instanceof ErrorResult)) {
            return false;
        } else {
            ErrorResult other = (ErrorResult) o;
            return this.error.equals(other.error);
        }
    }

    @Override
    public final int hashCode() {
        return this.error.hashCode();
    }

    @Override
    public final String toString() {
        return "Error(error=" + this.error + ")";
    }

}
