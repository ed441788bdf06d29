/*
 * Tests how PrenlyUserNavigationManager saves the last destination and lets it expire, with time
 * under the test's control: a hand-made Clock returns the mutable now, and one TestScope's
 * scheduler runs both the manager's coroutines and its IO dispatcher. Each start() builds a new
 * manager over the same storage, as an app restart does, and runs pending work so its load is done
 * before the test reads state. Rx IO and main schedulers are swapped for trampoline so deep links
 * are parsed on the test thread, and they are reset with Koin after each test.
 */
package se.synenia.media.reader.session

import kotlin.time.Clock
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes
import kotlin.time.ExperimentalTime
import kotlin.time.Instant
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.runCurrent
import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.synenia.media.reader.flavor.ReaderApplication
import se.synenia.prenly.domain.deeplinks.DeepLinkBuilder
import se.synenia.prenly.domain.deeplinks.DefaultDeepLinkParser
import se.synenia.prenly.domain.model.Destination
import se.synenia.prenly.domain.model.IssueIdentifier

/**
 * The user's last navigation, remembered across starts for 12 hours.
 */
@OptIn(ExperimentalTime::class, ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = ReaderApplication::class)
class PrenlyUserNavigationManagerTest {

    private val scope = TestScope()
    /**
     * Tests only add durations to this start point, so expiry is judged by the time passed since a
     * save.
     */
    private var now = Instant.fromEpochMilliseconds(1_700_000_000_000)
    /**
     * Moving now changes the time the next manager sees when it loads what was saved.
     */
    private val clock = object : Clock {
        override fun now() = now
    }

    /** A new start of the app: a manager that loads what the last one saved. */
    private fun start() = PrenlyUserNavigationManager(
        DeepLinkBuilder(), DefaultDeepLinkParser(),
        clock = clock, coroutineScope = scope, ioDispatcher = StandardTestDispatcher(scope.testScheduler),
    ).also { scope.runCurrent() }

    /**
     * Must run before any manager is built, so its Rx work already sees the trampoline schedulers.
     */
    @Before
    fun deepLinksParsedOnTheTestThread() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun resetSchedulers() {
        stopKoin()
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    private val article = Destination.Article(IssueIdentifier(1, "1001"), 7)
    private val spread = Destination.ReplicaSpread(IssueIdentifier(2, "2003"), 3, 5)

    /**
     * Null unless the state is Loaded, so an Empty state reads as null instead of failing the
     * cast.
     */
    private val UserNavigationManager.destination get() = (state.value as? UserNavigationProvider.State.Loaded)?.destination

    @Test
    fun lastNavigationIsRememberedFor12Hours() {
        // The save is written on the scheduler's IO dispatcher, so runCurrent must run before the
        // next start can load it.
        start().save(article)
        scope.runCurrent()

        // 11 hours after the save is within the 12-hour window, so the new start loads the
        // article.
        now += 11.hours
        assertEquals(article, start().destination)

        // Now 12 h 1 min after the save, past 12 hours: the new start finds the navigation expired
        // and reports Empty.
        now += 1.hours + 1.minutes
        assertEquals(UserNavigationProvider.State.Empty, start().state.value)
    }

    @Test
    fun navigationExpiresWhileTheAppRuns() {
        val manager = start()
        manager.save(spread)
        scope.runCurrent()
        assertEquals(spread, manager.destination)

        // Here now is left alone and only the scheduler's virtual time moves, by 12 h plus 1 ms,
        // so expiry while running is timed on the scope's scheduler.
        scope.testScheduler.advanceTimeBy(12.hours.inWholeMilliseconds + 1)
        scope.runCurrent()
        assertEquals(UserNavigationProvider.State.Empty, manager.state.value)
    }

    @Test
    fun clearedNavigationIsNotOfferedAgain() {
        val manager = start()
        manager.save(spread)
        // Save and clear are both queued before runCurrent; Empty is expected now and after a
        // restart, so the clear must reach storage too.
        manager.clear()
        scope.runCurrent()
        assertEquals(UserNavigationProvider.State.Empty, manager.state.value)

        assertEquals(UserNavigationProvider.State.Empty, start().state.value)
    }
}
