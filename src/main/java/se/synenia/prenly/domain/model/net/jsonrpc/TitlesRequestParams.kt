/*
 * Instances can be built only through Builder, because the constructor is private.
 */
package se.synenia.prenly.domain.model.net.jsonrpc

/**
 * Parameters of the title list request; a preferred title puts that title first for the user.
 */
class TitlesRequestParams private constructor(val preferredTitleId: Int?) {

    class Builder {
        /**
         * Stays null, meaning no preferred title, unless setPreferredTitleId is called.
         */
        private var preferredTitleId: Int? = null

        fun setPreferredTitleId(titleId: Int) = apply { preferredTitleId = titleId }

        fun build() = TitlesRequestParams(preferredTitleId)
    }
}
