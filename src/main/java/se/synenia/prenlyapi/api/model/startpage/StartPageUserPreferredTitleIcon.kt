/*
 * Lists the start-page title icon choices read from JSON.
 */
package se.synenia.prenlyapi.api.model.startpage

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue
import com.fasterxml.jackson.annotation.JsonProperty

enum class StartPageUserPreferredTitleIcon {
    /**
     * Jackson maps unrecognised values to Random only when
     * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE is enabled.
     */
    @JsonEnumDefaultValue
    @JsonProperty("random")
    Random,
    @JsonProperty("newspaper")
    Newspaper
}
