/*
 * A callback interface with one argument and no result, usable as a lambda.
 */
package se.synenia.media.reader.utils;

/** A callback taking one argument. */
public interface OneArgFunction<A> {
    void apply(A a);
}
