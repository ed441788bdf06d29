/*
 * Holds the app-wide login state, treating a user as logged in whenever the stored token is
 * non-empty, and drives login, token refresh and logout. Login credentials go to a background job,
 * and a token change clears repository token data, marks the configuration cache stale, reloads
 * titles and re-fetches user info on the API request handler. Logout wipes stored user data and
 * cookies, then fires a signal that is combined with the configuration to recompute whether forced
 * login should show. The injected scope is resolved when the object initializes, because the
 * force-login flow starts eagerly in it.
 */
package se.synenia.media.reader.usermanager

import android.webkit.CookieManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import org.joda.time.LocalDate
import org.koin.core.qualifier.named
import org.koin.java.KoinJavaComponent
import se.synenia.media.reader.event.UserTokenUpdatedEvent
import se.synenia.media.reader.job.AuthenticateUserJob
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler
import se.synenia.media.reader.thread.Dispatch
import se.synenia.media.reader.thread.EventBus
import se.synenia.media.reader.titlemanager.TitleManager
import se.synenia.media.reader.titlemanager.TitleManagerImpl
import se.synenia.media.reader.utils.ConfigurationRepositoryFactory
import se.synenia.media.reader.utils.OneArgFunction
import se.synenia.media.reader.utils.Preferences
import se.synenia.media.reader.utils.RepositoryFactory
import se.synenia.media.reader.web.flushAsync
import se.synenia.media.reader.web.removeAllCookiesSafely
import se.synenia.prenly.domain.configuration.model.ForceLoginConfiguration
import se.synenia.prenly.domain.account.service.UserDataProvider
import se.synenia.prenly.domain.model.HttpError
import se.synenia.prenly.domain.model.Repository
import se.synenia.prenly.domain.model.User
import se.synenia.repository.configuration.ConfigurationRepository
import kotlin.random.Random

/**
 * UserManager is responsible for:
 *  - holding user info
 *  - starting the login flow
 *  - remotely and locally handling logging out
 *  - refreshing user data
 */
object UserManager : UserDataProvider {
    /**
     * The random id is part of data-class equality, so two emissions with the same flag still
     * differ and the StateFlow does not drop them as duplicates.
     */
    data class ForceLoginInfo(
        private val shouldDisplayForceLogin: Boolean,
        private val id: Long = Random.nextLong(),
    ) {
        /**
         * Declared in the body, so it is outside equals. Once marked, this instance reports false,
         * while a later emission brings a fresh instance.
         */
        private var hasBeenHandled: Boolean = false
        fun markAsHandled() {
            hasBeenHandled = true
        }

        fun shouldDisplayForceLogin(): Boolean {
            return if (hasBeenHandled) {
                false
            } else {
                shouldDisplayForceLogin
            }
        }
    }

    private val configurationRepository: ConfigurationRepository = ConfigurationRepositoryFactory.repo
    private val titleManager: TitleManager = TitleManagerImpl.getInstance()
    /**
     * A buffer of one lets the non-suspending tryEmit in logoutLocally succeed without waiting for
     * a slow collector.
     */
    private val userLoggedOutSignal = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val appScope: CoroutineScope by KoinJavaComponent.inject(
        CoroutineScope::class.java,
        named("APP_COROUTINE_SCOPE")
    )

    /**
     * The onStart emission lets combine produce a value before any logout has happened. Each
     * logout then re-checks the token, so with force login Enabled and the token cleared the
     * result becomes true.
     */
    val shouldShowForceLoginFlow: StateFlow<ForceLoginInfo> =
        configurationRepository.configuration
            .combine(userLoggedOutSignal.onStart { emit(Unit) }) { configuration, _ ->
                configuration.forceLoginConfiguration is ForceLoginConfiguration.Enabled && !isLoggedIn()
            }.map { ForceLoginInfo(shouldDisplayForceLogin = it) }
            .stateIn(
                scope = appScope,
                started = SharingStarted.Eagerly,
                initialValue = ForceLoginInfo(shouldDisplayForceLogin = false)
            )

    /**
     * Returns the user info cached in the preferences.
     */
    fun getUser(): User = Preferences.getUser()

    fun handleLoginSuccess() {
        handleUserTokenChanged()
        Preferences.setShowTransferFavorites(true)
    }

    /**
     * All steps run in sequence inside the posted request. The title load result is discarded, and
     * user info is fetched with a blocking call.
     */
    fun handleUserTokenChanged() {
        ApiRequestHandler.postRequest {
            val repository: Repository = RepositoryFactory.obtainRepo()
            repository.clearContextTokenData()
            configurationRepository.configurationCache.setConfigurationCacheAsStale()
            titleManager.loadTitles().subscribe()
            repository.blockingRequestUserInfo()
        }
    }

    /**
     * An empty token, as written by logoutLocally, counts as logged out.
     */
    override fun isLoggedIn() = Preferences.getPrenlyToken().isNotEmpty()

    /**
     * User logged out
     * Erases local data, including user token
     * Doesn't send log out request to server
     */
    fun logoutLocally(sendEvent: Boolean) {
        // Captured before the token is cleared, because afterwards isLoggedIn is always false and
        // the logout branch would never run.
        val wasLoggedIn = isLoggedIn()
        Preferences.setPrenlyToken("")
        val user = User()
        Preferences.setUser(user)
        Preferences.setGlobalEventData(mapOf())
        Preferences.setUserCheckDate(LocalDate.now().minusYears(1)) // force refresh
        RepositoryFactory.obtainRepo().notifyUserInfoChanged(user, false)
        if (wasLoggedIn) {
            // Logged out
            configurationRepository.configurationCache.setConfigurationCacheAsStale()
            handleUserTokenChanged()
            CookieManager.getInstance().removeAllCookiesSafely {
                CookieManager.getInstance().flushAsync()
            }
            // Wakes the combine in shouldShowForceLoginFlow so the force-login state is
            // re-evaluated after logout.
            userLoggedOutSignal.tryEmit(Unit)

            // The event carries an empty token to mark the logout.
            if (sendEvent) EventBus.getDefault().post(UserTokenUpdatedEvent(""))
        }
    }

    /**
     * User logged out
     * Erases all data, including user token
     * Sends logout request to server
     */
    fun logoutRemotely(sendEvent: Boolean) {
        // blockingSubscribe holds the calling thread until the server logout emits, and local
        // cleanup runs for each emitted value.
        if (isLoggedIn()) {
            RepositoryFactory.obtainRepo().logout()
                .blockingSubscribe { logoutLocally(sendEvent) }
        } else {
            logoutLocally(sendEvent)
        }
    }

    /**
     * A one-time snapshot that takes only the first configuration value and, unlike the flow,
     * ignores the logout signal.
     */
    suspend fun shouldShowForceLogin(): Boolean =
        configurationRepository.configuration.map { configuration ->
            !isLoggedIn() && configuration.forceLoginConfiguration is ForceLoginConfiguration.Enabled
        }.first()

    fun startLoginFlow(
        username: String?, password: String?, askPolite: Boolean,
        completion: OneArgFunction<HttpError?>?
    ) {
        // The job runs in the background, and the completion receives an HttpError or null.
        Dispatch.async.bg(
            AuthenticateUserJob(
                username, password, askPolite,
                completion
            )
        )
    }
}
