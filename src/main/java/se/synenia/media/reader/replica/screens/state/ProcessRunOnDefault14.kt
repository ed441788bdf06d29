/*
 * Predicate that holds for every argument except null, by reference check.
 */
package se.synenia.media.reader.replica.screens.state

object ProcessRunOnDefault14 : (Any?) -> Boolean {
    override operator fun invoke(p1: Any?): Boolean = p1 !== null
}
