/*
 * Title page switch, off by default; Java reads enabled as a field.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonProperty

data class TitlePage(
    @JvmField @JsonProperty("enabled") val enabled: Boolean = false
)
