/*
 * Binds the account deletion URL, which may be null.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonProperty

data class Settings(
    @param:JsonProperty("account_delete_url") val accountDeleteUrl: String?
)
