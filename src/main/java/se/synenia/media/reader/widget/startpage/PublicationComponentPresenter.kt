/*
 * Loads one issue for a start-page component and publishes it to the UI as a state flow. The issue
 * is either a fixed issue of the first title or the latest issue across the title collection. Each
 * load goes through refreshLatestIssue, which sets Loading and then Empty or a
 * PublicationComponentData built from the issue, its metadata, the title name and style
 * parameters. The identifier and metadata of the last shown issue are kept between loads: they
 * decide whether metadata is fetched again, which issue a click opens and which IssueUpdatedEvent
 * matters. Event bus registration starts in init and ends in onCleared.
 */
package se.synenia.media.reader.widget.startpage

import android.text.SpannableStringBuilder
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import se.synenia.media.reader.base.generic.extension.fromHtml
import se.synenia.media.reader.database.IssueInfoCache
import se.synenia.media.reader.database.TitleCache
import se.synenia.media.reader.event.IssueListsUpdatedEvent
import se.synenia.media.reader.event.IssueUpdatedEvent
import se.synenia.media.reader.repository.PublicationRepository
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService
import se.synenia.media.reader.thread.EventBus
import se.synenia.prenly.domain.model.IssueIdentifier
import se.synenia.prenly.domain.model.IssueInfo
import se.synenia.prenly.domain.model.IssueMetaData
import timber.log.Timber

/**
 * When issueId is set, titleIds must not be empty, because the specific-issue lookup uses
 * titleIds.first().
 */
class PublicationComponentPresenter(
    private val titleIds: List<Int> = emptyList(),
    private val issueId: String? = null,
    private val limit: Int,
    private val styleParams: PublicationComponentParams?,
    private val publicationRepository: PublicationRepository,
    private val presenterScope: CoroutineScope
) : StartPageComponentPresenter {

    // modelling UI with sealed interface PublicationComponentModel
    // 1- define Initial State
    // 2- define Loading State
    // 3- define Empty state
    // 4- define other states with data e.g. PublicationComponentData

    sealed interface PublicationComponentModel {

        /**
         * Held only until the first refresh coroutine sets Loading.
         */
        data object Initial : PublicationComponentModel

        data object Loading : PublicationComponentModel

        /**
         * Set when the repository finds no issue for the given titles.
         */
        data object Empty : PublicationComponentModel

        data class PublicationComponentData(
            val publicationInfo: IssueInfo,
            val publicationMetaData: IssueMetaData? = null,
            val titleName: String,
            val publicationDescription: CharSequence,
            val headerFallback: String,
            val publicationComponentParams: PublicationComponentParams? = null,
        ) : PublicationComponentModel

    }

    /**
     * Fixed at construction, so the kind of lookup never changes for this presenter.
     */
    private val showingSpecificIssue: Boolean = issueId != null

    /**
     * Only the refresh coroutine writes this flow after construction. It starts at Initial.
     */
    private val _uiStateFlow = MutableStateFlow<PublicationComponentModel?> (
        PublicationComponentModel.Initial
    )

    val uiStateFlow: StateFlow<PublicationComponentModel?> = _uiStateFlow

    /**
     * Identifier of the last issue shown. It is null until the first successful load and is not
     * cleared when a later load returns Empty.
     */
    private var lastUsedIssueIdentifier: IssueIdentifier? = null
    /**
     * Metadata reused by loads that are not forced when the issue is unchanged.
     */
    private var lastUsedIssueMetadata: IssueMetaData? = null


    /**
     * Registration comes first so update events are received. The forced load runs in
     * presenterScope and may finish after the constructor returns.
     */
    init {
        registerOnEventBus()
        refreshLatestIssue(forceFetchMetadata = true)
    }


    /**
     * Returns issueDescription unchanged when present. Otherwise it joins up to three teaser
     * headlines parsed from HTML. A missing metadata object or teaser list gives an empty text.
     */
    private fun descriptionWithFallback(metaData: IssueMetaData?): CharSequence {
        metaData?.issueDescription?.run {
            return this
        }

        val spannableStringBuilder = SpannableStringBuilder()
        val teasers = metaData?.teasers ?: emptyList()
        // A single teaser is shown without a bullet. Two or more teasers get "• " before each one.
        val manyTeasers = teasers.size > 1
        for ((index, teaser) in teasers.withIndex()) {
            if (index > 0) {
                // The newline is added before the limit check. For teasers A, B, C and D the
                // result is "• A\n• B\n• C\n", ending in a newline.
                spannableStringBuilder.append("\n")
            }
            // Show at most three teaser headlines
            if (index >= 3) {
                break
            }

            if (manyTeasers) {
                spannableStringBuilder.append("• ")
            }

            // A teaser with a null headline adds an empty line entry.
            val teaserText: CharSequence = teaser.headline?.fromHtml() ?: ""
            spannableStringBuilder.append(teaserText)
        }

        return spannableStringBuilder
    }
    /**
     * Formats the publication date as weekday name, day number, stand-alone month name and
     * four-digit year in the device locale. Without a date it logs a warning and returns an empty
     * string.
     */
    private fun headerFallback(info: IssueInfo): String {
        info.publicationDate?.run {
            val headerDateFormat = SimpleDateFormat(
                "EEEE d LLLL yyyy",
                Locale.getDefault()
            )
            val dateFormatted = headerDateFormat.format(this.toDate())
            dateFormatted?.run {
                return dateFormatted
            }
        }

        Timber.w("Trying to show publication component without metadata... Issue: %s", info.identifier)
        return ""
    }
    private fun refreshLatestIssue(forceFetchMetadata: Boolean) {
        presenterScope.launch {
            // Loading replaces any previously shown data for the length of every load.
            _uiStateFlow.value = PublicationComponentModel.Loading
            val latestIssue =
                if (showingSpecificIssue) {
                    publicationRepository.getIssueInfo(titleIds.first(), issueId, limit)
                } else {
                    publicationRepository.latestIssueForCollection(titleIds, limit)
                }

            // On a null result the previous identifier and metadata stay stored.
            if (latestIssue == null) {
                Timber.d("Could not find titleId among datasources: $titleIds")
                _uiStateFlow.value = PublicationComponentModel.Empty
                return@launch
            }
            // Checked before the identifier is stored, so shouldFetchIssueMetadata compares the new
            // issue with the one shown before.
            val fetchMetadata = shouldFetchIssueMetadata(forceFetchMetadata, latestIssue)
            lastUsedIssueIdentifier = latestIssue.identifier

            // When metadata is not fetched, the stored metadata belongs to the same issue, as
            // shouldFetchIssueMetadata checks.
            if (fetchMetadata) {
                lastUsedIssueMetadata = publicationRepository
                    .fetchPublicationMetadata(
                        latestIssue.identifier,
                        onlyReadCached = false
                    )
            }

            // An unknown title gives an empty name instead of failing the load.
            val title = TitleCache.getTitle(latestIssue.titleId)?.name ?: ""
            val description: CharSequence = descriptionWithFallback(lastUsedIssueMetadata)
            val fallbackHeader = headerFallback(latestIssue)

            PublicationComponentModel.PublicationComponentData(
                latestIssue,
                lastUsedIssueMetadata,
                title,
                description,
                fallbackHeader,
                styleParams).let {

                    _uiStateFlow.value = it
            }
        }
    }

    private fun registerOnEventBus()
    {
        // The identity hash only tags the log lines, so separate presenter instances can be told
        // apart.
        val hash = System.identityHashCode(this)
        try {
            // The isRegistered check keeps repeated calls from registering twice. Any exception is
            // logged and swallowed.
            if (!EventBus.getDefault().isRegistered(this)) {
                Timber.d("executing register for hashCode = $hash")
                EventBus.getDefault().register(this)
            } else {
                Timber.d("alreadyRegistered for hashCode = $hash, skipping register did NOT RUN register()")
            }
        } catch (ex: Exception) {
            Timber.e("registerOnEventBus crashed !!")
        }
    }
    // Parameter `latestIssue` is needed to check if metadata for the last used issue exists.
    private fun shouldFetchIssueMetadata(forceFetchMetadata: Boolean, latestIssue: IssueInfo?): Boolean {
        // Returns true when forced, when no metadata or identifier is stored, or when the new
        // issue's identifier differs. Example: viewInvalidateCalled loads the same issue again
        // with metadata stored, so the result is false and the metadata is reused. A null
        // latestIssue compares unequal to a stored identifier and gives true.
        if (forceFetchMetadata) {
            return true
        }
        if (lastUsedIssueMetadata == null) {
            return true
        }
        val issueIdentifier = lastUsedIssueIdentifier ?: return true

        return issueIdentifier != latestIssue?.identifier
    }
    fun componentClicked() {
        val lastUsedIssueId = lastUsedIssueIdentifier

        if (lastUsedIssueId != null) {
            // Opens the issue through the download service. Its callback marks the issue as read
            // in IssueInfoCache.
            IssueDownloadService.forIssue(lastUsedIssueId).with { _, _, _, _, _ ->
                IssueInfoCache.getWriter(lastUsedIssueIdentifier).setRead(true).commit()
            }.open()
        } else {
            // A click before any successful load does nothing except log.
            Timber.w("Publication component clicked when lastUsedIssueIdentifier was null.")
        }
    }
    override fun onCleared() {
       // Unregistering stops further event delivery to this presenter.
       unregisterOnEventBus()
       Timber.d("")
    }
    fun onEventMainThread(event: IssueUpdatedEvent) {
        // Only an update to the issue currently shown forces a reload with fresh metadata.
        if (event.mIssueIdentifier == lastUsedIssueIdentifier) {
            refreshLatestIssue(forceFetchMetadata = true)
        }
    }
    fun unregisterOnEventBus()
    {
        val hash = System.identityHashCode(this)
        Timber.d("unregisterOnEventBus for hashCode = $hash")

        try {
            // Like registration, this is guarded by isRegistered, so calling it twice is harmless.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        } catch (ex: Exception) {
            Timber.e("unregisterOnEventBus crashed !!")
        }
    }
    fun viewInvalidateCalled() {
        // Not forced, so metadata is fetched again only if the latest issue has changed.
        refreshLatestIssue(forceFetchMetadata = false)
    }
    @Synchronized
    fun onEventMainThread(event: IssueListsUpdatedEvent)
    {
        Timber.d("for titleIds=${event.titleIds}")
        // Any update to one of our titles triggers a full reload, since the
        // visible issue may change even if the issue ids stay the same.
        for (titleId in event.titleIds) {
            // The loop stops at the first matching title, so one event triggers at most one
            // reload. Example: event titles [5, 7] against own titles [7] give a single forced
            // refresh.
            if (titleIds.contains(titleId)) {
                Timber.d("Matching titleId found")
                Timber.d("Titles updated:${titleIds.toString()}")
                refreshLatestIssue(true)
                return
            }
        }
        Timber.d("")
    }

    /**
     * Style values are passed unchanged from the constructor into PublicationComponentData. Each
     * variant carries its own colour fields.
     */
    sealed interface PublicationComponentParams {
        data class SingleIssueParams(
            val backgroundColor: String?,
            val textColorHeader: String?,
            val textColorSubheader: String?,
            val textColorBody: String?,
            val showDownloadButton: Boolean,
            val header: String?,
            val subHeader: String?,
        ) : PublicationComponentParams

        data class LatestIssueParams(
            val backgroundColor: String?,
            val titleTextColor: String?,
            val descriptionTextColor: String?,
            val descriptionBackgroundColor: String?,
            val infoTextColor: String?,
            val buttonBackgroundColor: String?,
            val buttonTextColor: String?,
            val buttonText: String,
            val showDownloadButton: Boolean,
            val header: String?,
            val subHeader: String?,
        ) : PublicationComponentParams


    }
}
