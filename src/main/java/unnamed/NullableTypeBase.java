/*
 * Declares an abstract type whose x0 is final and returns the instance itself; subclasses supply
 * versions for given attributes, nullability or annotations.
 */
package unnamed;

public abstract class NullableTypeBase extends ed3 {
  @Override
  public final NullableTypeBase x0() {
    return this;
  }

  public abstract NullableTypeBase withAttributes(SingletonHolder attributes);

  public abstract NullableTypeBase withNullability(boolean nullable);

  public abstract NullableTypeBase withAnnotations(kt6 annotations);
}
