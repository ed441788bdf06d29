/*
 * Shows a login-required screen and decides when it may close. It watches the configuration's
 * force-login setting: when that setting is disabled, the screen is told to finish, and when it is
 * enabled, the screen state is filled with the configured colors. User actions arrive through
 * onAction, and each is handled as an Orbit intent. Most actions just post a side effect for the
 * UI, but the login button runs the authority's callback-based login as a suspending call. The
 * screen finishes after a successful login, while a failed login is only logged.
 */
package se.synenia.media.reader.forcelogin

import android.app.Application
import androidx.lifecycle.viewModelScope
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.koin.android.annotation.KoinViewModel
import org.orbitmvi.orbit.ContainerHost
import org.orbitmvi.orbit.viewmodel.container
import se.synenia.media.reader.net.authorization.AuthorityFactory
import se.synenia.media.reader.net.authorization.BaseAuthority
import se.synenia.media.reader.utils.AutoDisposeViewModel
import se.synenia.prenly.domain.configuration.model.ForceLoginConfiguration
import se.synenia.repository.configuration.ConfigurationRepository
import unnamed.CanceledException
import timber.log.Timber

@KoinViewModel
class ForceLoginViewModel(
    application: Application,
    private val configurationRepository: ConfigurationRepository,
) : AutoDisposeViewModel(application), ContainerHost<ForceLoginState, ForceLoginSideEffect> {

    /**
     * Starts from a default state until the first enabled configuration arrives.
     */
    override val container = container<ForceLoginState, ForceLoginSideEffect>(ForceLoginState())
    val state: StateFlow<ForceLoginState> = container.stateFlow

    init {
        observeConfigUpdates()
    }

    private fun observeConfigUpdates() {
        viewModelScope.launch {
            // Each emitted configuration is reduced to its force-login part, so every update
            // either finishes the screen or rebuilds the state; collection lasts as long as
            // viewModelScope does.
            configurationRepository.configuration.map { it.forceLoginConfiguration }.collect { configuration ->
                when (configuration) {
                    ForceLoginConfiguration.Disabled -> intent { postSideEffect(ForceLoginSideEffect.Finish) }
                    is ForceLoginConfiguration.Enabled -> intent {
                        reduce {
                            // The whole state is replaced, not copied, so any field the
                            // configuration does not set falls back to the ForceLoginState
                            // default.
                            ForceLoginState(
                                backgroundLightColor = configuration.backgroundColor,
                                buttonBackgroundLightColor = configuration.buttonBackgroundColor,
                                buttonBorderLightColor = configuration.buttonBorderColor,
                                buttonTextLightColor = configuration.buttonTextColor,
                                descriptionTextLightColor = configuration.descriptionTextColor,
                                headingTextLightColor = configuration.headingTextColor,
                                linkTextLightColor = configuration.linkTextColor,
                                secondaryButtonBackgroundLightColor = configuration.secondaryButtonBackgroundColor,
                                secondaryButtonBorderLightColor = configuration.secondaryButtonBorderColor,
                                secondaryButtonTextLightColor = configuration.secondaryButtonTextColor,
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Bridges the authority's callback login to a suspending call: success resumes with Unit, and
     * failure resumes with an exception mapped from the reason, so callers use try/catch. A second
     * resume of the same continuation would throw.
     */
    private suspend fun login() = suspendCoroutine<Unit> { cont ->
        fun asException(reason: BaseAuthority.FailureReason) = when (reason) {
            BaseAuthority.FailureReason.CANCELED -> CanceledException()
            BaseAuthority.FailureReason.UNSUPPORTED -> UnsupportedOperationException()
            BaseAuthority.FailureReason.ERROR -> IllegalStateException()
        }
        AuthorityFactory.getAuthority().login(object: BaseAuthority.Callback {
            override fun success() {
                cont.resume(Unit)
            }

            override fun failure(reason: BaseAuthority.FailureReason) {
                cont.resumeWithException(asException(reason))
            }
        })
    }

    fun onAction(action: ForceLoginScreenAction) {
        when (action) {
            ForceLoginScreenAction.LoginButtonClicked -> intent {
                try {
                    // If login throws, the Finish side effect is skipped and the failure is only
                    // logged, which leaves the user on this screen to try again.
                    login()
                    postSideEffect(ForceLoginSideEffect.Finish)
                } catch (e: Exception) {
                    Timber.w(e, "Force login failed")
                }
            }
            is ForceLoginScreenAction.CreateAccountButtonClicked -> intent {
                postSideEffect(ForceLoginSideEffect.OpenExternalUrl(action.url))
            }
            ForceLoginScreenAction.ExplanationButtonClicked -> intent {
                postSideEffect(ForceLoginSideEffect.ShowExplanationDialog)
            }
            ForceLoginScreenAction.IntegritySettingsButtonClicked -> intent {
                postSideEffect(ForceLoginSideEffect.OpenCMP)
            }
        }
    }
}
