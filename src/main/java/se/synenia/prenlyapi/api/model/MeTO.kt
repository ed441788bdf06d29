/*
 * Jackson model of the current session: a login flag, the user's account and name fields, a flat
 * string map of global event data, and favourite titles.
 */
package se.synenia.prenlyapi.api.model

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The current user; user is null when nobody is logged in.
 */
data class MeTO(
    @JsonProperty("is_logged_in") val isLoggedIn: Boolean,
    @JsonProperty("user") val user: UserTO?,
    @JsonProperty("global_event_data") val globalEventData: Map<String, String> = emptyMap(),
    @JsonProperty("favorites") val favorites: FavoritesTO?
) {
    /**
     * Every field is nullable, so an account with no email or name still reads.
     */
    data class UserTO(
        @JsonProperty("account_id") val accountId: String?,
        @JsonProperty("firstname") val firstname: String?,
        @JsonProperty("lastname") val lastname: String?,
        @JsonProperty("email") val email: String?
    )

    /**
     * Favourite titles are held by their integer ids only, empty when absent.
     */
    data class FavoritesTO(
        @JsonProperty("title_ids") val titleIds: List<Int> = emptyList()
    )
}
