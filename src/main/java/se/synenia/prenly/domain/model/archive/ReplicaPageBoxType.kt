/*
 * The target a page box stands for: an article with an optional sub-article, a URL with an
 * optional public ref, a searched word, or Unknown.
 */
package se.synenia.prenly.domain.model.archive

/**
 * What a replica page box stands for.
 */
sealed interface ReplicaPageBoxType : java.io.Serializable {
    data class Article(val articleId: Int, val subArticleId: Int?) : ReplicaPageBoxType

    data class Url(val url: String, val publicRef: String?) : ReplicaPageBoxType

    data class SearchWord(val word: String) : ReplicaPageBoxType

    data object Unknown : ReplicaPageBoxType
}
