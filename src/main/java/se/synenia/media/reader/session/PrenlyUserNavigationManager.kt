/*
 * Keeps the user's last navigation destination, persisted in Preferences as a deep link string
 * plus a timestamp, and publishes it as a state flow that starts as Loading and then becomes Empty
 * or Loaded. Construction starts two coroutines in the given scope: one restores the stored link
 * once, and the other watches the state and drops a Loaded value when its lifetime has passed.
 * Every save runs as a child of one shared parent job and under a mutex, so a newer save cancels
 * older pending ones and writes never interleave. Both the restore and the expiry measure
 * sessionLifetime from the stored timestamp.
 */
package se.synenia.media.reader.session

import android.net.Uri
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.time.Clock
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.ExperimentalTime
import kotlin.time.Instant
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.koin.core.annotation.Singleton
import se.synenia.media.reader.session.UserNavigationProvider.State.Loaded
import se.synenia.media.reader.utils.Preferences
import se.synenia.prenly.domain.deeplinks.DeepLinkBuilder
import se.synenia.prenly.domain.deeplinks.DeepLinkParser
import se.synenia.prenly.domain.model.Destination
import timber.log.Timber

@OptIn(ExperimentalTime::class)
@Singleton(
    binds = [
        UserNavigationProvider::class,
        UserNavigationWriter::class,
        UserNavigationManager::class
    ]
)
class PrenlyUserNavigationManager(
    private val deeplinkBuilder: DeepLinkBuilder,
    private val deepLinkParser: DeepLinkParser,
    private val sessionLifetime: Duration = 12.hours,
    private val clock: Clock = Clock.System,
    private val coroutineScope: CoroutineScope = CoroutineScope(EmptyCoroutineContext),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : UserNavigationManager {
    private val _state = MutableStateFlow<UserNavigationProvider.State>(UserNavigationProvider.State.Loading)

    /**
     * A loaded value stays valid up to and including sessionLifetime after its timestamp. With the
     * default 12 hours, a value stamped 08:00 is valid until 20:00 and reads as Empty at 20:01.
     */
    private val Loaded.valid: Boolean
        get() = validUntil >= clock.now()

    private val Loaded.validUntil
        get() = timeStamp.plus(sessionLifetime)

    override val state: StateFlow<UserNavigationProvider.State> = _state.asStateFlow()

    // Parent of the running save jobs; a new save cancels the pending ones.
    private val saveParentJob = Job(coroutineScope.coroutineContext[Job])

    private val saveMutex = Mutex()

    /**
     * Both coroutines run in coroutineScope, so construction does not wait for the preference
     * read.
     */
    init {
        coroutineScope.waitForExpiration()
        coroutineScope.loadDestination()
    }

    /**
     * The preference read and the parse run on ioDispatcher, and the state is then published from
     * the launching context.
     */
    private fun CoroutineScope.loadDestination() = launch {
        val cachedDestination = withContext(ioDispatcher) {
            // A missing, empty (what clear() stores) or malformed stored link is treated as no
            // cached destination.
            runCatching {
                Preferences.getUserNavigationDeeplink()?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) }
            }.getOrNull()?.let {
                deepLinkParser.parse(it).await()
            }
        }
        // A link that parses to no known destination reads back as no destination.
        if (cachedDestination == null || cachedDestination == Destination.Unknown) {
            Timber.d("No cached user navigation destination")
            _state.value = UserNavigationProvider.State.Empty
            return@launch
        }

        Timber.d("User navigation was loaded: $cachedDestination")
        // Validity is decided by the stored timestamp rather than the load time, so a restored
        // destination keeps only what is left of its original lifetime.
        val loaded = Loaded(
            cachedDestination,
            Instant.fromEpochMilliseconds(Preferences.getUserNavigationTimestamp())
        )
        _state.value = if (loaded.valid) {
            loaded
        } else {
            Timber.d("User navigation didn't contain valid destination: $cachedDestination")
            UserNavigationProvider.State.Empty
        }
    }

    override fun clear() {
        Timber.d("Clear user navigation")
        save(Destination.Unknown)
    }

    override fun save(destination: Destination) {
        coroutineScope.saveDestination(destinationProvider = { destination })
    }

    /**
     * timeStamp defaults to clock.now() at the call, so it records when the save was requested,
     * even if the job then waits on the mutex.
     */
    private fun CoroutineScope.saveDestination(
        destinationProvider: suspend () -> Destination,
        deepLinkProvider: suspend (Destination) -> Uri = { deeplinkBuilder.build(it) },
        timeStamp: Instant = clock.now(),
    ): Job {
        // Earlier children are cancelled first, so normally only the latest request reaches the
        // write. A job already inside the lock stops at its next suspension point or ensureActive
        // check.
        saveParentJob.cancelChildren()
        return launch(saveParentJob) {
            saveMutex.withLock {
                this@PrenlyUserNavigationManager.awaitDestination()
                val value = destinationProvider()
                val deepLink = deepLinkProvider(value)
                Timber.d("Writing user navigation ($value) ($deepLink)")
                // This is checked before the write and again before publishing, so a save
                // cancelled by a newer one neither stores nor publishes its value.
                ensureActive()
                withContext(ioDispatcher) {
                    Preferences.setUserNavigation(
                        deepLink.toString(),
                        timeStamp.toEpochMilliseconds()
                    )
                }
                ensureActive()
                // An empty deep link is still written but is published as Empty rather than
                // Loaded, so saving Uri.EMPTY leaves no Loaded state.
                _state.value =
                    if (deepLink == Uri.EMPTY) UserNavigationProvider.State.Empty
                    else UserNavigationProvider.State.Loaded(value, timeStamp)
            }
        }
    }

    /**
     * collectLatest cancels a pending delay whenever the state changes, so only the most recent
     * Loaded value is timed.
     */
    private fun CoroutineScope.waitForExpiration() = launch {
        state.collectLatest { currentState ->
            if (currentState !is Loaded) return@collectLatest
            val timeLeft = currentState.validUntil.minus(clock.now())
            // A value that is already past validUntil gives a negative timeLeft, and delay then
            // returns at once.
            delay(timeLeft)
            Timber.d("waitForExpiration: user navigation has expired for object $currentState")
            // The state is cleared only if it still equals the expired value, so a save that lands
            // during expiry is not overwritten.
            _state.compareAndSet(currentState, UserNavigationProvider.State.Empty)
        }
    }

    /**
     * The link is stored exactly as given rather than rebuilt, while the published destination is
     * whatever the parser returns for it.
     */
    override fun save(deeplink: Uri) {
        coroutineScope.saveDestination(
            destinationProvider = { deepLinkParser.parse(deeplink).await() },
            deepLinkProvider = { deeplink })
    }
}
