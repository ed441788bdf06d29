package se.synenia.media.reader.utils

import se.synenia.media.reader.model.articlereader.DocumentFragment

/**
 * Keeps the document fragments built for each article, by article id.
 */
interface ArticleFragmentStorage {
    fun contains(articleId: Int): Boolean

    fun get(articleId: Int): List<DocumentFragment>?

    fun set(articleId: Int, fragments: List<DocumentFragment>)
}
