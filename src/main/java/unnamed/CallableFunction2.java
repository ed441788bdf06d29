/*
 * Joins CallableRef and Function2 into one interface without members.
 */
package unnamed;

public interface CallableFunction2 extends CallableRef, Function2 {
}
