package se.synenia.media.reader.reporting.context

import se.synenia.prenly.domain.model.IssueIdentifier

/**
 * A builder for [AnalyticContextHandle] values.
 * To be consistent across usages, identifiable IDs consuming this class are required to call specific
 * setter methods. For extensibility, additional information without a set place can be added to be
 * included in the final handle by calling [addPlainId].
 *
 * The handles are not cacheable. Prefer getting the [AnalyticContextHandle] from a [AnalyticContext]
 * if it is already known to have been created.
 * For high-priority/performance code the value of [AnalyticContextHandle.value] should be known, and
 * [AnalyticContextRegistry.getContext] should be manually called with that handle ID.
 */
class AnalyticContextHandleBuilder internal constructor(private val domain: AnalyticContextHandle.Domain) {
    /**
     * Separates every segment of the handle value.
     */
    companion object {
        const val SEPARATOR: String = "-"
    }

    private var articleId: Int? = null
    private var publicationId: String? = null
    private var titleId: Int? = null
    private val plainId = StringBuilder()
    /**
     * This stays empty until the first plain id is added, so the first plain id gets no leading
     * separator.
     */
    private var separator: String = ""

    fun setArticleId(articleId: Int) = apply {
        this.articleId = articleId
    }

    fun setPublicationId(publicationId: String) = apply {
        this.publicationId = publicationId
    }

    /**
     * A missing issueId leaves any earlier publication id in place.
     */
    fun setPublicationIdentifier(publicationId: IssueIdentifier) = apply {
        setTitleId(publicationId.titleId)
        publicationId.issueId?.let(::setPublicationId)
    }

    fun setTitleId(titleId: Int) = apply {
        this.titleId = titleId
    }

    /**
     * Each later plain id is prefixed with a separator. For example, adding "a" and then 5 gives
     * "a-5".
     */
    private fun addPlainId(block: (StringBuilder) -> Unit) = apply {
        block(plainId.append(separator))
        separator = SEPARATOR
    }

    fun addPlainId(plainId: String) = addPlainId {
        it.append(plainId)
    }

    fun addPlainId(plainId: Int) = addPlainId {
        it.append(plainId)
    }

    fun addPlainId(plainId: Long) = addPlainId {
        it.append(plainId)
    }

    /**
     * Missing ids are written as 0, so the segment positions stay fixed. For example, Replica with
     * title 12 and no issue or article gives "Replica-12-0-0".
     */
    fun build(): AnalyticContextHandle {
        val uniqueId = buildString {
            append(domain.name)
            // This also sets the builder's own separator, so plain ids added after build() are
            // separated even if none were added before.
            separator = SEPARATOR
            append(SEPARATOR)
            append(titleId ?: 0)
            append(separator)
            // A blank publication id counts as missing and is written as 0.
            append(publicationId.takeUnless { it.isNullOrBlank() } ?: 0)
            append(separator)
            append(articleId ?: 0)
            if (plainId.isNotBlank()) {
                append(separator)
                append(plainId)
            }
        }
        // The domain name is always appended, so this check never fails.
        require(uniqueId.isNotEmpty()) { "Cannot build a valid handle without any data" }
        return AnalyticContextHandle(uniqueId)
    }
}
