/*
 * Sends app analytics events to a Matomo tracker. Each event has a fixed category and action, its
 * name is the event kind, and its custom dimensions carry the event's fields. Every log method
 * turns its parameter object into a map keyed by dimension index and passes it to trackEvent.
 * trackEvent adds user id, tier and consent dimensions based on shared consent state, then queues
 * the event. setupConsent and setConsentReport change that state between calls, and configProvider
 * must be assigned before any event is tracked while consentGiven is true.
 */
package unnamed;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.matomo.sdk.Matomo;
import org.matomo.sdk.Tracker;
import org.matomo.sdk.TrackerBuilder;
import org.matomo.sdk.extra.TrackHelper;

import se.synenia.media.reader.reporting.Analytics$initReportersBasedOnConfig$1$statisticsModule$4;

public final class MatomoReporter implements Reporter {
    /**
     * Assigned from outside after construction and read only when consentGiven is true; if it is
     * still unset at that point, trackEvent throws an uninitialized-property exception.
     */
    public Analytics$initReportersBasedOnConfig$1$statisticsModule$4 configProvider;
    /**
     * Starts false, so until setupConsent sets it, events carry no user id and no tier dimension.
     */
    public boolean consentGiven;
    public final Tracker tracker;

    /**
     * Optional consent details; while it is null, trackEvent adds none of the consent dimensions
     * 21, 22, 23 or 26.
     */
    public ConsentReport consentReport;

    public MatomoReporter(Context context) {
        // Builds the tracker on the shared Matomo instance for this context, using the library's
        // default tracker setup for a fixed endpoint and site id.
        Tracker buildTracker = TrackerBuilder.createDefault("https://analytics.publisher.example/matomo.php", 16).build(Matomo.getInstance(context));
        Intrinsics.checkNotNullExpressionValue(buildTracker, "build(...)");
        this.tracker = buildTracker;
        // Queued events are sent automatically every 30 seconds, which is 30000 ms after the
        // conversion.
        buildTracker.setDispatchInterval(TimeUnit.SECONDS.toMillis(30L));
        // The tracker starts opted out, so nothing is sent until setupConsent clears the opt-out.
        buildTracker.setOptOut(true);
    }

    /**
     * Builds and queues one event. The caller's dimensions are applied first, then the
     * consent-dependent ones, then the event itself with eventAction as its name and value as an
     * optional number, which most callers pass as null.
     */
    public final void trackEvent(String eventAction, Map dimensions, Float value) {
        Object result;
        Logger logger2 = Logger2.INSTANCE;
        // debug log of the dimensions
        dimensions.toString();
        logger2.getClass();
        Logger.log(new Object[0]);
        String str = null;
        Tracker tracker2 = this.tracker;
        // With consent, the tracker carries the configured user id, which is written only when it
        // differs from the current one. Without consent, any earlier id is cleared, so an id set
        // under consent does not stay attached once consent is withdrawn.
        if (this.consentGiven) {
            ConfigProvider configProvider2 = this.configProvider;
            if (configProvider2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("configProvider");
                throw null;
            }
            String userId = configProvider2.getGlobalEventData().userId;
            if (!Intrinsics.areEqual(tracker2.getUserId(), userId)) {
                tracker2.setUserId(userId);
            }
        } else {
            tracker2.setUserId(null);
        }
        TrackHelper track = TrackHelper.track();
        // Keys must be Integer dimension indexes and values Strings; any other type fails these
        // casts with ClassCastException.
        for (Map.Entry entry : (Set<Map.Entry>) dimensions.entrySet()) {
            track.dimension(((Number) entry.getKey()).intValue(), (String) entry.getValue());
        }
        // Dimension 20 holds the tier and is added only with consent and only when the tier is
        // non-null.
        if (this.consentGiven) {
            ConfigProvider configProvider3 = this.configProvider;
            if (configProvider3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("configProvider");
                throw null;
            }
            String tier = configProvider3.getGlobalEventData().tier;
            if (tier != null) {
                track.dimension(20, tier);
            }
        }
        // Consent dimensions do not depend on consentGiven; they are sent whenever a report has
        // been set.
        ConsentReport consentReport2 = this.consentReport;
        if (consentReport2 != null) {
            Map services = consentReport2.services;
            // A null or empty services map adds no dimension 26.
            if (services != null && !services.isEmpty()) {
                try {
                    Map linkedHashMap = new LinkedHashMap(MapUtils.mapCapacity(services.size()));
                    for (Map.Entry entry2 : (Set<Map.Entry>) services.entrySet()) {
                        // Each service flag goes through ValueFormatter.format, so a services map
                        // of {a: true, b: false} becomes a JSON object with keys a and b and their
                        // formatted values.
                        linkedHashMap.put(entry2.getKey(), ValueFormatter.format((Boolean) entry2.getValue()));
                    }
                    result = new JSONObject(linkedHashMap).toString();
                } catch (Throwable th) {
                    result = ResultKt.createFailure(th);
                }
                // Any exception while building the JSON leaves str null, so dimension 26 is
                // skipped and the event is still sent.
                if (!(result instanceof Result.Failure)) {
                    str = (String) result;
                }
                String str3 = str;
                if (str3 != null) {
                    Logger logger4 = Logger2.INSTANCE;
                    "Add consent services value: ".concat(str3);
                    logger4.getClass();
                    Logger.log(new Object[0]);
                    track.dimension(26, str3);
                }
            }
            PurposeConsents purposes = consentReport2.purposes;
            // The three purpose flags become dimensions 22 (statistics), 21 (functional) and 23
            // (marketing), each formatted by ValueFormatter.format.
            if (purposes != null) {
                Logger logger5 = Logger2.INSTANCE;
                purposes.toString();
                logger5.getClass();
                Logger.log(new Object[0]);
                track.dimension(22, ValueFormatter.format(purposes.statistics));
                track.dimension(21, ValueFormatter.format(purposes.functional));
                track.dimension(23, ValueFormatter.format(purposes.marketing));
            }
        }
        // Category and action are the same for every event kind; only the name and value change.
        // with(tracker2) queues the event for the next dispatch.
        track.event("prenly-event", "interaction").name(eventAction).value(value).with(tracker2);
    }

    @Override
    public final void dispatch() {
        // Sends queued events now instead of waiting for the 30-second interval set in the
        // constructor.
        this.tracker.dispatch();
    }

    @Override
    public final void logAppOpen(AppOpenParams appOpenParams) {
        Intrinsics.checkNotNullParameter(appOpenParams, "appOpenParams");
        // The only dimension is 15, holding the formatted open source.
        trackEvent("prenly_app_open", MapUtils.mapOf(new Dimension(15, ValueFormatter.format(appOpenParams.source))), null);
    }

    @Override
    public final void logArticleAudioStart(ArticleAudioStartParams articleAudioStartParams) {
        Intrinsics.checkNotNullParameter(articleAudioStartParams, "articleAudioStartParams");
        Dimension dimension = new Dimension(3, articleAudioStartParams.titleId);
        Dimension dimension2 = new Dimension(2, articleAudioStartParams.articleId);
        Dimension dimension3 = new Dimension(6, articleAudioStartParams.articleType);
        Dimension dimension4 = new Dimension(4, articleAudioStartParams.articleLanguage);
        Dimension dimension5 = new Dimension(5, articleAudioStartParams.articleSlug);
        Dimension dimension6 = new Dimension(10, articleAudioStartParams.articleTitle);
        // A null author becomes an empty string, so dimension 11 is always present. Playback
        // position and duration are sent as decimal strings in 32 and 34.
        Dimension dimension7 = new Dimension(11, articleAudioStartParams.articleAuthor == null ? "" : articleAudioStartParams.articleAuthor);
        Dimension[] dimensionArr = {dimension, dimension2, dimension3, dimension4, dimension5, dimension6, dimension7, new Dimension(9, articleAudioStartParams.publicationId), new Dimension(32, String.valueOf(articleAudioStartParams.playbackPosition)), new Dimension(34, String.valueOf(articleAudioStartParams.audioDuration))};
        trackEvent("article_audio_start", MapUtils.mapOfPairs(dimensionArr), null);
    }

    @Override
    public final void logArticleAudioStop(ArticleAudioStopParams articleAudioStopParams) {
        Intrinsics.checkNotNullParameter(articleAudioStopParams, "articleAudioStopParams");
        Dimension dimension = new Dimension(3, articleAudioStopParams.titleId);
        Dimension dimension2 = new Dimension(2, articleAudioStopParams.articleId);
        Dimension dimension3 = new Dimension(6, articleAudioStopParams.articleType);
        Dimension dimension4 = new Dimension(4, articleAudioStopParams.articleLanguage);
        Dimension dimension5 = new Dimension(5, articleAudioStopParams.articleSlug);
        Dimension dimension6 = new Dimension(10, articleAudioStopParams.articleTitle);
        Dimension dimension7 = new Dimension(11, articleAudioStopParams.articleAuthor == null ? "" : articleAudioStopParams.articleAuthor);
        // Uses the same dimensions as the start event, plus 35 for the amount of audio played.
        Dimension[] dimensionArr = {dimension, dimension2, dimension3, dimension4, dimension5, dimension6, dimension7, new Dimension(9, articleAudioStopParams.publicationId), new Dimension(32, String.valueOf(articleAudioStopParams.playbackPosition)), new Dimension(34, String.valueOf(articleAudioStopParams.audioDuration)), new Dimension(35, String.valueOf(articleAudioStopParams.audioPlayed))};
        trackEvent("article_audio_stop", MapUtils.mapOfPairs(dimensionArr), null);
    }

    @Override
    public final void logArticleOpen(ArticleOpenParams articleOpenParams) {
        Intrinsics.checkNotNullParameter(articleOpenParams, "articleOpenParams");
        // The eight fixed dimensions come from this array. Author (11) and category (14) are added
        // afterwards through putIfNotNull, apart from this array.
        Dimension[] dimensionArr = {new Dimension(10, articleOpenParams.articleTitle), new Dimension(9, articleOpenParams.publicationId), new Dimension(5, articleOpenParams.articleSlug), new Dimension(4, articleOpenParams.articleLanguage), new Dimension(6, articleOpenParams.articleType), new Dimension(13, articleOpenParams.articleSection), new Dimension(3, articleOpenParams.titleId), new Dimension(2, articleOpenParams.articleId)};
        LinkedHashMap mapOf = new LinkedHashMap(MapUtils.mapCapacity(8));
        MapUtils.putAll(mapOf, dimensionArr);
        ValueFormatter.putIfNotNull(mapOf, 11, articleOpenParams.articleAuthor);
        ValueFormatter.putIfNotNull(mapOf, 14, articleOpenParams.articleCategory);
        trackEvent("article_open", mapOf, null);
    }

    @Override
    public final void logArticleView(ArticleViewParams articleViewParams) {
        Intrinsics.checkNotNullParameter(articleViewParams, "articleViewParams");
        ParamsBuilder paramsBuilder = new ParamsBuilder();
        paramsBuilder.put(10, articleViewParams.articleTitle);
        // Here the author uses index 12 and the editor 11, while the other article events put the
        // author in 11; the category uses 33 instead of 14.
        ValueFormatter.putIfNotNull(paramsBuilder, 12, articleViewParams.articleAuthor);
        ValueFormatter.putIfNotNull(paramsBuilder, 11, articleViewParams.articleEditor);
        paramsBuilder.put(9, articleViewParams.publicationId);
        ValueFormatter.putIfNotNull(paramsBuilder, 33, articleViewParams.articleCategory);
        paramsBuilder.put(13, articleViewParams.articleSection);
        // readTime is sent twice: as dimension 31 and as the event value, so a readTime of 45
        // gives dimension "45" and value 45.0.
        int readTime = articleViewParams.readTime;
        paramsBuilder.put(31, String.valueOf(readTime));
        paramsBuilder.put(2, articleViewParams.articleId);
        paramsBuilder.put(3, articleViewParams.titleId);
        paramsBuilder.put(6, articleViewParams.articleType);
        paramsBuilder.put(4, articleViewParams.articleLanguage);
        paramsBuilder.put(5, articleViewParams.articleSlug);
        trackEvent("article_view", paramsBuilder.build(), Float.valueOf((float) readTime));
    }

    @Override
    public final void logBannerClick(BannerClickParams bannerClickParams) {
        Intrinsics.checkNotNullParameter(bannerClickParams, "bannerClickParams");
        trackEvent("banner_click", MapUtils.mapOf(new Dimension(24, bannerClickParams.bannerId), new Dimension(14, bannerClickParams.bannerUrl)), null);
    }

    @Override
    public final void logExternalAudioStart(ExternalAudioStartParams externalAudioStartParams) {
        Intrinsics.checkNotNullParameter(externalAudioStartParams, "externalAudioStartParams");
        // External audio uses 36 for the id and 37 for the url, plus position and duration as
        // strings in 32 and 34.
        Map mapOfPairs = MapUtils.mapOfPairs(new Dimension(36, externalAudioStartParams.externalAudioId), new Dimension(37, externalAudioStartParams.externalAudioUrl), new Dimension(32, String.valueOf(externalAudioStartParams.playbackPosition)), new Dimension(34, String.valueOf(externalAudioStartParams.audioDuration)));
        trackEvent("external_audio_start", mapOfPairs, null);
    }

    @Override
    public final void logExternalAudioStop(ExternalAudioStopParams externalAudioStopParams) {
        Intrinsics.checkNotNullParameter(externalAudioStopParams, "externalAudioStopParams");
        // Adds 35 for the amount played to the start event's dimensions.
        Map mapOfPairs = MapUtils.mapOfPairs(new Dimension(36, externalAudioStopParams.externalAudioId), new Dimension(37, externalAudioStopParams.externalAudioUrl), new Dimension(32, String.valueOf(externalAudioStopParams.playbackPosition)), new Dimension(34, String.valueOf(externalAudioStopParams.audioDuration)), new Dimension(34, String.valueOf(externalAudioStopParams.audioDuration)), new Dimension(35, String.valueOf(externalAudioStopParams.audioPlayed)));
        trackEvent("external_audio_stop", mapOfPairs, null);
    }

    @Override
    public final void logFavoriteAdded(FavoriteChangedParams favoriteChangedParams) {
        Intrinsics.checkNotNullParameter(favoriteChangedParams, "favoriteChangedParams");
        // The title name goes in dimension 2 and the title id in 3, the same layout as title_open.
        Map mapOf = MapUtils.mapOf(new Dimension(2, favoriteChangedParams.titleName), new Dimension(3, favoriteChangedParams.titleId));
        trackEvent("favorite_title_add", mapOf, null);
    }

    @Override
    public final void logFavoriteRemoved(FavoriteChangedParams favoriteChangedParams) {
        Intrinsics.checkNotNullParameter(favoriteChangedParams, "favoriteChangedParams");
        Map mapOf = MapUtils.mapOf(new Dimension(2, favoriteChangedParams.titleName), new Dimension(3, favoriteChangedParams.titleId));
        trackEvent("favorite_title_remove", mapOf, null);
    }

    @Override
    public final void logPodcastEpisodeStart(PodcastEpisodeStartParams podcastEpisodeStartParams) {
        Intrinsics.checkNotNullParameter(podcastEpisodeStartParams, "podcastEpisodeStartParams");
        // Podcast events use 27 to 30 for channel and episode fields and reuse 6 for the
        // publication date.
        Map mapOfPairs = MapUtils.mapOfPairs(new Dimension(27, podcastEpisodeStartParams.channelTitle), new Dimension(29, podcastEpisodeStartParams.episodeTitle), new Dimension(30, podcastEpisodeStartParams.episodeEntityId), new Dimension(28, podcastEpisodeStartParams.channelSlug), new Dimension(6, podcastEpisodeStartParams.publicationDate), new Dimension(32, String.valueOf(podcastEpisodeStartParams.playbackPosition)), new Dimension(34, String.valueOf(podcastEpisodeStartParams.audioDuration)));
        trackEvent("podcast_episode_start", mapOfPairs, null);
    }

    @Override
    public final void logPodcastEpisodeStop(PodcastEpisodeStopParams podcastEpisodeStopParams) {
        Intrinsics.checkNotNullParameter(podcastEpisodeStopParams, "podcastEpisodeStopParams");
        // Dimension 35 here carries the end playback position rather than an amount played.
        Map mapOfPairs = MapUtils.mapOfPairs(new Dimension(27, podcastEpisodeStopParams.channelTitle), new Dimension(29, podcastEpisodeStopParams.episodeTitle), new Dimension(30, podcastEpisodeStopParams.episodeEntityId), new Dimension(28, podcastEpisodeStopParams.channelSlug), new Dimension(6, podcastEpisodeStopParams.publicationDate), new Dimension(32, String.valueOf(podcastEpisodeStopParams.playbackPosition)), new Dimension(34, String.valueOf(podcastEpisodeStopParams.audioDuration)), new Dimension(35, String.valueOf(podcastEpisodeStopParams.playbackPositionEnd)));
        trackEvent("podcast_episode_stop", mapOfPairs, null);
    }

    @Override
    public final void logPublicationOpen(PublicationOpenParams publicationOpenParams) {
        Intrinsics.checkNotNullParameter(publicationOpenParams, "publicationOpenParams");
        // Publication fields use indexes 2 to 6, assigned differently from the article events.
        Map mapOf = MapUtils.mapOf(new Dimension(4, publicationOpenParams.publicationId), new Dimension(5, publicationOpenParams.publicationSlug), new Dimension(6, publicationOpenParams.publicationTitle), new Dimension(2, publicationOpenParams.publicationLanguage), new Dimension(3, publicationOpenParams.publicationType));
        trackEvent("publication_open", mapOf, null);
    }

    @Override
    public final void logPushNotificationOpen(PushNotificationOpenParams pushNotificationOpenParams) {
        Intrinsics.checkNotNullParameter(pushNotificationOpenParams, "pushNotificationOpenParams");
        ParamsBuilder paramsBuilder = new ParamsBuilder();
        paramsBuilder.put(16, pushNotificationOpenParams.notificationId);
        paramsBuilder.put(17, pushNotificationOpenParams.notificationType);
        ValueFormatter.putIfNotNull(paramsBuilder, 18, pushNotificationOpenParams.notificationCampaign);
        // Dimension 19 carries the progress value as computed by NumberUtils.toPercent with 100.
        paramsBuilder.put(19, NumberUtils.toPercent(100, pushNotificationOpenParams.notificationProgress));
        trackEvent("prenly_push_notification_open", paramsBuilder.build(), null);
    }

    @Override
    public final void logReplicaBoxLinkClick(ReplicaBoxLinkClickParams replicaBoxLinkClickParams) {
        Intrinsics.checkNotNullParameter(replicaBoxLinkClickParams, "replicaBoxLinkClickParams");
        ParamsBuilder paramsBuilder = new ParamsBuilder();
        paramsBuilder.put(14, replicaBoxLinkClickParams.boxId);
        ValueFormatter.putIfNotNull(paramsBuilder, 25, replicaBoxLinkClickParams.boxLinkUrl);
        paramsBuilder.put(2, replicaBoxLinkClickParams.articleId);
        paramsBuilder.put(3, replicaBoxLinkClickParams.titleId);
        paramsBuilder.put(6, replicaBoxLinkClickParams.articleType);
        paramsBuilder.put(4, replicaBoxLinkClickParams.articleLanguage);
        paramsBuilder.put(5, replicaBoxLinkClickParams.articleSlug);
        // The page number is sent as a decimal string in dimension 7.
        paramsBuilder.put(7, String.valueOf(replicaBoxLinkClickParams.pageNumber));
        trackEvent("replica_box_link_click", paramsBuilder.build(), null);
    }

    @Override
    public final void logReplicaBoxLinkView(ReplicaBoxLinkViewParams replicaBoxLinkViewParams) {
        Intrinsics.checkNotNullParameter(replicaBoxLinkViewParams, "replicaBoxLinkViewParams");
        ParamsBuilder paramsBuilder = new ParamsBuilder();
        // Uses the same dimension layout as the box link click, differing only in the event name.
        paramsBuilder.put(14, replicaBoxLinkViewParams.boxId);
        ValueFormatter.putIfNotNull(paramsBuilder, 25, replicaBoxLinkViewParams.boxLinkUrl);
        paramsBuilder.put(2, replicaBoxLinkViewParams.articleId);
        paramsBuilder.put(3, replicaBoxLinkViewParams.titleId);
        paramsBuilder.put(6, replicaBoxLinkViewParams.articleType);
        paramsBuilder.put(4, replicaBoxLinkViewParams.articleLanguage);
        paramsBuilder.put(5, replicaBoxLinkViewParams.articleSlug);
        paramsBuilder.put(7, String.valueOf(replicaBoxLinkViewParams.pageNumber));
        trackEvent("replica_box_link_view", paramsBuilder.build(), null);
    }

    @Override
    public final void logReplicaPageOpen(ReplicaPageOpenParams replicaPageOpenParams) {
        Intrinsics.checkNotNullParameter(replicaPageOpenParams, "replicaPageOpenParams");
        Map mapOfPairs = MapUtils.mapOfPairs(new Dimension(3, replicaPageOpenParams.titleId), new Dimension(2, replicaPageOpenParams.articleId), new Dimension(5, replicaPageOpenParams.articleSlug), new Dimension(4, replicaPageOpenParams.articleLanguage), new Dimension(7, String.valueOf(replicaPageOpenParams.pageNumber)), new Dimension(6, replicaPageOpenParams.articleType));
        trackEvent("replica_page_open", mapOfPairs, null);
    }

    @Override
    public final void logReplicaPagesView(ReplicaPagesViewParams replicaPagesViewParams) {
        Intrinsics.checkNotNullParameter(replicaPagesViewParams, "replicaPagesViewParams");
        int pageCount = replicaPagesViewParams.pageCount;
        ParamsBuilder paramsBuilder = new ParamsBuilder();
        // replicaDetail (39) goes through putIfNotNull, while a null category is sent as an empty
        // string in 33, so 33 is always present.
        ValueFormatter.putIfNotNull(paramsBuilder, 39, replicaPagesViewParams.replicaDetail);
        paramsBuilder.put(6, replicaPagesViewParams.articleType);
        paramsBuilder.put(4, replicaPagesViewParams.articleLanguage);
        paramsBuilder.put(5, replicaPagesViewParams.articleSlug);
        paramsBuilder.put(8, replicaPagesViewParams.articleVersion);
        String articleCategory2 = replicaPagesViewParams.articleCategory;
        paramsBuilder.put(33, articleCategory2 == null ? "" : articleCategory2);
        // pageCount is sent both as dimension 31 and as the event value.
        paramsBuilder.put(31, String.valueOf(pageCount));
        paramsBuilder.put(2, replicaPagesViewParams.articleId);
        paramsBuilder.put(3, replicaPagesViewParams.titleId);
        trackEvent("replica_pages_view", paramsBuilder.build(), Float.valueOf((float) pageCount));
    }

    @Override
    public final void logTitleOpen(TitleOpenParams titleOpenParams) {
        Intrinsics.checkNotNullParameter(titleOpenParams, "titleOpenParams");
        Map mapOf = MapUtils.mapOf(new Dimension(2, titleOpenParams.titleName), new Dimension(3, titleOpenParams.titleId));
        trackEvent("title_open", mapOf, null);
    }

    @Override
    public final void logTitlesOverviewOpen(TitlesOverviewOpenParams titlesOverviewOpenParams) {
        Intrinsics.checkNotNullParameter(titlesOverviewOpenParams, "titlesOverviewOpenParams");
        // No dimensions are sent; the parameter object is only checked for null.
        trackEvent("titles_overview_open", Maps.EMPTY, null);
    }

    @Override
    public final void setConsentReport(ConsentReport consentReport2) {
        // Takes effect from the next trackEvent; passing null removes all consent dimensions from
        // later events.
        this.consentReport = consentReport2;
    }

    @Override
    public final void setupConsent(boolean anacondaDefaultConsent, boolean consentGiven) {
        // Opt-out follows the first flag and decides whether anything is sent; the second flag
        // controls only the user id and tier. For example, (true, false) sends events without a
        // user id or tier.
        this.tracker.setOptOut(!anacondaDefaultConsent);
        this.consentGiven = consentGiven;
    }
}
