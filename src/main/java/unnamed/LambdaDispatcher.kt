/*
 * Wraps many small actions behind one single-argument callback type: each instance captures two
 * values and a kind number, and every call routes the argument to the branch for that kind. Most
 * branches only cast the three values and forward them, in a fixed order, to a helper on a screen,
 * view model, reporter or dialog. The other branches do database work. Some bind entity ids into
 * SQL statements, some map query cursor rows into objects, and one writes a full analytics event
 * with its related rows. The last two handle repository responses, storing title groups or issues.
 * No state is shared between calls; the creator must capture values of exactly the types the
 * chosen kind casts to.
 */
package unnamed

import android.content.Context
import android.view.accessibility.AccessibilityManager
import org.koin.core.KoinApplication
import org.koin.core.logger.Level
import org.koin.mp.KoinPlatform
import org.orbitmvi.orbit.syntax.IntentContext
import se.synenia.media.reader.activity.AudioQueueAdapter
import se.synenia.media.reader.audio.AudioMaxiPlayerView
import se.synenia.media.reader.audio.AudioPlayerView
import se.synenia.media.reader.audio.AudioPlayerViewModel
import se.synenia.media.reader.audio.handleUiEvent
import se.synenia.media.reader.base.generic.concurrent.ConditionalFlagBarrier
import se.synenia.media.reader.consentmanagement.PrenlyConsentStorage
import se.synenia.media.reader.consentmanagement.ui.dialog.PrenlyCmpSettingsDialog
import se.synenia.media.reader.databinding.FragmentMyContentBinding
import se.synenia.media.reader.replica.ReplicaAnalyticEffect
import se.synenia.media.reader.replica.ReplicaAnalyticReporter
import se.synenia.media.reader.replica.screens.state.DefaultReplicaScreenActionProcessor
import se.synenia.media.reader.replica.screens.state.ReplicaScreenData
import se.synenia.media.reader.reporting.context.AnalyticContext
import se.synenia.media.reader.screens.articlereader.ArticleReaderViewModel
import se.synenia.media.reader.screens.mycontent.MyContentFragment
import se.synenia.media.reader.screens.podcastbrowserpage.PodcastBrowserState
import se.synenia.media.reader.screens.podcastbrowserpage.view.PodcastBrowserScreenKt
import se.synenia.media.reader.screens.podcastdetails.PodcastDetailsViewModel
import se.synenia.media.reader.screens.podcastdetails.PodcastEpisodeItem
import se.synenia.media.reader.screens.settings.SettingsFragment
import se.synenia.media.reader.screens.settings.notifications.NotificationSettingsScreenKt
import se.synenia.media.reader.screens.startpage.HomePageScreenKt
import se.synenia.media.reader.ui.util.AccessibilityManagerExtKt
import se.synenia.media.reader.utils.TitleGroupUtil
import se.synenia.prenly.domain.consentmanagement.PrenlyCmp
import se.synenia.prenly.domain.model.Issue
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.IssueInfo

/**
 * Single-argument callback that runs one of several small actions, chosen by [kind],
 * using the two captured values [first] and [second].
 */
class LambdaDispatcher(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : ArgAction {

    /**
     * Casts first, second and arg to the types the selected branch expects and returns whatever
     * that branch produces. Branches that only bind or write return UnitValue.INSTANCE. A value of
     * the wrong type fails at its cast, so a kind must be paired with matching captured values.
     */
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            // The one-call branches have no logic of their own. Their contract is only the
            // positional order first, second, arg expected by the target helper.
            0  -> AccessibilityManagerExtKt.registerAccessibilityListener(
                first as AccessibilityManager, second as StoreRequest, arg as ArgAction2)
            1  -> ArticleReaderViewModel.removeAnalyticContextDisposeBarrier(
                first as ArticleReaderViewModel, second as String, arg as ConditionalFlagBarrier)
            2  -> AudioMaxiPlayerView.swipeToRemove(
                first as AudioQueueAdapter, second as AudioMaxiPlayerView, arg as Int)
            3  -> handleUiEvent(
                first as Context, second as AudioPlayerView, arg as AudioPlayerViewModel.AudioPlayerUiEvent)
            // Column order is fixed: 0 is the id text, 1 is epoch seconds and 2 is a duration in
            // seconds. For example, a row (id, 60, 90) yields an instant one minute after the
            // epoch with zero nanoseconds and a 90-second duration. A null in any column fails at
            // its !! assertion.
            4  -> {
                // Maps a cursor row to (id, timestamp in epoch seconds, duration in seconds)
                val cursor = arg as QueryCursor
                (first as ThreeArgAction).invoke(
                    EntityIds.parse(cursor.getString(0)!!),
                    InstantFactory.fromEpochSeconds(cursor.getLong(1)!!, 0L),
                    DurationValue(DurationUtil.toDuration(cursor.getLong(2)!!, DurationScale.SECONDS)))
            }
            5  -> {
                // Binds the holder's id as text to parameter index 0, so the statement is expected
                // to have that single placeholder. Branches 8 and 28 and the fallback bind in
                // exactly the same way.
                val statement = arg as SqlStatement
                statement.bindString(0, ((second as EntityIdHolder).id as EntityId).toString())
                UnitValue.INSTANCE
            }
            6  -> DefaultReplicaScreenActionProcessor.describePublication(
                first as Issue, second as ReplicaScreenData.PublicationData, arg as IntentContext)
            7  -> DefaultReplicaScreenActionProcessor.reduceAndCapture(
                first as ArgAction, second as ScreenIntentPayload, arg as IntentContext)
            8  -> {
                val statement = arg as SqlStatement
                statement.bindString(0, ((second as EntityIdHolder).id as EntityId).toString())
                UnitValue.INSTANCE
            }
            9  -> {
                // Stores the event together with its client, user data, visit, environment and consent rows
                val event = first as AnalyticsEventRecord
                val database = (second as DatabaseHolder).database as AnalyticsDatabase
                val client = event.client
                val clientQueries = database.clientQueries
                // The client row is inserted first, and its returned id, read with executeAsOne,
                // becomes client_id in the event row. A single result row is expected.
                val clientId = InsertClientQuery(
                    clientQueries, client.id, client.screenWidth, client.screenHeight,
                    client.viewportWidth, client.viewportHeight, client.osVersion, client.deviceModel,
                    ClientIdMapper(clientQueries, 1)).executeAsOne() as EntityId
                val userData = event.userData
                val userDataQueries = database.userDataQueries
                // The user data insert likewise returns the id later bound as user_data_id.
                val userDataId = InsertUserDataQuery(
                    userDataQueries, userData.id, userData.userId, userData.accountId,
                    UserDataIdMapper(userDataQueries, 0)).executeAsOne() as EntityId
                val visit = event.visit
                val visitQueries = database.visitQueries
                // Inserts the visit or refreshes its timestamp when it already exists
                (visitQueries.driver as QueryDriver).execute(
                    1731900955,
                    "INSERT INTO visit(id, updated_at) VALUES (?, strftime('%s', 'now'))\n    ON CONFLICT(id) DO UPDATE SET updated_at = excluded.updated_at",
                    VisitIdBinder(1, visitQueries, visit.id))
                // Notifies observers of the visit table under the same query identifier passed to
                // execute, so queries watching visits can re-run.
                visitQueries.notifyQueries(VisitTableNotifier(5), 1731900955)
                val environment = event.environment
                // Environment is optional. When it is null nothing is upserted, and the event row
                // receives a null environment_id.
                if (environment != null) {
                    database.environmentQueries.upsert(environment.id, environment.attributes)
                }
                val consent = event.userConsent
                // Consent is optional as well. Without it no consent row is inserted and
                // user_consent_id is bound as null.
                val userConsentId = if (consent != null) {
                    val userConsentQueries = database.userConsentQueries
                    InsertUserConsentQuery(
                        userConsentQueries, consent.id, consent.cmp, consent.purposes, consent.vendors,
                        consent.features, consent.consentString,
                        UserConsentIdMapper(userConsentQueries, 1)).executeAsOne() as EntityId
                } else {
                    null
                }
                // The event row is written last because it needs the client, user data and consent
                // ids returned above. The visit id is taken straight from the event instead of
                // from a query result.
                val eventQueries = database.eventQueries
                (eventQueries.driver as QueryDriver).execute(
                    54117546,
                    "INSERT INTO event(id, name, data, created_at, protocol_version, environment_id, client_id, visit_id, user_data_id, user_consent_id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    InsertEventBinder(
                        eventQueries, event.id, event.name, event.data, event.createdAt, event.protocolVersion,
                        clientId, environment?.id, visit.id, userDataId, userConsentId))
                eventQueries.notifyQueries(EventTableNotifier(18), 54117546)
                UnitValue.INSTANCE
            }
            // Binds each id of the set to consecutive indexes from 0 in the set's iteration order.
            // For example, a set of three ids fills indexes 0, 1 and 2, so the statement is
            // expected to hold as many placeholders as the set has elements.
            10 -> {
                val statement = arg as SqlStatement
                (first as HashSet<*>).forEachIndexed { index, id ->
                    statement.bindString(index, (id as EntityId).toString())
                }
                UnitValue.INSTANCE
            }
            // Reads the ten event columns in the same order branch 9 inserts them. Columns 6 and
            // 9, the environment and consent ids, may be null and stay null. Any other null column
            // fails at !!.
            11 -> {
                val factory = first as AudioQueueItemFactory
                val adapter = (second as RepositoryHolder).adapter as EventAdapter
                val cursor = arg as QueryCursor
                val id = EntityIds.parse(cursor.getString(0)!!)
                val name = cursor.getString(1)!!
                // The data column is text decoded through the adapter's data adapter, the reverse
                // of whatever encoding produced the stored string.
                val data = (adapter.dataAdapter as EventAdapter).decode(cursor.getString(2)!!)
                val createdAt = InstantFactory.fromEpochSeconds(cursor.getLong(3)!!, 0L)
                val protocolVersion = cursor.getString(4)!!
                val clientId = EntityIds.parse(cursor.getString(5)!!)
                val environmentId = cursor.getString(6)?.let { EntityIds.parse(it) }
                val visitId = EntityIds.parse(cursor.getString(7)!!)
                val userDataId = EntityIds.parse(cursor.getString(8)!!)
                val userConsentId = cursor.getString(9)?.let { EntityIds.parse(it) }
                factory.create(
                    id, name, data, createdAt, protocolVersion,
                    clientId, environmentId, visitId, userDataId, userConsentId)
            }
            12 -> {
                val factory = first as AudioServiceCompanion
                val cursor = arg as QueryCursor
                // Seven columns are read: columns 2 and 5 are nullable ids, column 6 is a required
                // string, and every other column is a required id.
                factory.build(
                    EntityIds.parse(cursor.getString(0)!!),
                    EntityIds.parse(cursor.getString(1)!!),
                    cursor.getString(2)?.let { EntityIds.parse(it) },
                    EntityIds.parse(cursor.getString(3)!!),
                    EntityIds.parse(cursor.getString(4)!!),
                    cursor.getString(5)?.let { EntityIds.parse(it) },
                    cursor.getString(6)!!)
            }
            13 -> {
                val query = first as MediaSessionCallback
                val statement = arg as SqlStatement
                // Parameters are bound in the order since, client, environment, visit, user data,
                // consent, protocol version, limit. Absent environment or consent ids are passed
                // as null strings.
                statement.bindLong(0, query.since)
                statement.bindString(1, query.clientId.toString())
                statement.bindString(2, query.environmentId?.toString())
                statement.bindString(3, query.visitId.toString())
                statement.bindString(4, query.userDataId.toString())
                statement.bindString(5, query.userConsentId?.toString())
                statement.bindString(6, query.protocolVersion)
                statement.bindLong(7, query.limit)
                UnitValue.INSTANCE
            }
            14 -> {
                (first as HandlerHolder).handler.removeCallbacks(second as Runnable)
                UnitValue.INSTANCE
            }
            15 -> HomePageScreenKt.scrollToItem(
                first as StartPageScope, second as StartPageListState, arg as String)
            16 -> KoinPlatform.a(
                first as Level, second as List<*>, arg as KoinApplication)
            17 -> MyContentFragment.handleTabSelected(
                first as MyContentFragment, second as FragmentMyContentBinding, arg as com.google.android.material.tabs.b)
            18 -> NotificationSettingsScreenKt.onTopicSwitchChanged(
                first as ArgAction, second as StoreRequest, arg as Boolean)
            19 -> PodcastBrowserScreenKt.populateChannelGrid(
                first as PodcastBrowserState, second as ArgAction, arg as ChannelGridScope)
            20 -> PodcastDetailsViewModel.playEpisodeFromUrl(
                first as PodcastEpisodeItem, second as PodcastDetailsViewModel, arg as String)
            21 -> PrenlyCmpSettingsDialog.saveConsents(
                first as PrenlyCmp, second as List<*>, arg as PrenlyConsentStorage)
            22 -> {
                val repository = first as PrenlyRepositoryImpl
                val titleIds = second as List<*>?
                val json = (arg as SuccessResponse).data as String
                // The raw JSON is stored before it is parsed. The returned value is the parsed
                // list, not the stored text.
                repository.issueStorage.saveTitleGroupList(json)
                // A null second value selects parsing without titles; otherwise the list is read
                // against the given title ids.
                if (titleIds == null) {
                    TitleGroupUtil.readJsonListWithoutTitles(json)
                } else {
                    TitleGroupUtil.readJsonList(json, titleIds)
                }
            }
            23 -> {
                val repository = first as PrenlyRepositoryImpl
                val identifier = second as IssueIdentifier
                val json = (arg as SuccessResponse).data as String?
                val format = JsonFormats.from(JsonFormat.DEFAULT)
                // Decoding uses the default JSON format, and a null response body fails at !!.
                var issue = format.decode(Issue.serializer(), json!!) as Issue
                val infoStore = repository.issueInfoStore
                val storage = repository.issueStorage
                try {
                    // An unchanged issue on disk keeps the freshly decoded one as it is
                    val stored = storage.loadIssueFromDisk(identifier)
                    if (stored != null && stored.lastModified != null
                        && issue.lastModified == stored.lastModified) {
                        // This return leaves invoke directly with the decoded issue and skips the
                        // info lookup and the disk save. It happens only when both lastModified
                        // values are non-null and equal, so a stored issue without lastModified
                        // always falls through to a save.
                        return issue
                    }
                } catch (e: Exception) {
                    // A failing disk read is only logged. Processing continues as if nothing were
                    // stored, so the issue is saved again below.
                    Logging.logger.log()
                }
                // Info is created from the issue and stored only when none exists for the
                // identifier. An existing entry keeps its own values, and its titleId is passed to
                // copy for the returned issue.
                var info = infoStore.get(identifier)
                if (info == null) {
                    info = IssueInfo(issue)
                    infoStore.update(info)
                }
                issue = issue.copy(info.titleId)
                // The file is saved under info.identifier with the original response text, not a
                // re-encoded issue.
                storage.saveIssueToDisk(info.identifier, json, info)
                issue
            }
            24 -> {
                val holder = first as ConsentHolder
                val next = second as ArgAction
                val builder = arg as LoggerBuilder
                // Global ids are copied only when inclusion is enabled, a provider exists and it
                // actually returns data. Otherwise the builder keeps its previous global ids.
                if (holder.includeGlobalEventData) {
                    val provider = holder.globalEventDataProvider
                    if (provider != null) {
                        val globalEventData = provider.getGlobalEventData()
                        if (globalEventData != null) {
                            builder.globalPrimaryId = globalEventData.primaryId
                            builder.globalSecondaryId = globalEventData.secondaryId
                        }
                    }
                }
                val consentSource = holder.consentSource
                if (consentSource != null) {
                    val cmp = consentSource.cmp
                    val block = ConsentBuilderBlock(consentSource, 14)
                    // A blank cmp skips consent and leaves builder.consent unchanged. Otherwise
                    // the block fills a fresh ConsentBuilder, whose purposes, vendors, features
                    // and consent string are copied into ConsentInfo together with the cmp.
                    if (!StringChecks.isBlank(cmp)) {
                        val consentBuilder = ConsentBuilder(cmp)
                        block.invoke(consentBuilder)
                        builder.consent = ConsentInfo(
                            cmp, consentBuilder.purposes, consentBuilder.vendors,
                            consentBuilder.features, consentBuilder.consentString)
                    }
                }
                // The builder is passed on even when neither enrichment applied, so the next step
                // always runs exactly once.
                next.invoke(builder)
                UnitValue.INSTANCE
            }
            25 -> ReplicaAnalyticReporter.clearReplicaStopBarrier(
                first as ReplicaAnalyticReporter, second as String, arg as ConditionalFlagBarrier)
            26 -> ReplicaAnalyticReporter.sendItemOpenEvents(
                first as ReplicaAnalyticReporter, second as ReplicaAnalyticEffect.ReplicaItemEngagement, arg as AnalyticContext)
            27 -> SettingsFragment.configurePrivacyPolicyTabs(
                first as Context, second as SettingsFragment, arg as ConsentReport)
            28 -> {
                val statement = arg as SqlStatement
                statement.bindString(0, ((second as EntityIdHolder).id as EntityId).toString())
                UnitValue.INSTANCE
            }
            else -> {
                // Any kind outside 0 through 28 lands here and is handled as a single-id binding
                // at index 0.
                val statement = arg as SqlStatement
                statement.bindString(0, ((second as EntityIdHolder).id as EntityId).toString())
                UnitValue.INSTANCE
            }
        }
    }
}
