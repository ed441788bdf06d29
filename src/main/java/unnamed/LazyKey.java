/*
 * Pairs a key with a factory lambda, and equality and hashing look only at the key. Two instances
 * with equal keys but different factories therefore collide as map keys. The key must be non-null,
 * because both methods dereference it.
 */
package unnamed;

public final class LazyKey {
   public final Object key;
   public final LambdaBase lambda;

   public LazyKey(Object key, ZeroArgFunction factory) {
      this.key = key;
      this.lambda = (LambdaBase)factory;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other != null && LazyKey.class == other.getClass()) {
         LazyKey otherKey = (LazyKey)other;
         return this.key.equals(otherKey.key);
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      return this.key.hashCode();
   }
}
