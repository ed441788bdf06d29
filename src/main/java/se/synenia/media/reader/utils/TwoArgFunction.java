/*
 * Lambdas fit it, since it has one abstract method and returns nothing.
 */
package se.synenia.media.reader.utils;

/** A callback taking two arguments. */
public interface TwoArgFunction<A, B> {
    void apply(A a, B b);
}
