/*
 * Jackson form of the interstitial ads list, which defaults to empty.
 */
package se.synenia.prenlyapi.api.model

import com.fasterxml.jackson.annotation.JsonProperty

data class InterstitialAdsResponseTO(
    @JsonProperty("ads") val ads: List<AdTO> = emptyList()
) {
    /**
     * Each ad needs an id and a title id. pages and parts default to empty lists, and either
     * script may be absent.
     */
    data class AdTO(
        @JsonProperty("id") val id: String,
        @JsonProperty("name") val name: String?,
        @JsonProperty("pages") val pages: List<Int> = emptyList(),
        @JsonProperty("parts") val parts: List<Int> = emptyList(),
        @JsonProperty("title_id") val titleId: Int,
        @JsonProperty("script_portrait") val scriptPortrait: String?,
        @JsonProperty("script_landscape") val scriptLandscape: String?
    )
}
