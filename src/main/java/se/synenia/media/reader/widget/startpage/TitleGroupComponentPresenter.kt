/*
 * Builds the start page model for a set of title groups and republishes it whenever the cached
 * groups change. On construction the presenter registers itself on the EventBus, reads the groups
 * of the given types from TitleCache and launches a coroutine that turns each group into up to two
 * child components, one per component holder. The coroutine publishes Loading and then the
 * finished data through a state flow. A TitleGroupsUpdatedEvent rereads the groups and rebuilds
 * only when their title ids differ, and onCleared unregisters from the bus.
 */
package se.synenia.media.reader.widget.startpage

import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import se.synenia.media.reader.database.TitleCache
import se.synenia.media.reader.database.TitleGroupsUpdatedEvent
import se.synenia.media.reader.thread.EventBus
import se.synenia.prenly.domain.model.Title
import se.synenia.prenly.domain.model.TitleGroup
import se.synenia.prenly.domain.model.getTitles
import se.synenia.prenly.domain.model.startpage.ComponentHolder
import se.synenia.prenly.domain.model.startpage.StartPagePart
import timber.log.Timber

class TitleGroupComponentPresenter (
    private val groupTypes: List<TitleGroup.GroupType>,
    private val primaryComponentHolder: ComponentHolder?,
    private val secondaryComponentHolder: ComponentHolder?,
    private val presenterScope: CoroutineScope,
) : StartPageComponentPresenter {

    /**
     * Backing flow that starts at Initial; only resolveChildComponents writes to it.
     */
    private val _uiStateFlow: MutableStateFlow<TitleGroupComponentModel> =
        MutableStateFlow(TitleGroupComponentModel.Initial)

    val uiStateFlow: StateFlow<TitleGroupComponentModel> = _uiStateFlow
    /**
     * Groups used by the latest rebuild; the event handler replaces them before starting a new
     * one, and the coroutine reads them on the IO dispatcher.
     */
    private var titleGroups: List<TitleGroup> = emptyList()

    init {
        registerOnEventBus()

        titleGroups = TitleCache.getGroups(groupTypes)
        resolveChildComponents()
    }

    /**
     * With only a primary holder, the primary component shows every title of the group; with a
     * secondary holder, the primary shows main titles and the secondary shows inserts.
     */
    private fun primaryComponentTitlesType() : TitleGroup.TitleType {
        return if (secondaryComponentHolder == null) TitleGroup.TitleType.all else TitleGroup.TitleType.main
    }

    private fun registerOnEventBus() {
        try {
            // The guard stops repeated calls from registering twice; a failure is only logged,
            // leaving the presenter without update events.
            if (EventBus.getDefault().isRegistered(this) == false) {
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
            Timber.e("EventBusException ${e.message}")
        }
    }

    private fun resolveChildComponents() {
        // Each call launches a separate coroutine and earlier ones are not cancelled, so
        // overlapping rebuilds leave whichever finishes last in the flow.
        presenterScope.launch {
            this@TitleGroupComponentPresenter._uiStateFlow.value = TitleGroupComponentModel.Loading

            val childComponents = mutableListOf<TitleGroupComponentModel.TitleGroupComponentData.ChildComponent>()

            withContext(Dispatchers.IO) {

                Timber.d("resolveComponent for: $groupTypes")

                // Cache reads and title filtering run on the IO dispatcher, and the state is set
                // back in the launching context.
                val cachedTitles = TitleCache.getTitles().values
                for (titleGroup in this@TitleGroupComponentPresenter.titleGroups) {

                    // Name of the first main title, or an empty string when the group has no main
                    // titles.
                    val subscriptionMain = titleGroup.getTitles(
                        titles = cachedTitles,
                        titleType = TitleGroup.TitleType.main
                    ).firstOrNull()?.name ?: ""

                    val subscriptionMainTitles = toTitlesCombinedString(
                        titleGroup.getTitles(
                            titles = cachedTitles,
                            titleType = TitleGroup.TitleType.main
                        )
                    )

                    val subscriptionInsetsTitles = toTitlesCombinedString(
                        titleGroup.getTitles(
                            titles = cachedTitles,
                            titleType = TitleGroup.TitleType.insert
                        )
                    )

                    // Null results are skipped, so each group adds zero, one or two children; for
                    // example, with both holders set, a group with two main titles and no inserts
                    // adds only the primary child.
                    toChildComponent(
                        componentHolder = primaryComponentHolder,
                        titleGroup = titleGroup,
                        cachedTitles = cachedTitles,
                        titleTypeForComponent = primaryComponentTitlesType(),
                        subscriptionMainTitle = subscriptionMain,
                        subscriptionMainTitlesAppended = subscriptionMainTitles,
                        subscriptionInsetsAppended = subscriptionInsetsTitles,
                    )?.let {
                        childComponents.add(it)
                    }

                    toChildComponent(
                        componentHolder = secondaryComponentHolder,
                        titleGroup = titleGroup,
                        cachedTitles = cachedTitles,
                        titleTypeForComponent = TitleGroup.TitleType.insert,
                        subscriptionMainTitle = subscriptionMain,
                        subscriptionMainTitlesAppended = subscriptionMainTitles,
                        subscriptionInsetsTitles,
                    )?.let {
                        childComponents.add(it)
                    }
                }
            }
            // When no group yields a child, this publishes data with an empty list; the Empty
            // state is never set here.
            val uiState = TitleGroupComponentModel.TitleGroupComponentData(
                childComponents
            )

            this@TitleGroupComponentPresenter._uiStateFlow.value = uiState
        }
    }

    private fun toChildComponent(
        componentHolder: ComponentHolder?,
        titleGroup: TitleGroup,
        cachedTitles: Collection<Title>,
        titleTypeForComponent: TitleGroup.TitleType,
        subscriptionMainTitle: String,
        subscriptionMainTitlesAppended: String,
        subscriptionInsetsAppended: String,
    ): TitleGroupComponentModel.TitleGroupComponentData.ChildComponent? {

        // A null holder gives null without filtering titles.
        return componentHolder?.let {
            val titles = titleGroup.getTitles(cachedTitles, titleTypeForComponent)
            if (titles.isEmpty()) {
                Timber.w("Group $titleGroup does not contain titles...")
                // Returns null from toChildComponent itself, not just from the let block.
                return null
            }

            // Works on a copy, so putting the title ids under "titles" leaves the holder's own map
            // unchanged; the header is still read from the original params.
            val params = componentHolder.params?.toMutableMap() ?: mutableMapOf()
            params["titles"] = titles.map { it.id }

            val componentHolderParams = componentHolder.params

            // Gives null when the holder name does not match a known child part, and then no child
            // is added.
            StartPagePart.titleGroupChildPartFromName(
                name = componentHolder.name,
                params = params
            )?.let { startPagePart ->

                TitleGroupComponentModel.TitleGroupComponentData.ChildComponent(
                    startPagePart = startPagePart,
                    headerToFormat = componentHolderParams?.get("header") as? String ?: "",
                    subscriptionName = subscriptionMainTitle,
                    subscriptionMainTitlesAppended = subscriptionMainTitlesAppended,
                    subscriptionInsetsAppended = subscriptionInsetsAppended,
                )
            }

        }
    }

    /**
     * Joins names with ", ", so titles A, B and C give "A, B, C" and an empty list gives "".
     */
    private fun toTitlesCombinedString(
        titles: List<Title>,
    ) : String {
        val sb = StringBuilder()
        var first = true

        for (title in titles) {
            if (!first) {
                sb.append(", ")
            }
            sb.append(title.name)
            first = false
        }
        return sb.toString()
    }

    override fun onCleared() {
        unregisterOnEventBus()
    }

    /**
     * Invoked by the EventBus on the main thread; the event's content is ignored and the groups
     * are reread from the cache.
     */
    @Suppress("UNUSED_PARAMETER")        // EventBus.
    fun onEventMainThread(event : TitleGroupsUpdatedEvent?) {
        val newTitleGroups = TitleCache.getGroups(groupTypes)

        if (titleGroupsEqual(this@TitleGroupComponentPresenter.titleGroups, newTitleGroups)) {
            // No change, down to the content of the title groups
            return
        }

        titleGroups = newTitleGroups

        resolveChildComponents()
    }

    /**
     * Lists match when they have the same size and the groups at each index hold the same ids in
     * any order, so ids [3, 1] and [1, 3] match, but the same groups in a different order do not.
     */
    private fun titleGroupsEqual(titleGroup1: List<TitleGroup>, titleGroup2: List<TitleGroup> ) : Boolean {

        if (titleGroup1.size != titleGroup2.size) {
            return false
        }

        for (i in 0 until titleGroup1.size) {

            val titleIds1 = titleGroup1[i].titleIds
            val titleIds2 = titleGroup2[i].titleIds

            // Collections.sort reorders the id lists held by the group objects themselves, not
            // copies.
            Collections.sort(titleIds1)
            Collections.sort(titleIds2)

            if (titleIds1.size != titleIds2.size) {
                return false
            }

            for (j in titleIds1.indices) {
                if (titleIds1[j] != titleIds2[j]) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Public, and also called from onCleared.
     */
    fun unregisterOnEventBus() {
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        } catch (e: Exception) {
            Timber.e("EventBusException ${e.message}")
        }
    }

    /**
     * The presenter sets Initial before the first run, Loading while resolving and
     * TitleGroupComponentData when done; it never sets Empty.
     */
    interface TitleGroupComponentModel {

        data object Initial: TitleGroupComponentModel
        data object Loading: TitleGroupComponentModel
        data object Empty: TitleGroupComponentModel

        data class TitleGroupComponentData(
            val childComponents: List<ChildComponent>,
        ): TitleGroupComponentModel {

            /**
             * headerToFormat comes from the holder's "header" param, or is empty when that param
             * is missing or not a String.
             */
            data class ChildComponent(
                val startPagePart: StartPagePart,
                val headerToFormat: String,
                val subscriptionName: String,                         // Name of the main title
                val subscriptionMainTitlesAppended: String,           // Main title names, comma separated
                val subscriptionInsetsAppended: String,               // Insert title names, comma separated
            )
        }
    }
}
