/*
 * Maps a list index to the key computed for the item at that index.
 */
package se.synenia.media.reader.screens.startpage

class ItemKeyLambda(
      private val key: (Any) -> Any,
      private val items: List<Any>
): Function1<Int, Any> {
      override fun invoke(p1: Int): Any {
            return key(items[p1])
      }
}
