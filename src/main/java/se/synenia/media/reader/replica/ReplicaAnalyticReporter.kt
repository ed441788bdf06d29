/*
 * Reports a replica reader's analytics. It sends publication-open events as the view model's
 * loaded state moves between publications, and it turns each ReplicaAnalyticEffect into page-open,
 * box-view, link-click and view start/stop events. Each replica item maps to an
 * AnalyticContextHandle, and each handle has a ConditionalFlagBarrier that gathers lifecycle flags
 * before its AnalyticContext is closed. A separate stop barrier links the expected and actual
 * replica stop, so that every pending context can then be marked destroyed. All of this work runs
 * in one scope whose dispatcher runs one coroutine at a time.
 */
package se.synenia.media.reader.replica

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import org.koin.core.annotation.Scope
import org.koin.core.annotation.Scoped
import se.synenia.media.reader.base.generic.concurrent.ConditionalFlagBarrier
import se.synenia.media.reader.replica.screens.ReplicaItem
import se.synenia.media.reader.replica.screens.ReplicaPageItem
import se.synenia.media.reader.replica.screens.ReplicaSpreadItem
import se.synenia.media.reader.replica.screens.ReplicaViewModel
import se.synenia.media.reader.replica.screens.state.ReplicaScreenMode
import se.synenia.media.reader.replica.screens.state.ReplicaScreenState
import se.synenia.media.reader.reporting.Analytics
import se.synenia.media.reader.reporting.context.AnalyticContext
import se.synenia.media.reader.reporting.context.AnalyticContextHandle
import se.synenia.media.reader.reporting.context.trackReplicaPagesViewStart
import se.synenia.media.reader.reporting.context.trackReplicaPagesViewStop
import se.synenia.media.reader.reporting.context.AnalyticContextRegistry
import se.synenia.media.reader.reporting.model.ReplicaPagesViewData
import se.synenia.media.reader.utils.getBoxType
import se.synenia.media.reader.utils.isUrlValidForBrowser
import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.ReplicaPage
import se.synenia.prenly.domain.model.archive.ReplicaPageBoxType
import timber.log.Timber

@Scope(ReplicaViewModel::class)
@Scoped
class ReplicaAnalyticReporter(
    private val viewModel: ReplicaViewModel,
    private val analyticContextRegistry: AnalyticContextRegistry,
) {

    /**
     * limitedParallelism(1) keeps launched coroutines from running in parallel, so the plain map
     * below is never touched by two coroutines at once. A coroutine that suspends still lets
     * others run in between. SupervisorJob keeps one failed effect from cancelling its siblings.
     */
    private val coroutineScope =
        CoroutineScope(Dispatchers.IO.limitedParallelism(1) + SupervisorJob() + CoroutineName("ReplicaAnalyticReporter"))
    /**
     * Holds one barrier per context handle that has been deselected or disengaged. The removal
     * callback each barrier gets from getContextDisposeBarrier drops its own entry.
     */
    private val contextDisposeBarriers = mutableMapOf<AnalyticContextHandle, ConditionalFlagBarrier>()
    /**
     * Holds at most one stop barrier at a time. It is set and cleared only through
     * compare-and-set, so two creators end up sharing a single instance.
     */
    private val replicaStopBarrier = AtomicReference<ConditionalFlagBarrier?>(null)

    init {
        // Listen for publication open events
        coroutineScope.launch {
            // distinctUntilChangedBy sends one publication-open for each change of the current
            // spread item's publication id. Later Loaded states for the same publication, such as
            // page turns, send nothing.
            viewModel.state.filterIsInstance<ReplicaScreenState.Loaded>()
                .distinctUntilChangedBy { it.currentReplicaItem(ReplicaScreenMode.Spread).publicationId }
                .collect { replicaScreenState ->
                    Analytics.sendPublicationOpen(replicaScreenState.currentPublicationData(ReplicaScreenMode.Spread).issue)
                }
        }
    }

    /**
     * Ends the reporter by first marking every pending context destroyed, then cancelling the
     * scope once running jobs finish or five seconds pass.
     */
    fun close() {

        coroutineScope.launch {
            fulfillPendingContextBarriers()
        }

        cancelAfterCurrentJobs(coroutineScope)
    }

    /**
     * Launches a watcher that joins every other child of the scope and leaves itself out, since
     * joining itself would never return. invokeOnCompletion cancels the scope whether the joins
     * finish or withTimeout throws, so close always ends the scope within about five seconds.
     */
    private fun cancelAfterCurrentJobs(scope: CoroutineScope) {
        scope.launch {
            val self = coroutineContext.job
            withTimeout(5.seconds) {
                // Wait for the other children of the scope's job
                scope.coroutineContext.job.children.filter { it != self }.toList().forEach { it.join() }
            }
        }.invokeOnCompletion {
            // Close anyway
            scope.cancel()
        }
    }

    private fun fulfillPendingContextBarriers() {
        // Copies the values into an array before looping, because fulfilling a barrier may run its
        // callback, which removes the entry from the map being looped over.
        contextDisposeBarriers.values.toTypedArray().forEach { barrier ->
            barrier.fulfillCondition(CONTEXT_LIFECYCLE_DESTROYED)
        }
    }

    fun handleAnalyticEffect(analyticEffect: ReplicaAnalyticEffect) {

        // Each effect runs in its own coroutine, so a slow one, such as a stop waiting on its
        // barrier, does not hold back the effects after it. Any exception is logged by effect
        // class name and then dropped.
        coroutineScope.launch {
            try {
                when (analyticEffect) {
                    is ReplicaAnalyticEffect.ReplicaItemEngagement -> handleItemEngagement(analyticEffect)
                    is ReplicaAnalyticEffect.ReplicaCurrentItemChanged -> handleCurrentItemChanged(analyticEffect)
                    is ReplicaAnalyticEffect.ReplicaBoxLinkClicked -> reportReplicaBoxLinkClick(analyticEffect)
                    is ReplicaAnalyticEffect.ReplicaStopExpected -> handleReplicaStopExpected()
                    is ReplicaAnalyticEffect.ReplicaStopped -> handleReplicaStopped()
                }
            } catch (e: Exception) {
                Timber.e("Failed to process effect ${analyticEffect::class.java.simpleName}")
            }
        }
    }

    @Throws(IllegalStateException::class)
    private fun handleCurrentItemChanged(effect: ReplicaAnalyticEffect.ReplicaCurrentItemChanged) {

        // Equal ids mean the selection did not change, so nothing is deselected.
        if (effect.previousReplicaItemId != effect.currentReplicaItemId) {

            // Deselect the previous context when it differs from the current one.
            val previousContextHandle = getReplicaAnalyticContextHandle(
                getReplicaItem(
                    effect.previousScreenMode,
                    effect.previousReplicaItemId
                )
            )
            // Both lookups search the whole loaded item list for the mode without a publication
            // identifier and take the first item whose id matches. They throw if the state is not
            // Loaded or no item matches.
            val currentContextHandle = getReplicaAnalyticContextHandle(
                getReplicaItem(
                    effect.currentScreenMode,
                    effect.currentReplicaItemId
                )
            )
            // Items with different ids can still share a handle, so the handles are compared as
            // well. Only a real change of context marks the old one deselected, and nothing waits
            // here on its disposal.
            if (previousContextHandle != currentContextHandle) {
                // Fulfill current state, don't block on context dispose
                getContextDisposeBarrier(previousContextHandle).fulfillCondition(CONTEXT_LIFECYCLE_DESELECTED)
            }
        }
    }

    @Throws(IllegalStateException::class)
    private fun reportReplicaBoxLinkClick(effect: ReplicaAnalyticEffect.ReplicaBoxLinkClicked) {
        // Both lookups throw IllegalStateException when the state is not Loaded or the publication
        // or item cannot be found. handleAnalyticEffect then logs it and no click is sent.
        val publication = getPublication(effect.publicationIdentifier)
        val context = getReplicaAnalyticContext(
            getReplicaAnalyticContextHandle(
                effect.publicationIdentifier,
                effect.screenMode,
                effect.replicaItemId
            )
        )

        Analytics.sendReplicaBoxLinkClick(
            context.reportedId,
            publication,
            effect.pageNumber,
            effect.boxUrl,
            effect.boxUrlId
        )
    }

    private fun handleReplicaStopped() {
        // A stop that arrives while no stop barrier exists is ignored.
        replicaStopBarrier.get()?.fulfillCondition(REPLICA_STOPPED)
    }

    private suspend fun handleReplicaStopExpected() {

        // Gets the shared stop barrier, creating it with the started and fulfilled flags if
        // needed, and raises the expected flag on it.
        val barrier = getOrCreateReplicaStopBarrier().also {
            it.fulfillCondition(REPLICA_STOP_EXPECTED)
        }

        try {
            // This suspends with a five-second limit. While it waits, the single dispatcher can
            // run the ReplicaStopped effect that raises the stopped flag on the same barrier.
            barrier.awaitCompletion(5.seconds)

            // Once the stop completes, every context still pending is marked destroyed.
            fulfillPendingContextBarriers()

        } catch (e: TimeoutCancellationException) {
            Timber.w("Timed out waiting for replica stop")
            // On timeout the expected flag is lowered again, so a later ReplicaStopped does not
            // pair with this expectation.
            barrier.clearCondition(REPLICA_STOP_EXPECTED)
        }
    }

    @Throws(IllegalStateException::class)
    private fun resolvePagesViewData(effect: ReplicaAnalyticEffect.ReplicaItemEngagement): ReplicaPagesViewData {

        val loadedState = getReplicaLoadedState()
            ?: throw IllegalStateException("Missing Loaded state")
        val publicationData = loadedState.getPublicationData(effect.publicationIdentifier)
            ?: throw IllegalStateException("Missing Publication data")
        val publication = publicationData.issue

        val replicaItem = publicationData.findReplicaItemById(effect.screenMode, effect.replicaItemId)
            ?: throw IllegalStateException("Failed to find ReplicaItem for id[${effect.replicaItemId}]")

        // A page item gives a one-page list and a spread item gives all of its spread's pages. Any
        // other ReplicaItem subtype throws.
        val replicaPages = when (replicaItem) {
            is ReplicaPageItem -> listOf(replicaItem.page)
            is ReplicaSpreadItem -> replicaItem.spread.pages
            else -> throw IllegalStateException("Unsupported Replica item: $replicaItem")
        }

        return ReplicaPagesViewData(
            publication,
            replicaPages,
            effect.screenMode,
            effect.timestampMillis
        )
    }

    @Throws(IllegalStateException::class)
    private suspend fun handleItemEngagement(effect: ReplicaAnalyticEffect.ReplicaItemEngagement) {

        val viewData = resolvePagesViewData(effect)

        val contextHandle = getReplicaAnalyticContextHandle(
            effect.publicationIdentifier,
            effect.screenMode,
            effect.replicaItemId
        )
        val analyticContext = getReplicaAnalyticContext(contextHandle)

        // A start sends page-open and box-view events only once per context, then starts view
        // tracking. It clears the disengaged flag on an existing barrier, so a context that is
        // engaged again is not treated as left.
        if (effect.started) {
            // Log open and view event for pages being opened
            analyticContext.runOncePerContext {
                sendReplicaPageOpenAndBoxViewEvents(effect.publicationIdentifier, effect.replicaItemId, effect.screenMode)
            }
            // Trigger view start
            analyticContext.trackReplicaPagesViewStart(viewData)
            // Resume context if it is re-used
            contextDisposeBarriers[contextHandle]?.clearCondition(CONTEXT_LIFECYCLE_DISENGAGED)

        } else {
            // A stop ends view tracking, raises the disengaged flag and then suspends until the
            // context's barrier completes.
            analyticContext.trackReplicaPagesViewStop(viewData)

            val contextDisposeBarrier = getContextDisposeBarrier(contextHandle)
                .also {
                    it.fulfillCondition(CONTEXT_LIFECYCLE_DISENGAGED)
                }
            try {
                // A cancellation while waiting, such as the scope ending, returns without closing
                // the context and leaves it registered.
                contextDisposeBarrier.awaitCompletionExclusive()
            } catch (e: CancellationException) {
                // Cancelled, keep context alive
                return
            }

            // The context is closed only after its barrier completes. A cancellation during close
            // is swallowed, since disposal was already decided.
            try {
                // Dispose context
                analyticContext.close()
            } catch (e: CancellationException) {
                // Cancelled, but no cause to keep context alive
            }
        }
    }

    private fun getReplicaLoadedState(): ReplicaScreenState.Loaded? {
        // Reads the current snapshot and does not wait. Any other state gives null, which callers
        // turn into an IllegalStateException.
        val replicaScreenState = viewModel.state.value
        if (replicaScreenState is ReplicaScreenState.Loaded) {
            return replicaScreenState
        }
        return null
    }

    @Throws(IllegalStateException::class)
    private fun getReplicaItem(publicationIdentifier: IssueIdentifier, mode: ReplicaScreenMode, replicaItemId: Long): ReplicaItem {
        val loadedState = getReplicaLoadedState()
            ?: throw IllegalStateException("Missing Loaded state")
        val publicationData = loadedState.getPublicationData(publicationIdentifier)
            ?: throw IllegalStateException("Missing Publication data")
        val replicaItem = publicationData.findReplicaItemById(mode, replicaItemId)
            ?: throw IllegalStateException("Failed to find ReplicaItem for id[$replicaItemId]")
        return replicaItem
    }

    @Throws(IllegalStateException::class)
    private fun getReplicaItem(mode: ReplicaScreenMode, replicaItemId: Long): ReplicaItem {
        val loadedState = getReplicaLoadedState()
            ?: throw IllegalStateException("Missing Loaded state")
        val replicaItems = loadedState.replicaItems(mode)
        val replicaItem = replicaItems.firstOrNull { it.id == replicaItemId }
            ?: throw IllegalStateException("Failed to find ReplicaItem for id[$replicaItemId]")
        return replicaItem
    }

    @Throws(IllegalStateException::class)
    private fun getReplicaAnalyticContextHandle(
        publicationIdentifier: IssueIdentifier,
        mode: ReplicaScreenMode,
        replicaItemId: Long
    ): AnalyticContextHandle {

        val replicaItem = getReplicaItem(publicationIdentifier, mode, replicaItemId)
        return getReplicaAnalyticContextHandle(replicaItem)
    }

    @Throws(IllegalStateException::class)
    private fun getReplicaAnalyticContext(contextHandle: AnalyticContextHandle): AnalyticContext {
        // Gets the context for the handle from the registry and passes the view model along with
        // it.
        return analyticContextRegistry.getContext(contextHandle, viewModel)
    }

    private fun getContextDisposeBarrier(contextHandle: AnalyticContextHandle): ConditionalFlagBarrier {
        // getOrPut reuses an existing barrier for the handle. A new one is built with the created
        // and destroyed flags, and its callback removes it from the map so the next lookup for
        // that handle builds a fresh one.
        return contextDisposeBarriers.getOrPut(contextHandle) {
            ConditionalFlagBarrier(CONTEXT_LIFECYCLE_CREATED, CONTEXT_LIFECYCLE_DESTROYED) {
                contextDisposeBarriers.remove(contextHandle)
            }
        }
    }

    private fun getOrCreateReplicaStopBarrier(): ConditionalFlagBarrier {
        // Lock-free creation. If compare-and-set from null fails because another caller installed
        // a barrier, the inner loop exits on the non-null value and the outer loop returns that
        // barrier. If the slot was cleared again in between, the inner loop retries.
        while (true) {
            val barrier = replicaStopBarrier.get()
            if (barrier != null) {
                return barrier
            } else {
                val newBarrier = ConditionalFlagBarrier(REPLICA_STARTED, REPLICA_STOP_FULFILLED) { self ->
                    replicaStopBarrier.compareAndSet(self, null)
                }
                do {
                    if (replicaStopBarrier.compareAndSet(null, newBarrier)) {
                        return newBarrier
                    }
                } while (replicaStopBarrier.get() == null)
            }
        }
    }

    @Throws(IllegalStateException::class)
    private fun getPublication(publicationIdentifier: IssueIdentifier): Issue {
        val loadedState = getReplicaLoadedState()
            ?: throw IllegalStateException("Missing Loaded state")
        val publicationData = loadedState.getPublicationData(publicationIdentifier)
            ?: throw IllegalStateException("Missing Publication data")
        return publicationData.issue
    }

    private fun sendReplicaPageOpenAndBoxViewEvents(
        publicationIdentifier: IssueIdentifier,
        replicaItemId: Long,
        screenMode: ReplicaScreenMode
    ) {
        // Throws if the item is missing. A spread passes its left and right pages, skipping a null
        // side, and a page passes its single page. Any other subtype sends nothing.
        val replicaItem = getReplicaItem(publicationIdentifier, screenMode, replicaItemId)
        if (replicaItem is ReplicaSpreadItem) {
            sendReplicaPageOpenAndBoxViewEvents(
                listOfNotNull(replicaItem.spread.leftPage, replicaItem.spread.rightPage),
                replicaItem,
                screenMode
            )
        } else if (replicaItem is ReplicaPageItem) {
            sendReplicaPageOpenAndBoxViewEvents(
                listOf(replicaItem.page),
                replicaItem,
                screenMode
            )
        }
    }

    private fun sendReplicaPageOpenAndBoxViewEvents(
        replicaPages: List<ReplicaPage>,
        replicaItem: ReplicaItem,
        screenMode: ReplicaScreenMode
    ) {
        val context = getReplicaAnalyticContext(getReplicaAnalyticContextHandle(replicaItem))
        val publication = getPublication(replicaItem.publicationId)
        sendReplicaPageOpenEvents(replicaPages, publication, screenMode, context)
        sendReplicaBoxViewEvents(replicaPages, publication, context)
    }

    private fun sendReplicaPageOpenEvents(
        replicaPages: List<ReplicaPage>,
        publication: Issue,
        screenMode: ReplicaScreenMode,
        context: AnalyticContext
    ) {
        // Sends one page-open event per page, so a spread with both sides present sends two.
        replicaPages.forEach { replicaPage ->
            Analytics.sendReplicaPageOpen(context.reportedId, publication, replicaPage, getOrientation(screenMode))
        }
    }

    private fun sendReplicaBoxViewEvents(
        replicaPages: List<ReplicaPage>,
        publication: Issue,
        context: AnalyticContext
    ) {
        // For example, a page 3 whose boxes are a browser-valid URL, an invalid URL and a non-URL
        // box sends one link-view event, for page 3, with that box's url and publicRef.
        if (replicaPages.isNotEmpty()) {
            // Report a link view for every box with a URL that a browser can open
            replicaPages.asSequence().flatMap { page ->
                page.boxes.asSequence().map { Pair(page.pageNumber, it.getBoxType()) }
            }.mapNotNull { (pageNumber, boxType) ->
                (boxType as? ReplicaPageBoxType.Url)
                    ?.takeIf { isUrlValidForBrowser(it.url) }
                    ?.let { Pair(pageNumber, it) }
            }.forEach { pageNumberWithBox ->
                Analytics.sendReplicaBoxLinkView(
                    context.reportedId,
                    publication,
                    pageNumberWithBox.first,
                    pageNumberWithBox.second.url,
                    pageNumberWithBox.second.publicRef
                )
            }
        }
    }

    private fun getOrientation(mode: ReplicaScreenMode): Int {
        // Sends 2 for Spread and 1 for Page. The when has no else branch, so a new screen mode
        // will not compile until it is mapped here.
        return when (mode) {
            ReplicaScreenMode.Spread -> 2
            ReplicaScreenMode.Page -> 1
        }
    }

    companion object{
        /**
         * Flags for the replica stop barrier. Started and fulfilled are given when the barrier is
         * built, and expected and stopped are raised by the stop effects.
         */
        const val REPLICA_STARTED = 0
        const val REPLICA_STOP_EXPECTED = 1
        const val REPLICA_STOPPED = 2
        const val REPLICA_STOP_FULFILLED = 3

        /**
         * Flags for each context's dispose barrier. They share the values 0 to 3 with the stop
         * flags, but the two sets are only ever used on separate barriers.
         */
        const val CONTEXT_LIFECYCLE_CREATED = 0
        const val CONTEXT_LIFECYCLE_DESELECTED = 1
        const val CONTEXT_LIFECYCLE_DISENGAGED = 2
        const val CONTEXT_LIFECYCLE_DESTROYED = 3

        /**
         * Builds the handle from the publication id and from the part id plus page number for a
         * page item. For a spread it uses the part id plus page numbers joined with "-", so pages
         * 4 and 5 give "4-5". Any other item uses its own id. Items covering the same pages
         * therefore resolve to the same context.
         */
        fun getReplicaAnalyticContextHandle(replicaItem: ReplicaItem): AnalyticContextHandle {
            return with(AnalyticContextHandle.newBuilder(AnalyticContextHandle.Domain.Replica)) {
                setPublicationIdentifier(replicaItem.publicationId)
                when (replicaItem) {
                    is ReplicaPageItem -> {
                        addPlainId(replicaItem.spread.partId)
                        addPlainId(replicaItem.page.pageNumber)
                    }

                    is ReplicaSpreadItem -> {
                        addPlainId(replicaItem.spread.partId)
                        addPlainId(replicaItem.pageNumbers.joinToString("-"))
                    }

                    else -> {
                        addPlainId(replicaItem.id)
                    }
                }
                build()
            }
        }
    }
}
