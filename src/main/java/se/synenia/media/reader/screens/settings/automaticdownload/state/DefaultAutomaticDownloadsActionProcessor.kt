/*
 * Runs the automatic-downloads settings screen as an Orbit container that starts in Loading. On
 * creation it force-fetches the notification settings, builds the visible title list with a
 * subscribed flag for each title, and then keeps the mobile-data flag in the Loaded state in step
 * with the manager's flow. Incoming actions are routed by type to handlers that either reduce the
 * Loaded state or call the settings manager. Per-title choices from initialTopicSelections, and
 * later checks, are kept in userTitlesSubscriptions apart from the fetched subscriptions.
 */
package se.synenia.media.reader.screens.settings.automaticdownload.state

import kotlinx.coroutines.CoroutineScope
import org.koin.core.annotation.InjectedParam
import org.koin.core.annotation.Scope
import org.koin.core.annotation.Scoped
import org.orbitmvi.orbit.Container
import org.orbitmvi.orbit.container
import org.orbitmvi.orbit.annotation.OrbitExperimental
import org.orbitmvi.orbit.syntax.Syntax
import se.synenia.media.reader.database.TitleCache
import se.synenia.media.reader.pushmessages.settings.AppNotificationSettingsManager
import se.synenia.media.reader.screens.settings.automaticdownload.AutomaticDownloadsViewModel
import se.synenia.media.reader.screens.settings.automaticdownload.entity.AutomaticDownloadTitle
import se.synenia.media.reader.utils.TitleUtils

@Scope(AutomaticDownloadsViewModel::class)
@Scoped
class DefaultAutomaticDownloadsActionProcessor(
    @InjectedParam parentCoroutineScope: CoroutineScope,
    @InjectedParam initialTopicSelections: Map<Int, Boolean>,
    private val notificationSettingsManager: AppNotificationSettingsManager
) : AutomaticDownloadsActionProcessor {

    /**
     * initTitles must run before subscribeToSettingsUpdates, because collect suspends for as long
     * as the flow keeps emitting and would block anything placed after it; until the fetch result
     * is awaited, the state stays Loading.
     */
    override val container: Container<AutomaticDownloadsState, AutomaticDownloadsEffect> = parentCoroutineScope.container(
        initialState = AutomaticDownloadsState.Loading,
        onCreate = {
            val notificationSettingsList = notificationSettingsManager.forceFetch()
            initTitles(
                orbitSyntax = this,
                initialTopicSelections,
                notificationSettingsList.await().silentPushTitleIds,
                notificationSettingsManager.autoDownloadPushMobileDataEnabled.value
            )
            subscribeToSettingsUpdates(this)
        }
    )

    private suspend fun initTitles(
        orbitSyntax: Syntax<AutomaticDownloadsState, AutomaticDownloadsEffect>,
        initialTopicSelections: Map<Int, Boolean>,
        subscribedTopics: Set<Int>,
        mobileDataAllowed: Boolean
    ) {

        // Records only titles that initialTopicSelections decides, so titles whose flag comes from
        // the fetched subscriptions are left out of this map.
        val userSubscriptions = HashMap<Int, Boolean>(initialTopicSelections.size)
        // Sorting happens before filtering and mapping, so the screen lists titles in the order
        // TitleUtils.sortTitles gives, and position indexes in actions refer to that order.
        val titles = TitleCache.getTitles().values.toMutableList().apply { TitleUtils.sortTitles(this) }
            .filter { it.isVisibleInAutomaticDownloads }
            .map {
                val userSubscription = initialTopicSelections[it.id]
                // Example: with initialTopicSelections {5=false} and subscribedTopics {5,7}, title
                // 5 is shown unchecked and stored as 5=false, while title 7 is shown checked but
                // not stored.
                val isSubscribedInSettings = if (userSubscription != null) {
                    userSubscriptions[it.id] = userSubscription
                    userSubscription
                } else {
                    subscribedTopics.contains(it.id)
                }
                // A null name becomes an empty string, so the entity always gets a non-null name.
                val name = it.name ?: ""

                AutomaticDownloadTitle(it.id, name, isSubscribedInSettings)
            }

        orbitSyntax.reduce {
            AutomaticDownloadsState.Loaded(mobileDataAllowed, titles, userSubscriptions)
        }
    }

    private suspend fun subscribeToSettingsUpdates(orbitSyntax: Syntax<AutomaticDownloadsState, AutomaticDownloadsEffect>) {
        notificationSettingsManager.autoDownloadPushMobileDataEnabled.collect { mobileDataAllowed ->
            orbitSyntax.reduce {
                // Emissions that arrive while the state is not Loaded leave it unchanged.
                when (state) {
                    is AutomaticDownloadsState.Loaded -> {
                        (state as AutomaticDownloadsState.Loaded).copy(mobileDataAllowed = mobileDataAllowed)
                    }
                    else -> {
                        state
                    }
                }
            }
        }
    }

    /**
     * This is a when expression, so it must cover every action type, and a new action needs its
     * own branch here.
     */
    override fun process(action: AutomaticDownloadsAction): Unit = when (action) {
        is AutomaticDownloadsAction.CheckTitle -> process(action)
        is AutomaticDownloadsAction.Save -> process(action)
        is AutomaticDownloadsAction.CheckSilentPushMobileData -> process(action)
        is AutomaticDownloadsAction.Disable -> process(action)
    }

    @OptIn(OrbitExperimental::class)
    private fun process(action: AutomaticDownloadsAction.CheckTitle) {
        intent {
            // Only acts while the state is loaded and the title's subscription differs from the requested one
            runOn<AutomaticDownloadsState.Loaded>(
                predicate = { it.titles[action.position].subscribed != action.checked }
            ) {
                // The list and the map are copied so that the previous state object is never
                // changed in place. Example: a check at position 2 with checked=true sets
                // titles[2].subscribed to true and records that title's id as true.
                reduce {
                    val loadedState = state
                    val changeTitle = loadedState.titles[action.position]
                    val changeTitles = loadedState.titles.toMutableList()
                    changeTitles[action.position] = changeTitle.copy(subscribed = action.checked)

                    val changeSubscriptions = HashMap(loadedState.userTitlesSubscriptions)
                    changeSubscriptions[changeTitle.id] = action.checked

                    loadedState.copy(
                        titles = changeTitles,
                        userTitlesSubscriptions = changeSubscriptions
                    )
                }
            }
        }
    }

    private fun process(action: AutomaticDownloadsAction.Save) {
        // Reads the state synchronously outside an intent, and saves nothing unless the screen is
        // Loaded.
        val loadedState = this.container.stateFlow.value as? AutomaticDownloadsState.Loaded ?: return

        val topics = HashSet<Int>()
        // The ids come from the titles' subscribed flags, not from userTitlesSubscriptions, and
        // the set removes any repeated id.
        loadedState.titles.filter { it.subscribed }.forEach { topics.add(it.id) }

        notificationSettingsManager.subscribeAutoDownloadPush(topics)
    }

    @OptIn(OrbitExperimental::class)
    private fun process(action: AutomaticDownloadsAction.CheckSilentPushMobileData) {
        intent {
            // The predicate compares against the manager's current value, not the state; the state
            // picks up the change through the collector in subscribeToSettingsUpdates.
            runOn<AutomaticDownloadsState.Loaded>(
                predicate = {
                    notificationSettingsManager.autoDownloadPushMobileDataEnabled.value != action.checked
                }
            ) {
                notificationSettingsManager.allowAutoDownloadPushMobileData(action.checked)
            }
        }
    }

    @OptIn(OrbitExperimental::class)
    private fun process(action: AutomaticDownloadsAction.Disable) {
        intent {
            runOn<AutomaticDownloadsState.Loaded> {
                // Clears every check and all stored choices, then turns off mobile data; it does
                // not call subscribeAutoDownloadPush itself.
                reduce {
                    val loadedState = state
                    loadedState.copy(
                        titles = loadedState.titles.map { title -> title.copy(subscribed = false) },
                        userTitlesSubscriptions = emptyMap()
                    )
                }
                notificationSettingsManager.allowAutoDownloadPushMobileData(false)
            }
        }
    }
}
