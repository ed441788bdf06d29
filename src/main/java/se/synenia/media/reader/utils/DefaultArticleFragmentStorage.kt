/*
 * Keeps document fragments in memory, keyed by article id, in a HashMap that lasts as long as the
 * Koin singleton.
 */
package se.synenia.media.reader.utils

import org.koin.core.annotation.Singleton

import se.synenia.media.reader.model.articlereader.DocumentFragment

@Singleton
class DefaultArticleFragmentStorage : ArticleFragmentStorage {
    private val fragmentsPerArticle: MutableMap<Int, List<DocumentFragment>> = HashMap()

    override fun contains(articleId: Int): Boolean {
        // This is false both for an unknown id and for an id stored with an empty list.
        return !get(articleId).isNullOrEmpty()
    }

    override fun get(articleId: Int): List<DocumentFragment>? {
        return fragmentsPerArticle.get(articleId)
    }

    override fun set(articleId: Int, fragments: List<DocumentFragment>) {
        // A later set for the same id replaces the earlier list.
        fragmentsPerArticle.put(articleId, fragments)
    }
}
