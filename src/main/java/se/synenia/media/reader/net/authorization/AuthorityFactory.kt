/*
 * Holds one process-wide BaseAuthority and swaps it whenever the configured auth module changes.
 * The first getAuthority call builds it synchronously from the repository's current auth module.
 * After that, each update from the configuration stream, observed on the main thread, replaces it.
 * A reference a caller keeps is not swapped, so only getAuthority sees the newest authority.
 */
package se.synenia.media.reader.net.authorization

import se.synenia.media.reader.AuthModuleFactory
import se.synenia.media.reader.base.generic.extension.nanoDurationMillis
import se.synenia.media.reader.utils.ConfigurationRepositoryFactory
import se.synenia.media.reader.utils.RepositoryFactory
import se.synenia.prenly.domain.model.Auth
import se.synenia.prenly.domain.model.NoAuthModule
import se.synenia.prenly.domain.model.OAuth2AuthorizationCode
import se.synenia.prenly.domain.model.Spid
import se.synenia.prenly.domain.model.UserPass
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import timber.log.Timber

object AuthorityFactory {

    private val configurationRepository = ConfigurationRepositoryFactory.repo
    private lateinit var authority: BaseAuthority

    /**
     * Runs once, when the object is first touched, so the subscription lasts for the whole
     * process. A stream error is only logged, and in RxJava that error also ends the subscription.
     */
    init {
        configurationRepository.authModuleUpdates.observeOn(AndroidSchedulers.mainThread()).subscribe({ auth -> updateAuthorityFromConfig(auth) }, { Timber.e(it) })
    }

    @JvmStatic
    fun getAuthority(): BaseAuthority {
        if (!this::authority.isInitialized) {
            val startNs = System.nanoTime()
            val authConfig = RepositoryFactory.obtainRepo().authModule
            // Debug log of how long the auth module lookup took
            Timber.d("Auth module read in %d ms", startNs.nanoDurationMillis())
            updateAuthorityFromConfig(authConfig)
        }
        // Not synchronized; concurrent first calls may each build an authority
        return authority
    }

    @JvmStatic
    fun updateAuthorityFromConfig(auth: Auth?) {
        // The when covers every Auth subtype plus null. A Spid module falls back to NoAuthority
        // when getCustomAuthority returns null, so the stored authority is never null.
        val newAuthority = when (auth) {
            is UserPass -> PrenlyAuthority(auth)
            is OAuth2AuthorizationCode -> OAuthAuthority(auth)
            is Spid -> AuthModuleFactory.getCustomAuthority(auth) ?: NoAuthority()
            is NoAuthModule, null -> NoAuthority()
        }
        authority = newAuthority
    }
}
