/*
 * Wraps a tag string without checking it. isValid checks only the shape: "en-US" passes, but
 * "en_US" fails.
 */
package se.synenia.prenly.repository.locale

/**
 * An IETF BCP 47 language tag, e.g. "sv" or "en-US".
 */
@JvmInline
value class LocaleTag(val value: String) {
    companion object {
        private val TAG_REGEX = Regex("^[A-Za-z]{2,8}(-[A-Za-z0-9]{1,8})*$")

        fun isValid(tag: String): Boolean = TAG_REGEX.matches(tag)
    }
}
