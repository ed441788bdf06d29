/*
 * Checks the event bus's delivery rules against Robolectric's paused main looper: the name of a
 * subscriber's handler method picks the thread its event arrives on, a sticky event replays to
 * subscribers that register later until it is removed, and a handler may unregister itself in the
 * middle of a delivery. Each test asks EventBus.get for its own bus name.
 */
package se.synenia.media.reader.thread

import android.os.Looper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import se.synenia.media.reader.event.SharingUrlEvent
import se.synenia.media.reader.event.UserTokenUpdatedEvent

@RunWith(RobolectricTestRunner::class)
class EventBusTest {

    /**
     * Records the value and the thread of each delivery. The fields are volatile because the
     * background handler writes them while the test thread reads them, and the latch lets the test
     * wait for that delivery instead of sleeping.
     */
    class Subscriber {
        @Volatile var token: String? = null
        @Volatile var tokenThread: Thread? = null
        @Volatile var url: String? = null
        @Volatile var urlThread: Thread? = null
        val urlReceived = CountDownLatch(1)

        /**
         * Delivered through the main looper, so token stays null until the test idles the looper.
         */
        fun onEventMainThread(event: UserTokenUpdatedEvent) {
            token = event.token
            tokenThread = Thread.currentThread()
        }

        fun onEvent(event: SharingUrlEvent) {
            url = event.url
            urlThread = Thread.currentThread()
            // Counted down only after url and urlThread are set, so a successful await guarantees
            // both writes are visible to the test thread.
            urlReceived.countDown()
        }
    }

    class OneShotSubscriber(private val bus: EventBus) {
        @Volatile var url: String? = null

        /**
         * Runs on the posting thread within post itself, which is why the test reads url straight
         * after post with no wait.
         */
        fun onEventUnconfinedThread(event: SharingUrlEvent) {
            url = event.url
            bus.unregister(this)
        }
    }

    @Test
    fun deliversEachEventOnTheThreadItsHandlerNames() {
        val bus = EventBus.get("EventBusTest")
        val subscriber = Subscriber()
        bus.register(subscriber)

        bus.post(UserTokenUpdatedEvent("token-1"))
        bus.post(SharingUrlEvent("https://share.test/1"))

        // A MainThread handler waits for the main looper
        assertNull(subscriber.token)
        // Runs the main-looper tasks that post queued, including the MainThread delivery.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("token-1", subscriber.token)
        assertEquals(Looper.getMainLooper().thread, subscriber.tokenThread)

        // A plain onEvent handler runs in the background
        assertTrue(subscriber.urlReceived.await(5, TimeUnit.SECONDS))
        assertEquals("https://share.test/1", subscriber.url)
        assertNotEquals(Looper.getMainLooper().thread, subscriber.urlThread)

        bus.unregister(subscriber)
        // Posted after unregister, so it must not arrive: token keeps the earlier value token-1.
        bus.post(UserTokenUpdatedEvent("token-2"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("token-1", subscriber.token)
    }

    @Test
    fun stickyEventReachesLaterSubscriberUntilRemoved() {
        val bus = EventBus.get("EventBusStickyTest")
        val event = UserTokenUpdatedEvent("sticky")
        // Posted before anyone has registered, so only the sticky replay can reach a subscriber.
        bus.postSticky(event)

        val late = Subscriber()
        bus.register(late)
        // The sticky replay to a MainThread handler also waits for the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("sticky", late.token)

        bus.removeStickyEvent(event)
        val later = Subscriber()
        bus.register(later)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(later.token)
    }

    @Test
    fun aHandlerThatUnregistersItselfLeavesTheOthersTheirEvent() {
        val bus = EventBus.get("EventBusOneShotTest")
        val first = OneShotSubscriber(bus)
        val second = OneShotSubscriber(bus)
        bus.register(first)
        bus.register(second)

        bus.post(SharingUrlEvent("https://share.test/2"))
        // Both subscribers got the URL, so first's unregister during delivery did not cut second
        // off; once both have unregistered, no subscriber for the type remains.
        assertEquals("https://share.test/2", first.url)
        assertEquals("https://share.test/2", second.url)
        assertFalse(bus.hasSubscriberForEvent(SharingUrlEvent::class.java))
    }
}
