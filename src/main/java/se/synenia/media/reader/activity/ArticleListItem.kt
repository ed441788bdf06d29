/*
 * Items for the article list: articles carry an id, a selection flag and an optional click
 * callback, while summaries carry only a label.
 */
package se.synenia.media.reader.activity

sealed class ArticleListItem {
    data class ArticleListItemArticle(
        val id: Int,
        val label: String,
        val sectionAndPage: String,
        val isSelected: Boolean,
        val onClickListener: OnItemClickedListener?,
    ): ArticleListItem() {
        fun interface OnItemClickedListener {
            fun onItemClicked(articleId: Int, positionInAdapter: Int)
        }
    }

    data class ArticleListItemSummary(val label: String): ArticleListItem()
}
