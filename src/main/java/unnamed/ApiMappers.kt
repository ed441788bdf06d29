/*
 * Turns the content API's transfer objects into domain models with stateless extension functions.
 * Each function copies fields in one pass and maps nested lists with the smaller mappers here:
 * MediaTO.toMedia serves issues, titles, teasers and start page articles, and toIssueInfo serves
 * both issue lists and collection results. Missing optional strings mostly become empty strings,
 * missing nested objects stay null or get a default, and lists keep the server's order. Many
 * constructors take their arguments by position, so a reordered domain constructor must be matched
 * here. Push registration settings are the only model also mapped back to a transfer object.
 */
package unnamed

import se.synenia.prenly.domain.advertising.model.InterstitialAd
import se.synenia.prenly.domain.advertising.model.TitleInterstitialAd
import se.synenia.prenly.domain.model.ArticleAudio
import se.synenia.prenly.domain.model.ArticleAudioInfo
import se.synenia.prenly.domain.model.Audio
import se.synenia.prenly.domain.model.CustomContent
import se.synenia.prenly.domain.model.FavoriteTransferList
import se.synenia.prenly.domain.model.Favorites
import se.synenia.prenly.domain.model.InsertIssue
import se.synenia.prenly.domain.model.IssueCollectionResult
import se.synenia.prenly.domain.model.IssueInfo
import se.synenia.prenly.domain.model.IssueMetaData
import se.synenia.prenly.domain.model.IssuePart
import se.synenia.prenly.domain.model.Me
import se.synenia.prenly.domain.model.Media
import se.synenia.prenly.domain.model.Podcast
import se.synenia.prenly.domain.model.PodcastEpisode
import se.synenia.prenly.domain.model.PodcastEpisodeAudio
import se.synenia.prenly.domain.model.PodcastStartPageEpisode
import se.synenia.prenly.domain.model.PushRegistrationSettings
import se.synenia.prenly.domain.model.Teaser
import se.synenia.prenly.domain.model.TemplateInfo
import se.synenia.prenly.domain.model.Title
import se.synenia.prenly.domain.model.TitleSharing
import se.synenia.prenly.domain.model.TransferredFavorites
import se.synenia.prenly.domain.model.User
import se.synenia.prenly.domain.model.archive.ArchiveSearchEntry
import se.synenia.prenly.domain.model.archive.ArchiveSearchResult
import se.synenia.prenly.domain.model.archive.ReplicaPageBox
import se.synenia.prenly.domain.model.archive.ReplicaPageBoxType
import se.synenia.prenly.domain.model.archive.SearchArticle
import se.synenia.prenly.domain.model.archive.SearchIssue
import se.synenia.prenly.domain.model.archive.SearchReplica
import se.synenia.prenly.domain.model.archive.SearchSection
import se.synenia.prenly.domain.model.archive.SearchTitle
import se.synenia.prenly.domain.model.startpage.ArticlesComponentData
import se.synenia.prenly.domain.model.startpage.StartPageArticle
import se.synenia.prenlyapi.api.model.ArchiveSearchResultTO
import se.synenia.prenlyapi.api.model.AvailableTitlesListResponseTO
import se.synenia.prenlyapi.api.model.InterstitialAdsResponseTO
import se.synenia.prenlyapi.api.model.IssueListTO
import se.synenia.prenlyapi.api.model.IssueMetaDataResponseTO
import se.synenia.prenlyapi.api.model.IssueTO
import se.synenia.prenlyapi.api.model.MeTO
import se.synenia.prenlyapi.api.model.MediaTO
import se.synenia.prenlyapi.api.model.PodcastEpisodeAudioTO
import se.synenia.prenlyapi.api.model.PodcastEpisodeTO
import se.synenia.prenlyapi.api.model.PodcastStartPageEpisodeResultTO
import se.synenia.prenlyapi.api.model.PodcastTO
import se.synenia.prenlyapi.api.model.TemplateResponseTO
import se.synenia.prenlyapi.api.model.TitleTransferListTO
import se.synenia.prenlyapi.api.model.TransferredFavoritesTO
import se.synenia.prenlyapi.api.model.appconfig.CustomStringTO
import se.synenia.prenlyapi.api.model.audio.ArticleAudioTO
import se.synenia.prenlyapi.api.model.device.PushRegistrationSettingsTO
import se.synenia.prenlyapi.api.model.startpage.StartPageArticleDataTO
import java.util.Locale

/*
 * The content API's transfer objects mapped to the domain models.
 */

fun MediaTO.toMedia() = Media(checksum, thumbnailUrl, thumbnailUrlFingerprint, url, urlFingerprint, type, size, focusX, focusY)

/**
 * The API's id is carried as oldId beside uid. A null thumbnail stays null rather than becoming an
 * empty Media.
 */
fun IssueTO.toIssueInfo() = IssueInfo(
    _titleId = titleId,
    name = name,
    uid = uid,
    oldId = id,
    lastModified = lastModified,
    publicationDate = publicationDate,
    articleCount = articleCount,
    thumbnail = thumbnail?.toMedia(),
    slug = slug,
    parts = parts.map {
        // Part fields go by position; a null part name becomes "", so every IssuePart gets a
        // non-null name.
        IssuePart(it.id, it.name ?: "", it.thumbnail?.toMedia(), it.firstSpreadId, it.firstArticleId, it.firstSpreadNumber)
    },
    _mainIssues = mainIssues.map { it.toInsertIssue() },
    insertIssues = insertIssues.map { it.toInsertIssue() },
)

/**
 * Private, and called only for the main and insert issue lists above; a null thumbnail stays null
 * here too.
 */
private fun IssueTO.InsertIssueTO.toInsertIssue() = InsertIssue(titleId, issueUid, name, publicationDate, thumbnail?.toMedia())

/**
 * Keeps the server's order and length; totalCount is not read here, only in
 * toIssueCollectionResult.
 */
fun IssueListTO.toIssueInfoList(): List<IssueInfo> = issues.map { it.toIssueInfo() }

/**
 * A non-positive total from the server falls back to the count of mapped issues.
 */
fun IssueListTO.toIssueCollectionResult(): IssueCollectionResult {
    val list = toIssueInfoList()
    // For example, totalCount 0 with 3 mapped issues gives a total of 3, while totalCount 120 with
    // 20 issues keeps 120.
    return IssueCollectionResult(list, if (totalCount > 0) totalCount else list.size)
}

/**
 * Null title entries are dropped; every title is mapped by id.
 */
fun AvailableTitlesListResponseTO.toTitles(): List<Title> = titles.filterNotNull().map {
    // Fields are named to match Title, so sortorder becomes sortOrder and locale becomes
    // localeIdentifier. The thumbnail is always mapped to Media, the logo may stay null, and both
    // sharing flags go into a new TitleSharing.
    Title(
        id = it.id,
        name = it.name,
        localeIdentifier = it.locale,
        defaultTemplateId = it.defaultTemplateId,
        type = it.type,
        slug = it.slug,
        description = it.description,
        sortOrder = it.sortorder,
        isUserSearchable = it.isUserSearchable,
        preselectedInArchive = it.isPreselectedInArchive,
        preselectedInAutomaticDownloads = it.isPreselectedInAutomaticDownloads,
        isVisibleInArchive = it.isVisibleInArchive,
        isUserPreferredOption = it.isUserPreferredOption,
        isVisibleInAutomaticDownloads = it.isVisibleInAutomaticDownloads,
        isEnabledInTitlePages = it.isEnabledInTitlePages,
        relativePath = it.relativePath,
        thumbnail = it.thumbnail.toMedia(),
        logo = it.logo?.toMedia(),
        sharing = TitleSharing(it.sharing.articleSharingEnabled, it.sharing.spreadSharingEnabled),
    )
}

/**
 * Only "word" boxes carry their text; every box starts shown. The total passes through unchanged.
 */
fun ArchiveSearchResultTO.toArchiveSearchResult(): ArchiveSearchResult = ArchiveSearchResult(
    searchResults.filterNotNull().map { entry ->
        ArchiveSearchEntry(
            entry.description,
            entry.excerpt,
            entry.headline,
            entry.type,
            entry.issue?.let { SearchIssue(it.id, it.publicationDate, it.defaultView) },
            entry.section?.let { SearchSection(it.id, it.name) },
            entry.replica?.let { SearchReplica(it.spreadId, it.spreadNo, it.pageNo) },
            entry.article?.let { SearchArticle(it.id, it.articleVersionId, it.spreadNo, it.pageNo, it.authors) },
            entry.title?.let { SearchTitle(it.id, it.name) },
            entry.hitBoxes.map { box ->
                val type = if (box.type?.lowercase(Locale.ENGLISH) == "word") {
                    // The type is lowercased with Locale.ENGLISH, so "Word" and "WORD" match
                    // whatever the device's default locale is. A word box without text gets "".
                    ReplicaPageBoxType.SearchWord(box.word ?: "")
                } else {
                    // A null type or any other type gives Unknown, and the box keeps its geometry.
                    ReplicaPageBoxType.Unknown
                }
                // Coordinates pass through unchanged.
                ReplicaPageBox(box.left, box.top, box.width, box.height, type, visibility = ReplicaPageBox.Visibility.Show)
            },
            entry.media?.let { Media(it.checksum, it.thumbnailUrl, it.thumbnailUrlFingerprint, it.url, it.urlFingerprint) },
        )
    },
    totalCount
)

/**
 * A teaser without a page number gets page 0. Teasers keep the server's order.
 */
fun IssueMetaDataResponseTO.toIssueMetaData() = IssueMetaData(
    teasers.map { Teaser(it.articleId, it.headline, it.excerpt, it.pageNo ?: 0, it.media?.toMedia()) },
    issueLabel,
    articleCount,
    issueDescription
)

fun TemplateResponseTO.toTemplateInfoList(titleId: Int): List<TemplateInfo> = templates.map {
    // A missing checksum becomes "" and a missing lastModified becomes DateTime(0), the epoch. The
    // caller's titleId is set on every template.
    TemplateInfo(it.id, it.name, it.checksum ?: "", it.lastModified ?: org.joda.time.DateTime(0), titleId)
}

/**
 * The caller's titleId wraps the whole list, while each ad keeps its own titleId; a missing ad
 * name becomes "".
 */
fun InterstitialAdsResponseTO.toTitleInterstitialAd(titleId: Int) = TitleInterstitialAd(
    titleId,
    ads.map { InterstitialAd(it.id, it.name ?: "", it.pages, it.parts, it.titleId, it.scriptPortrait, it.scriptLandscape) }
)

/**
 * Issue fields are copied once for the whole component, and each article is mapped by position.
 */
fun StartPageArticleDataTO.toArticlesComponentData() = ArticlesComponentData(
    titleId,
    issueId,
    issueName,
    publicationDate,
    articles.map {
        // Only duration and file size are kept from an article's audio; an article without audio
        // gets null.
        StartPageArticle(
            it.id, it.titleId, it.issueId, it.headline, it.excerpt, it.pageNo, it.sectionName,
            it.thumbnail?.toMedia(),
            it.audio?.let { audio -> ArticleAudioInfo(audio.duration, audio.fileSize) }
        )
    }
)

/**
 * Positional: hash, fileSize, duration and url must follow ArticleAudio's constructor order.
 */
fun ArticleAudioTO.toArticleAudio() = ArticleAudio(hash, fileSize, duration, url)

/**
 * With no user the default User() is used, so the user is never null. A missing account id becomes
 * "", and missing favorites become an empty title list.
 */
fun MeTO.toMe() = Me(
    isLoggedIn,
    user?.let { User(it.accountId ?: "", it.firstname, it.lastname, it.email) } ?: User(),
    globalEventData,
    Favorites(favorites?.titleIds ?: emptyList())
)

/**
 * Previous and current title id lists are passed through as they are.
 */
fun TitleTransferListTO.toFavoriteTransferList() = FavoriteTransferList(previousTitleIds, currentTitleIds)

/**
 * By position: transferredTitleIds first, then titleIds.
 */
fun TransferredFavoritesTO.toTransferredFavorites() = TransferredFavorites(transferredTitleIds, titleIds)

/**
 * Silent push title ids become a Set, so duplicates from the server collapse; toTO turns them back
 * into a list.
 */
fun PushRegistrationSettingsTO.toPushRegistrationSettings() = PushRegistrationSettings(
    notify,
    token,
    topics.map { PushRegistrationSettings.Topic(it.id, it.name, it.subscribed) },
    silentPushTitleIds.toSet()
)

/**
 * The reverse of toPushRegistrationSettings. The set becomes a list in its iteration order, so
 * duplicates dropped on the way in do not come back.
 */
fun PushRegistrationSettings.toTO() = PushRegistrationSettingsTO(
    notify,
    token,
    topics.map { PushRegistrationSettingsTO.TopicTO(it.id, it.name, it.subscribed) },
    silentPushTitleIds.toList()
)

/**
 * "text", "url" and "html_text" strings; any other type is kept as UNKNOWN.
 */
fun Map<String, CustomStringTO>.toCustomContent(): Map<String, CustomContent> = mapValues { (_, string) ->
    val type = when (string.stringType) {
        "text" -> CustomContent.StringType.TEXT
        "url" -> CustomContent.StringType.URL
        "html_text" -> CustomContent.StringType.HTMLTEXT
        else -> CustomContent.StringType.UNKNOWN
    }
    // The raw string value is kept for every type, UNKNOWN included; mapValues keeps the keys and
    // their order.
    CustomContent(type, string.stringValue)
}

/**
 * A missing podcast title becomes ""; the other fields pass through by position.
 */
fun PodcastTO.toPodcast() = Podcast(
    id, slug, title ?: "", author, description, imageUrl, coverImageUrl, isPremium, showPremiumLabel, episodeCount
)

/**
 * The fifth argument is always null here. The image falls back to the podcast's cover image.
 * Without audio details, the episode's own duration is used with a file size of 0.
 */
fun PodcastEpisodeTO.toPodcastEpisode() = PodcastEpisode(
    slug, guid ?: "", title ?: "", description ?: "", null, imageUrl ?: podcastCoverImageUrl, episodeNumber,
    publicationDate, audio?.let { Audio(it.duration, it.fileSize) } ?: Audio(duration, 0), audioUrl,
    isPremium, showPremiumLabel
)

/**
 * A missing hash becomes "".
 */
fun PodcastEpisodeAudioTO.toPodcastEpisodeAudio() = PodcastEpisodeAudio(hash ?: "", fileSize, duration, url)

fun PodcastStartPageEpisodeResultTO.toStartPageEpisodes(): List<PodcastStartPageEpisode> = episodes.map {
    // Audio duration and size are always read from it.audio. Missing guid, channel title, title
    // and description become "".
    PodcastStartPageEpisode(
        it.slug, it.guid ?: "", it.channelSlug, it.channelTitle ?: "", it.coverImageUrl, it.title ?: "", it.description ?: "",
        it.category, it.publishDate, it.episodeNumber, it.isPremium, it.showPremiumLabel, Audio(it.audio.duration, it.audio.fileSize),
        it.audioUrl
    )
}
