/*
 * Drives the notification settings screen as an Orbit container. On creation it force-fetches push
 * registration settings and closes the screen when there are no topics. Otherwise it loads the
 * topics, overlaid with the injected initial selections, and then keeps the enabled flag in sync
 * by collecting the manager's flow. Topic checks edit the loaded list and record per-topic user
 * choices, and Save hands the current topics to the manager. Both actions do nothing until the
 * state is Loaded.
 */
package se.synenia.media.reader.screens.settings.notifications.state

import kotlinx.coroutines.CoroutineScope
import org.koin.core.annotation.InjectedParam
import org.koin.core.annotation.Scope
import org.koin.core.annotation.Scoped
import org.orbitmvi.orbit.annotation.OrbitExperimental
import org.orbitmvi.orbit.container
import org.orbitmvi.orbit.syntax.Syntax
import se.synenia.media.reader.pushmessages.settings.AppNotificationSettingsManager
import se.synenia.media.reader.screens.settings.notifications.NotificationSettingsViewModel
import se.synenia.media.reader.utils.RepositoryStorageUtilsProvider
import se.synenia.prenly.domain.model.PushRegistrationSettings

@Scoped
@Scope(NotificationSettingsViewModel::class)
class DefaultNotificationSettingsActionProcessor(
    @InjectedParam coroutineScope: CoroutineScope,
    @InjectedParam initialTopicSelections: Map<Int, Boolean>,
    private val notificationSettingsManager: AppNotificationSettingsManager
) : NotificationSettingsActionProcessor {

    override val container = coroutineScope.container<NotificationSettingsState, NotificationSettingsSideEffect>(
        initialState = NotificationSettingsState.Loading,
        onCreate = {
            val settings = notificationSettingsManager.forceFetch().await()
            if (settings.topics.isEmpty()) {
                // With no topics the state stays Loading and the enabled-flag collection never
                // starts.
                postSideEffect(NotificationSettingsSideEffect.Close)
                return@container
            }

            val topics = initTopics(settings.topics, initialTopicSelections)
            reduce {
                // The injected selections also seed userTopicSubscriptions, so later checks are
                // added on top of them.
                NotificationSettingsState.Loaded(
                    notificationSettingsManager.areNotificationsEnabled.value,
                    topics,
                    initialTopicSelections
                )
            }

            subscribeToSettingsChanges()
        }
    )

    private fun initTopics(
        topics: List<PushRegistrationSettings.Topic>,
        initialTopicSelections: Map<Int, Boolean>
    ): List<PushRegistrationSettings.Topic> {
        // With no initial selections the fetched list is returned as it is, without mapping.
        return if (initialTopicSelections.isEmpty()) {
            topics
        } else {
            topics.map { topic ->
                val initialSelection = initialTopicSelections[topic.id]
                // Example: topic id 7 fetched unsubscribed with selections {7: true} becomes
                // subscribed, while topics missing from the map keep their fetched value.
                if (initialSelection != null && topic.subscribed != initialSelection) {
                    topic.copy(subscribed = initialSelection)
                } else {
                    topic
                }
            }
        }
    }

    private suspend fun Syntax<NotificationSettingsState, NotificationSettingsSideEffect>.subscribeToSettingsChanges() {
        notificationSettingsManager.areNotificationsEnabled.collect { enabled ->
            reduce {
                // Any state other than Loaded is returned unchanged, so the flag is applied only
                // to loaded data.
                when (state) {
                    is NotificationSettingsState.Loaded ->
                        (state as NotificationSettingsState.Loaded).copy(notificationsEnabled = enabled)

                    else -> state
                }
            }
        }
    }

    override fun process(action: NotificationSettingsAction) {
        when (action) {
            is NotificationSettingsAction.CheckTopic -> process(action)
            is NotificationSettingsAction.Save -> process(action)
        }
    }

    @OptIn(OrbitExperimental::class)
    private fun process(action: NotificationSettingsAction.CheckTopic) {
        intent {
            // Only reduces while the loaded topic's subscription differs from the requested one
            runOn<NotificationSettingsState.Loaded>(
                predicate = { it.topics[action.position].subscribed != action.checked }
            ) {
                reduce {
                    val topicToUpdate = state.topics[action.position]
                    state.copy(
                        topics = state.topics.toMutableList().also {
                            it[action.position] = topicToUpdate.copy(subscribed = action.checked)
                        },
                        userTopicSubscriptions = HashMap(state.userTopicSubscriptions).also {
                            it[topicToUpdate.id] = action.checked
                        }
                    )
                }
            }
        }
    }

    private fun process(action: NotificationSettingsAction.Save) {
        // Reads the current state synchronously outside an intent, so Save while Loading returns
        // without effect.
        val state = (container.stateFlow.value as? NotificationSettingsState.Loaded) ?: return
        notificationSettingsManager.subscribeTopicPush(state.topics)
        RepositoryStorageUtilsProvider.setUserVisitedNotificationSettings(true)
    }
}
