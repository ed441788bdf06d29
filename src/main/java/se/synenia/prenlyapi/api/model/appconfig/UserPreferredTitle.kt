/*
 * Display settings for preferred titles.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue
import com.fasterxml.jackson.annotation.JsonProperty

data class UserPreferredTitle(
    @JsonProperty("display_type") val displayType: DisplayType?,
    @JsonProperty("show_title_name") val showTitleName: Boolean = false
) {
    enum class DisplayType {
        /**
         * JsonEnumDefaultValue makes an unknown display_type read as LIST, but only when the
         * mapper enables READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE.
         */
        @JsonProperty("list") @JsonEnumDefaultValue LIST,
        @JsonProperty("grid") GRID
    }
}
