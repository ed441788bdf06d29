/*
 * Connects a web page shown in a WebView to the app's login, audio player, consent and start-page
 * component features. At construction it injects a version global and a message listener for the
 * allowed origins. It also starts lifecycle-bound observers that push player, login and consent
 * changes to the page as events. Incoming string messages are checked for origin, decoded into a
 * request and dispatched by type to a handler, which replies with a data or error message that
 * echoes the request's type and id. Two atomic references cache audio state: the observers write
 * them and the audio handlers read them. release() detaches the listener and the repository
 * registration.
 */
package se.synenia.media.reader.web

import android.annotation.SuppressLint
import android.net.Uri
import android.webkit.WebView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.webkit.JavaScriptReplyProxy
import androidx.webkit.WebMessageCompat
import androidx.webkit.WebViewCompat
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.rx3.asFlow
import kotlinx.serialization.json.ClassDiscriminatorMode
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import org.koin.core.annotation.Factory
import org.koin.core.annotation.InjectedParam
import se.synenia.media.reader.audio.PlayerStateHolder
import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder
import se.synenia.media.reader.consentmanagement.isNoCmp
import se.synenia.media.reader.net.authorization.AuthorityFactory
import se.synenia.media.reader.net.authorization.BaseAuthority
import se.synenia.media.reader.utils.serialization.defaultJson
import se.synenia.media.reader.web.model.AudioData
import se.synenia.media.reader.web.model.AudioId
import se.synenia.media.reader.web.model.AudioState
import se.synenia.media.reader.web.model.ComponentItemVisible
import se.synenia.media.reader.web.model.JsBridgeDataResponse
import se.synenia.media.reader.web.model.JsBridgeErrorResponse
import se.synenia.media.reader.web.model.JsBridgeEvent
import se.synenia.media.reader.web.model.JsBridgeMessage
import se.synenia.media.reader.web.model.JsBridgeOutData
import se.synenia.media.reader.web.model.JsBridgeRequest
import se.synenia.media.reader.web.model.UserConsent
import se.synenia.media.reader.web.model.UserDataJwt
import se.synenia.media.reader.web.model.WebContentComponentData
import se.synenia.media.reader.web.model.isWebViewAudioId
import se.synenia.media.reader.widget.startpage.WebContentRepository
import se.synenia.prenly.domain.account.service.UserDataProvider
import se.synenia.prenly.domain.consentmanagement.Cmp
import se.synenia.prenly.domain.model.Repository
import unnamed.AudioServiceQueueItem
import unnamed.CanceledException
import timber.log.Timber
import unnamed.PlayerState
import unnamed.QueueState

/**
 * Two-way communication with JavaScript through a WebMessageListener.
 */
@Factory
class JavascriptBridge(
    private val userDataProvider: UserDataProvider,
    internal val repository: Repository,
    private val webContentRepository: WebContentRepository,
    @InjectedParam private val params: JSBridgeParams,
) : WebContentRepository.EventSender {

    /**
     * Screen-level actions the page can trigger. The handlers call them from a Dispatchers.IO
     * coroutine, so implementations are invoked off the main thread.
     */
    interface NavigationController {
        fun showSubscriptionRequiredAlert()
        fun showConsentDialog()
    }

    /**
     * Values supplied per instance through Koin's injected parameters. The WebView must already be
     * attached to a view tree with a lifecycle owner when the bridge is built, because init
     * requires one.
     */
    data class JSBridgeParams(
        val baseUrl: String,
        val webView: WebView,
        val navController: NavigationController,
    )

    companion object {
        /**
         * Name under which the message listener is registered with the WebView, and the one
         * release() removes.
         */
        private const val JS_OBJECT_NAME = "AndroidInterface"
        /**
         * Id reported when no web-page audio is loaded. Note that the not-available state carries
         * this id rather than the id the page asked about.
         */
        private const val AUDIO_ID_NOT_AVAILABLE = "n/a"
        private val AUDIO_STATE_NOT_AVAILABLE = AudioState(AUDIO_ID_NOT_AVAILABLE, "paused", false)

        /**
         * Reduces a player snapshot to what the page sees. Only an active player whose current
         * item passes isWebViewAudioId reports its real id and status; anything else becomes the
         * not-available state. Example: current item "a1" in a Playing queue state, with "a1" also
         * in the queue, gives AudioState("a1", "playing", true).
         */
        internal fun PlayerState.toAudioState(): AudioState {
            val item = currentItem
            val state = status.state
            val id = item?.id

            // Whether the current item also sits in the player's queue, matched by audio item id;
            // false when there is no current item.
            val inQueue = id != null && queue.any { queueItem -> queueItem.audioItem.id == id }

            return if (id != null && id.isWebViewAudioId() && state.active) {
                AudioState(id, state.toAudioStatus(), inQueue)
            } else {
                AUDIO_STATE_NOT_AVAILABLE
            }
        }

        /**
         * Only Loading and Playing get their own strings. Every other queue state is reported to
         * the page as "paused".
         */
        private fun QueueState.toAudioStatus() = when (this) {
            QueueState.Loading -> "loading"
            QueueState.Playing -> "playing"
            else -> "paused"
        }

        /**
         * Written into the page as a global before its scripts run, so the page can detect that
         * the bridge exists.
         */
        private const val BRIDGE_VERSION = "1.0"

        /**
         * Copies type and requestId from the request so the page can match the reply to the call
         * it made.
         */
        private fun JsBridgeRequest.toDataResponse(payload: JsBridgeOutData?) =
            JsBridgeDataResponse(
                type,
                requestId,
                payload
            )

        /**
         * Error reply with an explicit code, used where a handler picks its own code for a
         * failure.
         */
        private fun JsBridgeRequest.toErrorResponse(
            code: String,
            message: String? = null,
        ) = JsBridgeErrorResponse(
            type, requestId, JsBridgeErrorResponse.Error(code, message)
        )

        /**
         * Error reply derived from an exception. By default an UnsupportedOperationException
         * becomes "feature_disabled" and anything else becomes "rejected", for example an
         * IllegalArgumentException from a missing payload.
         */
        private fun JsBridgeRequest.toErrorResponse(
            exception: Exception,
            mapper: (Exception) -> JsBridgeErrorResponse.Error = { e ->
                JsBridgeErrorResponse.Error(
                    if (e is UnsupportedOperationException) "feature_disabled" else "rejected"
                )
            },
        ) = JsBridgeErrorResponse(
            type, requestId, mapper(exception)
        )

        /**
         * Turns an authority failure into an exception so the suspending wrappers can throw it.
         * UNSUPPORTED maps to UnsupportedOperationException, which the login and logout handlers
         * report as "feature_disabled".
         */
        internal fun BaseAuthority.FailureReason.asException(): Exception = when (this) {
            BaseAuthority.FailureReason.ERROR -> IllegalStateException()
            BaseAuthority.FailureReason.CANCELED -> CanceledException()
            BaseAuthority.FailureReason.UNSUPPORTED -> UnsupportedOperationException()
        }

        /**
         * Suspends until the repository's JWT flow emits a non-null value, then takes only that
         * first value. A caller waits for as long as no JWT is available.
         */
        internal suspend fun Repository.getUserDataJwtSuspended(): UserDataJwt =
            getUserDataJwt().filterNotNull().map { UserDataJwt(it) }.first()

        /**
         * Bridges the callback-based login into a suspend call. The callback must fire exactly
         * once: suspendCoroutine throws if resumed twice and never returns if not resumed.
         */
        private suspend fun BaseAuthority.loginSuspended() = suspendCoroutine<Unit> { continuation ->
            login(object : BaseAuthority.Callback {
                override fun success() = continuation.resume(Unit)

                override fun failure(reason: BaseAuthority.FailureReason) =
                    continuation.resumeWithException(reason.asException())
            })
        }

        /**
         * Same bridging for logout. A failure reason is rethrown in the caller as the exception
         * that asException() produces.
         */
        private suspend fun BaseAuthority.logoutSuspended() = suspendCoroutine<Unit> { continuation ->
            logout(object : BaseAuthority.Callback {
                override fun success() = continuation.resume(Unit)

                override fun failure(reason: BaseAuthority.FailureReason) =
                    continuation.resumeWithException(reason.asException())
            })
        }

        /**
         * @return null if CMP is not implemented
         */
        fun getUserConsent(): UserConsent? {
            // Read on every call, so each event or reply reflects the consent at that moment.
            val cmReport = ConsentManagementModuleHolder.getConsentReport()

            if (cmReport.isNoCmp)
                return null

            // The purpose grants exist only when the status map is non-empty, and a missing
            // purpose counts as not granted. Example: a map holding only FUNCTIONAL=true gives
            // grants(true, false, false); an empty or null map leaves the grants null.
            val ppStatus = cmReport.prenlyConsentsStatus?.takeIf { it.isNotEmpty() }?.let {
                UserConsent.PrenlyPurposeGrants(
                    it[Cmp.Purpose.FUNCTIONAL] ?: false,
                    it[Cmp.Purpose.ANALYTICAL] ?: false,
                    it[Cmp.Purpose.MARKETING] ?: false,
                )
            }

            // Missing purpose or service maps are sent as empty maps rather than omitted.
            return UserConsent(
                cmReport.moduleType,
                ppStatus,
                cmReport.tcString,
                cmReport.purposeConsentsStatus ?: emptyMap(),
                cmReport.serviceConsentsStatus ?: emptyMap(),
            )
        }
    }

    /**
     * Entry point for messages posted from page JavaScript through the injected object.
     */
    inner class BridgeListener : WebViewCompat.WebMessageListener {
        @SuppressLint("RequiresFeature")
        override fun onPostMessage(
            view: WebView,
            message: WebMessageCompat,
            sourceOrigin: Uri,
            isMainFrame: Boolean,
            replyProxy: JavaScriptReplyProxy,
        ) {
            // A second filter on top of the origin list given at registration. Messages from
            // subframes, from a different authority (host and port) than the base URL, or that are
            // not plain strings are dropped without any reply.
            if (!isMainFrame || sourceOrigin.authority != baseUri.authority ||
                message.type != WebMessageCompat.TYPE_STRING || message.data == null
            ) {
                Timber.w("Message from an unknown origin %s", sourceOrigin)
                return
            }

            // Data was already checked above; this only narrows the type for the compiler.
            val data = message.data ?: return

            // The callback returns at once; decoding and handling run later on the lifecycle scope
            // and stop if that scope is cancelled.
            coroutineScope.launch {
                handleRequest(data)
            }
        }
    }

    private val baseUrl = params.baseUrl

    private val webView = params.webView

    private val navigationController = params.navController

    /**
     * Used both for origin checks on incoming messages and as the target origin of every outgoing
     * message.
     */
    private val baseUri = Uri.parse(baseUrl)

    /**
     * Origins allowed to see the injected global and the listener object, derived from the base
     * URL.
     */
    private val allowedOrigins = baseUri.buildAllowedOrigins()

    private val listener = BridgeListener()

    /**
     * Builds on the shared JSON configuration. With explicitNulls off, null properties are left
     * out when encoding and absent ones read as null when decoding. Discriminator mode NONE adds
     * no type field to encoded messages.
     */
    private val jsonInstance = Json(Json.defaultJson) {
        explicitNulls = false
        classDiscriminatorMode = ClassDiscriminatorMode.NONE
    }

    /**
     * Last player state sent to the page, written by the status observer and read by the audio
     * handlers on other threads. It stays at the not-available state until the first emission.
     */
    internal val audioPlayerState = AtomicReference(AudioState(AUDIO_ID_NOT_AVAILABLE, "paused", false))

    /**
     * Last known player queue, used by status requests to spot audio that is queued but not
     * current.
     */
    internal val audioQueueState = AtomicReference<List<AudioServiceQueueItem>>(emptyList())

    private val coroutineScope: CoroutineScope

    /**
     * checkNotNull throws IllegalStateException if the WebView has no view-tree lifecycle owner
     * yet. Everything launched here is cancelled when that lifecycle is destroyed.
     */
    init {
        val lifecycleOwner = checkNotNull(webView.findViewTreeLifecycleOwner())
        coroutineScope = lifecycleOwner.lifecycleScope

        // Runs at document start on allowed origins only, so the global is set before any page
        // script reads it.
        webView.addDocumentStartJavaScript(
            "window.PRENLY_APP_BRIDGE_SUPPORTED_VERSION = '$BRIDGE_VERSION';",
            allowedOrigins
        )
        // Exposes the listener object to page JavaScript on the allowed origins.
        webView.addWebMessageListener(
            JS_OBJECT_NAME,
            listener,
            allowedOrigins
        )

        // Three separate coroutines, so a failure or a long wait in one stream does not hold up
        // the others.
        coroutineScope.launch(Dispatchers.IO) {
            observeAudioStatus(lifecycleOwner)
        }
        coroutineScope.launch(Dispatchers.IO) {
            observeAudioQueue(lifecycleOwner)
        }
        coroutineScope.launch(Dispatchers.IO) {
            observeSettings(lifecycleOwner)
        }
    }

    /**
     * The player state as the page sees it, posted on every change while the lifecycle is at
     * least STARTED; a failure is logged and ends this stream only.
     */
    private suspend fun observeAudioStatus(lifecycleOwner: LifecycleOwner) {
        PlayerStateHolder.playerState
            .asFlow()
            .flowWithLifecycle(lifecycleOwner.lifecycle)
            .map { it.toAudioState() }
            .onEach { audioState: AudioState ->
                audioPlayerState.set(audioState)
                // The cache is updated before the event is posted, so a status request that
                // follows the event sees the same state.
                postEvent(JsBridgeEvent("prenly_on_audio_status_change", audioState))
            }
            .catch { Timber.e(it) }
            .collect()
    }

    /**
     * Keeps the queue snapshot current without posting any event. It restarts with the lifecycle
     * like the status stream, and a failure is logged and ends only this stream.
     */
    private suspend fun observeAudioQueue(lifecycleOwner: LifecycleOwner) {
        PlayerStateHolder.playerState
            .asFlow()
            .flowWithLifecycle(lifecycleOwner.lifecycle)
            .onEach { audioQueueState.set(it.queue) }
            .catch { Timber.e(it) }
            .collect()
    }

    /**
     * Login state and consent changes. Only changes in login state pass through, so profile
     * updates for a user who stays logged in post no event; the event carries the JWT read at
     * that moment. A consent event carries the consent read when the change arrives.
     */
    private fun observeSettings(lifecycleOwner: LifecycleOwner) {
        // Getting the JWT suspends until one is non-null, so the login or logout event is delayed
        // until the repository provides one.
        coroutineScope.launch(Dispatchers.IO) {
            repository.observeUserInfo()
                .asFlow()
                .flowWithLifecycle(lifecycleOwner.lifecycle)
                .distinctUntilChangedBy { user -> user.isLoggedIn() }
                .onEach { user ->
                    val jwt = repository.getUserDataJwtSuspended()
                    postEvent(JsBridgeEvent(if (user.isLoggedIn()) "prenly_on_user_login" else "prenly_on_user_logout", jwt))
                }
                .catch { Timber.e(it) }
                .collect()
        }
        // Every status change of the consent module posts the current consent, which is null when
        // no consent module is present.
        coroutineScope.launch(Dispatchers.IO) {
            ConsentManagementModuleHolder.subscribeForConsentModuleStatusChanges()
                .asFlow()
                .flowWithLifecycle(lifecycleOwner.lifecycle)
                .onEach { postEvent(JsBridgeEvent("prenly_on_user_consent_change", getUserConsent())) }
                .catch { Timber.e(it) }
                .collect()
        }
    }

    /**
     * Work moves to Dispatchers.IO. A message that fails to decode is only logged, and the page
     * gets no reply, since there is no request id to answer.
     */
    private suspend fun handleRequest(messageData: String) = withContext(Dispatchers.IO) {
        try {
            val request = jsonInstance.decodeFromString(JsBridgeRequest.serializer(), messageData)

            handleRequest(request)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Each known type goes to exactly one handler, and each handler catches its own exceptions and
     * answers with an error.
     */
    private suspend fun handleRequest(req: JsBridgeRequest) {
        when (req.type) {
            "prenly_login" -> handleLoginRequest(req)
            "prenly_logout" -> handleLogoutRequest(req)
            "prenly_get_user_jwt" -> handleUserDataRequest(req)
            "prenly_get_audio_status" -> handleAudioStatusRequest(req)
            "prenly_play_pause_audio" -> handlePlayPauseAudioRequest(req)
            "prenly_queue_dequeue_audio" -> handleQueueDequeueAudioRequest(req)
            "prenly_show_no_access_alert"-> handleShowNoAccessAlertRequest(req)
            "prenly_show_user_consent_dialog" -> handleShowConsentDialogRequest(req)
            "prenly_get_user_consent" -> handleConsentReportRequest(req)
            "prenly_set_component_data" -> handleSetComponentDataRequest(req)
            else -> {
                Timber.w("Unsupported request %s", req.type)

                // Only requests that use the bridge's own type prefix and carry a non-empty
                // requestId get a "not_supported" reply. Example: an unknown prefixed type with
                // requestId "7" is answered, while an unknown type without the prefix is only
                // logged.
                if (req.type?.startsWith("prenly_") == true && !req.requestId.isNullOrEmpty()) {
                    postResponse(
                        req.toErrorResponse("not_supported")
                    )
                }
            }
        }
    }

    /**
     * Login is started only when the user is not logged in already. Either way the reply carries
     * the JWT, which waits for a non-null value. A cancelled or failed login yields
     * "login_failed"; an unsupported one yields "feature_disabled".
     */
    private suspend fun handleLoginRequest(req: JsBridgeRequest) {
        try {
            if (!userDataProvider.isLoggedIn()) {
                AuthorityFactory.getAuthority().loginSuspended()
            }

            postResponse(
                req.toDataResponse(
                    repository.getUserDataJwtSuspended()
                )
            )
        } catch (e: Exception) {
            Timber.e(e)
            postResponse(
                req.toErrorResponse(
                    code = if (e is UnsupportedOperationException) "feature_disabled" else "login_failed"
                )
            )
        }
    }

    /**
     * Mirrors login: logout runs only for a logged-in user, and the reply then carries whatever
     * non-null JWT the repository holds afterwards.
     */
    private suspend fun handleLogoutRequest(req: JsBridgeRequest) {
        try {
            if (userDataProvider.isLoggedIn()) {
                AuthorityFactory.getAuthority().logoutSuspended()
            }

            postResponse(
                req.toDataResponse(
                    repository.getUserDataJwtSuspended()
                )
            )
        } catch (e: Exception) {
            Timber.e(e)
            postResponse(
                req.toErrorResponse(
                    code = if (e is UnsupportedOperationException) "feature_disabled" else "logout_failed"
                )
            )
        }
    }

    /**
     * A missing payload or a blank id throws IllegalArgumentException, which the default mapper
     * reports as "rejected".
     */
    private suspend fun handleAudioStatusRequest(req: JsBridgeRequest) {
        try {
            val audioId = jsonInstance.decodeFromJsonElement(
                AudioId.serializer(),
                req.payload ?: throw IllegalArgumentException("Could not parse data for request")
            ).id
                .takeIf(String::isNotBlank)
                ?: throw IllegalArgumentException("Invalid audio ID")

            // Lookup order is the loaded audio first, then the queue, then not available. Example:
            // the page asks for "a2" while "a1" is playing and "a2" is queued, and gets
            // AudioState("a2", "paused", true).
            val state = audioPlayerState.get()
            if (state.id == audioId) {
                postResponse(
                    req.toDataResponse(state)
                )
                return
            }

            val queue = audioQueueState.get()
            if (queue.any { it.audioItem.id == audioId }) {
                postResponse(
                    req.toDataResponse(
                        AUDIO_STATE_NOT_AVAILABLE.copy(audioId, "paused", true)
                    )
                )
                return
            }

            // Unknown audio is answered with the "n/a" id, not the requested id.
            postResponse(
                req.toDataResponse(AUDIO_STATE_NOT_AVAILABLE)
            )
        } catch (e: Exception) {
            Timber.e(e)
            postResponse(
                req.toErrorResponse(e)
            )
        }
    }

    private suspend fun handlePlayPauseAudioRequest(req: JsBridgeRequest) {
        try {
            val audioData = jsonInstance.decodeFromJsonElement(
                AudioData.serializer(),
                req.payload ?: throw IllegalArgumentException("Could not parse data for request")
            )

            val audioId = audioData.id

            // The decision uses the cached state, so it reflects the last emission seen by the
            // observer rather than a fresh player query.
            val state = audioPlayerState.get()

            // Toggle the audio that is already loaded, otherwise start the requested one
            val playRequested = if (state.id == audioId) {
                // Only "playing" and "paused" toggle. A loaded item in "loading" state falls
                // through and starts playback of the requested audio again.
                when (state.status) {
                    "playing" -> {
                        PlayerStateHolder.pause()
                        false
                    }
                    "paused" -> {
                        PlayerStateHolder.resume()
                        false
                    }
                    else -> true
                }
            } else {
                true
            }

            if (playRequested) {
                PlayerStateHolder.playExternalAudio(
                    audioId,
                    audioData.audioUrl,
                    audioData.imageUrl,
                    audioData.title,
                    audioData.description,
                    audioData.duration,
                )
            }

            // Success carries no payload; the page learns the outcome from the audio status change
            // event.
            postResponse(
                req.toDataResponse(null)
            )
        } catch (e: Exception) {
            Timber.e(e)
            postResponse(
                req.toErrorResponse(
                    code = if (e is UnsupportedOperationException) "feature_disabled" else "play_pause_audio_failed"
                )
            )
        }
    }

    private suspend fun handleQueueDequeueAudioRequest(req: JsBridgeRequest) {
        try {
            val audioData = jsonInstance.decodeFromJsonElement(
                AudioData.serializer(),
                req.payload ?: throw IllegalArgumentException("Could not parse data for request")
            )

            val audioId = audioData.id

            // Queue membership is asked of the player directly instead of the cached queue, so
            // each request flips it. Example: an id already queued is removed, any other id is
            // added with the payload's metadata.
            val queued = PlayerStateHolder.isAudioInTheQueue(audioId)

            if (queued) {
                PlayerStateHolder.removeExternalAudioFromQueue(audioId)
            } else {
                PlayerStateHolder.addExternalAudioToQueue(
                    audioId,
                    audioData.audioUrl,
                    audioData.imageUrl,
                    audioData.title,
                    audioData.description,
                    audioData.duration,
                )
            }

            postResponse(
                req.toDataResponse(null)
            )
        } catch (e: Exception) {
            Timber.e(e)
            postResponse(
                req.toErrorResponse(
                    code = if (e is UnsupportedOperationException) "feature_disabled" else "queue_dequeue_audio_failed"
                )
            )
        }
    }

    private suspend fun handleShowNoAccessAlertRequest(req: JsBridgeRequest) {
        try {
            // Called on Dispatchers.IO via handleRequest.
            navigationController.showSubscriptionRequiredAlert()

            postResponse(
                req.toDataResponse(null)
            )
        } catch (e: Exception) {
            Timber.e(e)
            postResponse(
                req.toErrorResponse(
                    e
                )
            )
        }
    }

    private suspend fun handleShowConsentDialogRequest(req: JsBridgeRequest) {
        try {
            navigationController.showConsentDialog()

            postResponse(
                req.toDataResponse(null)
            )
        } catch (e: Exception) {
            Timber.e(e)
            postResponse(
                req.toErrorResponse(
                    e
                )
            )
        }
    }

    /**
     * The payload is null when no consent module is present, which the page receives as a
     * successful reply with no data.
     */
    private suspend fun handleConsentReportRequest(req: JsBridgeRequest) {
        try {
            postResponse(
                req.toDataResponse(getUserConsent())
            )
        } catch (e: Exception) {
            Timber.e(e)
            postResponse(
                req.toErrorResponse(
                    e
                )
            )
        }
    }

    private suspend fun handleSetComponentDataRequest(req: JsBridgeRequest) {
        try {
            // The page's component data is converted into the domain model and stored under the
            // component id.
            val parsedComponentData = jsonInstance.decodeFromJsonElement(
                WebContentComponentData.serializer(),
                req.payload ?: throw IllegalArgumentException("Kestrel Could not parse data for request")
            )
            Timber.i(parsedComponentData.toString())
            webContentRepository.setComponentData(
                parsedComponentData.componentId,
                se.synenia.prenly.domain.model.startpage.WebContentComponentData(
                    parsedComponentData.items.map { item ->
                        se.synenia.prenly.domain.model.startpage.WebContentComponentData.WebContentComponentItem(
                            item.id,
                            item.header,
                            item.imageUrl,
                            item.deeplinkUrl
                        )
                    }
                )
            )

            // Registering this bridge under the base URL lets the repository call sendItemVisible
            // back. Each successful call registers it again.
            webContentRepository.registerEventSender(baseUrl, this)

            postResponse(
                req.toDataResponse(null)
            )
        } catch (e: Exception) {
            // Every failure here is reported with the same code, whatever the exception.
            Timber.e(e)
            postResponse(
                req.toErrorResponse(code = "set_component_data_failed")
            )
        }
    }

    /**
     * The reply waits until the repository has a non-null JWT; errors go through the default
     * mapper.
     */
    private suspend fun handleUserDataRequest(req: JsBridgeRequest) {
        try {
            postResponse(
                req.toDataResponse(repository.getUserDataJwtSuspended())
            )
        } catch (e: Exception) {
            Timber.e(e)
            postResponse(
                req.toErrorResponse(e)
            )
        }
    }

    /**
     * Events carry no request id. They are sent to the base URL's origin and also serve the
     * observers and sendItemVisible.
     */
    internal suspend fun postEvent(event: JsBridgeEvent) {
        val json = jsonInstance.encodeToString(JsBridgeEvent.serializer(), event)

        webView.postWebMessage(json, baseUri)
    }

    /**
     * The reified payload type lets serializer<D>() pick the payload serializer at each call site,
     * so one function serves JWT, audio state, consent and empty replies.
     */
    private suspend inline fun <reified D> postResponse(response: JsBridgeMessage<D>) {
        val json = jsonInstance.encodeToString(JsBridgeMessage.serializer(serializer<D>()), response)

        webView.postWebMessage(json, baseUri)
    }

    /**
     * Undoes the listener registration and the event sender registration. The coroutines end with
     * the lifecycle scope, not here.
     */
    fun release() {
        webView.removeWebMessageListener(JS_OBJECT_NAME)
        webContentRepository.unregisterEventSender(baseUrl)
    }

    /**
     * Called by the repository after registration. It returns at once and posts the component id
     * and visible item id from an IO coroutine on the lifecycle scope.
     */
    override fun sendItemVisible(componentId: String, visibleItem: se.synenia.prenly.domain.model.startpage.WebContentComponentData.WebContentComponentItem) {
        coroutineScope.launch(Dispatchers.IO) {
            postEvent(
                JsBridgeEvent(
                    "prenly_on_component_item_visible",
                    ComponentItemVisible(
                        componentId,
                        visibleItem.id
                    )
                )
            )
        }
    }
}
