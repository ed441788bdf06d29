/*
 * Maps a list index to the content type of the item at that index.
 */
package se.synenia.media.reader.screens.startpage

class ContentTypeLambda( private val contentType: (Any) -> Any, private val items: List<Any> ): Function1<Int, Any> {
        override fun invoke(p1: Int): Any {
              return contentType(items[p1])
        }
  }
