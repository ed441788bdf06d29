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
import unnamed.Logger
import unnamed.NoOpContext
import unnamed.UiSchedulers

object AuthorityFactory {

    private val configurationRepository = ConfigurationRepositoryFactory.repo
    private lateinit var authority: BaseAuthority

    init {
        configurationRepository.authModuleUpdates.observeOn(UiSchedulers.main()).subscribe({ auth -> updateAuthorityFromConfig(auth) }, NoOpContext.onError)
    }

    @JvmStatic
    fun getAuthority(): BaseAuthority {
        if (!this::authority.isInitialized) {
            val startNs = System.nanoTime()
            val authConfig = RepositoryFactory.obtainRepo().authModule
            // Debug log of how long the auth module lookup took
            startNs.nanoDurationMillis()
            Logger.debug()
            updateAuthorityFromConfig(authConfig)
        }
        // Not synchronized; concurrent first calls may each build an authority
        return authority
    }

    @JvmStatic
    fun updateAuthorityFromConfig(auth: Auth?) {
        val newAuthority = when (auth) {
            is UserPass -> PrenlyAuthority(auth)
            is OAuth2AuthorizationCode -> OAuthAuthority(auth)
            is Spid -> AuthModuleFactory.getCustomAuthority(auth) ?: NoAuthority()
            is NoAuthModule, null -> NoAuthority()
        }
        authority = newAuthority
    }
}
