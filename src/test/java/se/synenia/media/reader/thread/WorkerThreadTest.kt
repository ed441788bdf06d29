/*
 * Checks that a WorkerThread subclass runs jobs added from the test thread in the order they were
 * added, and that a runnable that has already run can be queued again. Both anonymous subclasses
 * leave init and finit empty, start the thread before adding jobs, and stop it at the end.
 */
package se.synenia.media.reader.thread

import java.util.Collections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WorkerThreadTest {

    @Test
    fun batchFromAnotherThreadRunsInOrderWithoutDeadlock() {
        val ran = Collections.synchronizedList(mutableListOf<String>())
        val worker = object : WorkerThread("WorkerThreadTest") {
            override fun init() {}
            override fun finit() {}
        }
        worker.startThread()

        // Each add waits for its job while the batch holds the queue lock
        worker.addLast(listOf(Runnable { ran += "first" }, Runnable { ran += "second" }))
        worker.addLast(Runnable { ran += "third" })
        // No wait precedes this check, so it holds only because each addLast returns after its
        // jobs have run.
        assertEquals(listOf("first", "second", "third"), ran)

        worker.stopThread()
        assertTrue(worker.isStopped)
    }

    @Test
    fun aFinishedJobAddedAgainRunsAgain() {
        val ran = Collections.synchronizedList(mutableListOf<String>())
        val worker = object : WorkerThread("WorkerThreadRepeatTest") {
            override fun init() {}
            override fun finit() {}
        }
        worker.startThread()

        val job = Runnable { ran += "job" }
        worker.addLast(job)
        // The same instance, added again once it has finished, must run a second time rather than
        // be dropped, which gives two entries.
        worker.addLast(job)
        assertEquals(listOf("job", "job"), ran)

        worker.stopThread()
    }
}
