/*
 * Maps banner images to per-device UI sources and declares the contract for running banner
 * actions.
 */
package se.synenia.media.reader.widget.startpage.banner.state

import se.synenia.prenly.domain.model.startpage.BannerImage

/**
 * If a deviceConfig appears twice, associate keeps the later source. Configs that are absent map
 * to null.
 */
internal fun List<BannerImage>.toUiImages(): BannerComponentUiState.ImageSources =
    this.associate { it.deviceConfig to it.source }.let {
        BannerComponentUiState.ImageSources(
            fallback = it[BannerImage.DeviceConfig.Fallback],
            phonePortrait = it[BannerImage.DeviceConfig.PhonePortrait],
            phoneLandscape = it[BannerImage.DeviceConfig.PhoneLandscape],
            tabletPortrait = it[BannerImage.DeviceConfig.TabletPortrait],
            tabletLandscape = it[BannerImage.DeviceConfig.TabletLandscape],
        )
    }

/**
 * Runs one banner action against the presenter's container.
 */
interface BannerComponentActionProcessor {
    operator fun invoke(action: BannerComponentAction)
}
