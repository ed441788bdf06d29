/*
 * Models a banner as one of three UI states: content, loading or hidden; only Content carries
 * images, a description and a clickable flag.
 */
package se.synenia.media.reader.widget.startpage.banner.state

sealed class BannerComponentUiState {
    data class Content(
        val imageSources: ImageSources,
        val bannerContentDescription: ContentDescription,
        val clickable: Boolean,
    ) : BannerComponentUiState() {
        /**
         * Both fields are nullable, so neither a remote description nor a resource id is
         * guaranteed.
         */
        data class ContentDescription(
            val remoteDescription: String?,
            val fallbackResourceId: Int?,
        )
    }
    data object Loading : BannerComponentUiState()
    data object Hidden : BannerComponentUiState()
    data class ImageSources(
        val fallback: String?,
        val phonePortrait: String?,
        val phoneLandscape: String?,
        val tabletPortrait: String?,
        val tabletLandscape: String?,
    )
}
