package se.synenia.media.reader.ads.hasadsloader

import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.rx3.rxSingle
import kotlinx.coroutines.flow.first
import se.synenia.repository.configuration.ConfigurationRepository

/**
 * Whether a title has ads, read from the app configuration's list of titles with ads.
 */
class AppConfigHasAdsLoader(private val configurationRepository: ConfigurationRepository) {

    fun hasAds(titleId: Int): Single<Boolean> = rxSingle {
        configurationRepository.configuration.first().titleIdsWithAds.orEmpty().contains(titleId)
    }
}
