package se.synenia.media.reader.reporting.context

/**
 * Represents a context for a series of events. These events are usually distinct user actions with
 * an identifiable context, more granular than "user navigated", occurring in a single thread or other.
 *
 * These contexts are created using [AnalyticContextHandleBuilder] instances requiring a [Domain] to identify what it represents.
 *
 * The context handle [value] should not be inspected/parsed under any circumstance and only used for
 * identification and comparison.
 */
@JvmInline
value class AnalyticContextHandle internal constructor(val value: String) {
    /**
     * Handles can only be created through a builder, because the constructor is internal.
     */
    companion object {
        /**
         * Create a builder for a context belonging to a given [domain], essentially describing what that context represents.
         *
         * The resulting context handle values will be generated differently based on its [domain].
         */
        fun newBuilder(domain: Domain): AnalyticContextHandleBuilder {
            // The domain name becomes the first segment of every handle value, so equal ids in
            // different domains never collide.
            return AnalyticContextHandleBuilder(domain)
        }
    }

    /**
     * Describes a domain to which an analytic context id applies. It is used to create entity-specific context handle
     * values to enable interpreting logged entries.
     *
     * When creating a [AnalyticContextHandle], using [newBuilder] requires a [Domain], or it cannot be created.
     */
    enum class Domain {
        /** Related to publication reading. */
        Replica,
        /** Related to article reading. */
        ArticleReader,
    }
}
