/*
 * Removes cached start page directories that are older than the current start page's directory.
 * Each call launches a coroutine on the background dispatcher in the injected scope, and a mutex
 * runs the cleanups one after another. Age is judged only by file modification times, not by
 * checksums.
 */
package se.synenia.media.reader.screens.startpage

import java.io.File
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.koin.core.annotation.Single
import se.synenia.media.reader.utils.StorageUtils
import timber.log.Timber

@Single
class DefaultHomePageManager(
    private val coroutineScope: CoroutineScope = CoroutineScope(EmptyCoroutineContext),
    private val backgroundDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : HomePageManager {

    /**
     * Serializes overlapping cleanups so they never delete from the same tree at once.
     */
    private val mutex = Mutex()

    /**
     * Returns at once while the work runs asynchronously. A sibling directory is deleted only if
     * its modification time is strictly earlier than the current one: if the current directory is
     * at 1000 ms, one at 900 is removed and one at 1000 is kept. If the current directory does not
     * exist, its time reads as 0, so nothing gets deleted.
     */
    override fun deleteOldPages(currentStartPageChecksum: String) {
        coroutineScope.launch(backgroundDispatcher) {
            mutex.withLock {
                Timber.d("deleteOldPages")

                val startPageDirectory = File(StorageUtils.getStartpageDir(currentStartPageChecksum))
                val startPageLastModified = startPageDirectory.lastModified()
                // listFiles returns null when the root is missing or unreadable, and the safe call
                // then skips the loop.
                File(StorageUtils.getStartPagesDataRootDir()).listFiles()?.forEach {
                    // Checks for cancellation before each directory, so a cancelled scope stops
                    // between directories.
                    ensureActive()
                    if (it.isDirectory && it.lastModified() < startPageLastModified) {
                        var success = true
                        // Bottom-up order deletes the files first, so each directory is already
                        // empty when its own delete runs.
                        it.walkBottomUp().forEach { child ->
                            if ((!child.delete() && child.exists()) || !success) {
                                success = false
                            }
                        }
                    }
                }
                Timber.d("percolating done")
            }
        }
    }
}
