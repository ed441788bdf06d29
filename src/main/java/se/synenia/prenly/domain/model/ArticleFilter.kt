/*
 * Declared as a fun interface with one method, so callers can pass a lambda as the filter.
 */
package se.synenia.prenly.domain.model

/**
 * Picks the child articles Issue.getChildArticles returns.
 */
fun interface ArticleFilter {
    fun accept(article: Article): Boolean
}
