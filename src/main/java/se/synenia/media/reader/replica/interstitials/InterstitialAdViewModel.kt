/*
 * Serves interstitial ads and the consent data that ad pages need. The configured app base URL and
 * the user consent are each read on the IO dispatcher and shared eagerly, replaying their latest
 * value. They are then merged into AdConsentData, which feeds a CookieUpdater started at creation.
 * Requests to collapse an ad slot are relayed as events to collectors.
 */
package se.synenia.media.reader.replica.interstitials

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import org.koin.android.annotation.KoinViewModel
import se.synenia.media.reader.ads.AdsManager
import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder
import se.synenia.media.reader.web.JavascriptBridge
import se.synenia.prenly.domain.advertising.model.InterstitialAd
import se.synenia.prenly.domain.advertising.model.InterstitialAdSlot
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.repository.configuration.ConfigurationRepository
import kotlinx.coroutines.rx3.asFlow
import timber.log.Timber

@KoinViewModel
class InterstitialAdViewModel(
    application: Application,
    configurationRepo: ConfigurationRepository,
    private val adsManager: AdsManager,
    consentModuleHolder: ConsentManagementModuleHolder,
) : AndroidViewModel(application) {
    /**
     * With no replay or buffer, emit suspends until every current collector takes the pair, and a
     * pair sent while nothing collects is lost.
     */
    private val _collapseAdSlotFlow = MutableSharedFlow<Pair<IssueIdentifier, InterstitialAdSlot>>()
    val collapseAdSlotFlow = _collapseAdSlotFlow.asSharedFlow()

    fun collapseAdSlot(publicationId: IssueIdentifier, adSlot: InterstitialAdSlot) {
        viewModelScope.launch { _collapseAdSlotFlow.emit(Pair(publicationId, adSlot)) }
    }

    private val appBaseUrlFlow = configurationRepo.configuration
        .map { it.appBaseUrl.toHostAndUrl() }
        .catch {
            Timber.e(it, "Reading the app base URL failed")
            emit(null)
        }
        .flowOn(Dispatchers.IO)
        .shareIn(
            viewModelScope,
            SharingStarted.Eagerly,
            1,
        )

    /**
     * Each consent module status change triggers a fresh read of the user consent.
     */
    private val consentReportFlow = ConsentManagementModuleHolder.subscribeForConsentModuleStatusChanges()
        .asFlow()
        .map { JavascriptBridge.getUserConsent() }
        .catch {
            Timber.e(it, "Reading the user consent failed")
            emit(null)
        }
        .flowOn(Dispatchers.IO)
        .shareIn(
            viewModelScope,
            SharingStarted.Eagerly,
            1,
        )

    /**
     * Combine emits only after both sources have produced a value, then again on each new value
     * from either; the null emitted on failure keeps it from stalling.
     */
    internal val adConsentDataFlow = combine(appBaseUrlFlow, consentReportFlow) { appBaseUrl, adConsentReport ->
        AdConsentData(appBaseUrl, adConsentReport)
    }

    /**
     * Must follow adConsentDataFlow and precede the init block, since Kotlin runs property
     * initializers and init blocks in textual order.
     */
    private val cookieUpdater: CookieUpdater = CookieUpdater(adConsentDataFlow)

    init {
        viewModelScope.launch {
            cookieUpdater.start()
        }
    }

    /**
     * Takes only the first ad emitted; first() throws if the source completes without emitting.
     */
    suspend fun getInterstitialAd(titleId: Int, interstitialAdId: String): InterstitialAd =
        adsManager.interstitialAd(titleId, interstitialAdId).asFlow().flowOn(Dispatchers.IO).first()
}

// Parses the string into a HostAndUrl; null if the string is null or cannot be parsed.
private fun String?.toHostAndUrl(): HostAndUrl? = this?.let { runCatching { HostAndUrl(it) }.getOrNull() }
