/*
 * Immutable, serializable holder of three values with value-based equality, hashing and a
 * parenthesised string form.
 */
package unnamed;

import java.io.Serializable;

  public final class ValueTriple implements Serializable {
     public final Object x;

       public final Object y;

       public final Object z;

       public ValueTriple(Object x, Object y, Object z) {
        super();
               this.x = x;
               this.y = y;
               this.z = z;
    }

     @Override
     public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ValueTriple)) {
            return false;
        }
        ValueTriple triple = ((ValueTriple) other);
        if (!KotlinChecks.areEqual(x, triple.x)) {
            return false;
        }
        if (!KotlinChecks.areEqual(y, triple.y)) {
            return false;
        }
        if (!KotlinChecks.areEqual(z, triple.z)) {
            return false;
        }
        return true;
    }

     @Override
     public final int hashCode() {
        int yHash;
        int xHash;
        Object first = x;
        int hashCode = 0;
        if (first == null) {
            xHash = 0;
        } else {
            xHash = first.hashCode();
        }
        int partial = xHash * 31;
        Object second = y;
        if (second == null) {
            yHash = 0;
        } else {
            yHash = second.hashCode();
        }
        int combined = yHash + partial;
        int combinedTimes31 = combined * 31;
        Object third = z;
        if (third != null) {
            hashCode = third.hashCode();
        }
        return hashCode + combinedTimes31;
    }

     @Override
     public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('(');
        sb.append(this.x);
        sb.append(", ");
        sb.append(this.y);
        sb.append(", ");
        sb.append(this.z);
        sb.append(')');
        return sb.toString();
    }
}
