/*
 * Favourites settings; title favourites stay off unless titles_enabled is true.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonProperty

data class Favorites(
    @JsonProperty("titles_enabled") val titlesEnabled: Boolean = false
)
