/*
 * Sealed base holding authentication flags, with value equality based on subclass, enabled and
 * showLogin.
 */
package se.synenia.prenly.domain.model

sealed class Auth(
    val enabled: Boolean,
    val showLogin: Boolean,
    val required: Boolean
) {
    /**
     * A class-only hash stays consistent with equals, because equals always requires matching
     * classes.
     */
    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if(javaClass != other?.javaClass) return false;

        other as Auth

        return (enabled == other.enabled) &&
                (showLogin == other.showLogin)
    }
}
