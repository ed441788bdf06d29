/*
 * Immutable push-registration state; every field defaults to off or empty, so a no-argument
 * instance describes a blank registration.
 */
package se.synenia.prenly.domain.model

data class PushRegistrationSettings(
    val notify: Boolean = false,
    val token: String? = null,
    val topics: List<Topic> = emptyList(),
    val silentPushTitleIds: Set<Int> = emptySet()
) {
    data class Topic(val id: Int, val name: String, val subscribed: Boolean)
}
