/*
 * ComposeContent subtype for a function that takes seven Object arguments and returns an Object.
 */
package unnamed;

public interface SevenArgFunction extends ComposeContent {
    Object invoke(Object t, Object t2, Object t3, Object t4, Object t5, Object t6, Object t7);
}
