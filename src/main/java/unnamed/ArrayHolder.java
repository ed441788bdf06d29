/*
 * Holds one mutable LambdaBase target; the ArgAction constructor casts its argument to LambdaBase.
 */
package unnamed;

public final class ArrayHolder {
    public LambdaBase target;

    public ArrayHolder() {}

    public ArrayHolder(ArgAction target) {
        this.target = (LambdaBase)target;
    }
}
