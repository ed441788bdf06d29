/*
 * Answers from the current app configuration: take(1) emits one value and completes, and a missing
 * title list counts as no ads.
 */
package se.synenia.media.reader.ads.hasadsloader

import io.reactivex.rxjava3.core.Observable
import se.synenia.repository.configuration.ConfigurationRepository

/**
 * Whether the app configuration lists a title as one with ads.
 */
class AppConfigHasAdsLoader(private val configurationRepository: ConfigurationRepository) {

    fun hasAds(titleId: Int): Observable<Boolean> =
        configurationRepository.configStream.take(1).map { it.titleIdsWithAds?.contains(titleId) == true }
}
