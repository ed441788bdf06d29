package se.synenia.prenlyapi.api;

import java.util.List;

import se.synenia.prenlyapi.api.model.AvailableTitlesListResponseTO;
import se.synenia.prenlyapi.api.model.GetArticleTO;
import se.synenia.prenlyapi.api.model.InterstitialAdsResponseTO;
import se.synenia.prenlyapi.api.model.IssueListTO;
import se.synenia.prenlyapi.api.model.IssueMetaDataResponseTO;
import se.synenia.prenlyapi.api.model.PodcastEpisodeTO;
import se.synenia.prenlyapi.api.model.PodcastStartPageEpisodeResultTO;
import se.synenia.prenlyapi.api.model.PodcastTO;
import se.synenia.prenlyapi.api.model.TemplateResponseTO;
import se.synenia.prenlyapi.api.model.request.CommaSeparatedList;
import se.synenia.prenlyapi.api.model.request.Duration;
import se.synenia.prenlyapi.api.model.startpage.StartPageArticleDataTO;

import unnamed.GetRequest;
import unnamed.PathValue;
import unnamed.QueryValue;
import unnamed.RxStream;

/**
 * Endpoints called with the context token instead of the user token. Paths are relative to the
 * service base URL.
 */
public interface ContextTokenAwarePrenlyRestApi {

    @GetRequest("titles")
    RxStream<AvailableTitlesListResponseTO> getTitles(@QueryValue("user_preferred_title_id") Integer userPreferredTitleId);

    /**
     * CommaSeparatedList sends the ids as one comma-joined query value. Null Integer or String
     * arguments are typically left out of the query.
     */
    @GetRequest("issues/collection")
    RxStream<IssueListTO> getIssueCollection(
            @QueryValue("title_ids") CommaSeparatedList<Integer> titleIds,
            @QueryValue("limit") Integer limit,
            @QueryValue("offset") Integer offset,
            @QueryValue("from_date") String fromDate,
            @QueryValue("to_date") String toDate
    );

    @GetRequest("issues/{issueId}/articles")
    RxStream<GetArticleTO> getArticles(@PathValue("issueId") int issueId);

    /**
     * Issue ids are passed as strings here, while the other issue endpoints use int ids.
     */
    @GetRequest("titles/{titleId}/issues")
    RxStream<IssueListTO> getIssuesLatest(
            @PathValue("titleId") int titleId,
            @QueryValue("issue_ids") CommaSeparatedList<String> issueIds
    );

    @GetRequest("titles/{titleId}/issues/latest")
    RxStream<IssueListTO> getLatestIssues(@PathValue("titleId") int titleId, @QueryValue("limit") int limit);

    /**
     * Each Duration is an offset back in time. One issue list covers all the offsets in the
     * request.
     */
    @GetRequest("titles/{titleId}/issues/backflashes")
    RxStream<IssueListTO> getHistoricalIssues(
            @PathValue("titleId") int titleId,
            @QueryValue("duration_offsets") CommaSeparatedList<Duration> durations
    );

    /**
     * count_issues_per_title controls whether the day window is counted per title or across all
     * titles.
     */
    @GetRequest("issues/carousel")
    RxStream<IssueListTO> getCarouselIssues(
            @QueryValue("title_ids") CommaSeparatedList<Integer> titleIds,
            @QueryValue("number_of_days") int numberOfDays,
            @QueryValue("start_day") int startDay,
            @QueryValue("count_issues_per_title") boolean countIssuesPerTitle
    );

    /**
     * This takes a string issue id, unlike the int issueId on the articles endpoint.
     */
    @GetRequest("issues/{issueId}/meta")
    RxStream<IssueMetaDataResponseTO> getIssueMeta(@PathValue("issueId") String issueId);

    @GetRequest("titles/{titleId}/interstitial-ads")
    RxStream<InterstitialAdsResponseTO> getAllActiveAds(@PathValue("titleId") int titleId);

    //Podcast

    @GetRequest("podcasts/{podcastSlug}")
    RxStream<PodcastTO> getPodcast(@PathValue("podcastSlug") String podcastSlug);

    @GetRequest("podcasts")
    RxStream<List<PodcastTO>> getPodcasts();

    /**
     * Episodes are paged by offset and limit. For example, offset 20 with limit 10 asks for the
     * third page of ten.
     */
    @GetRequest("podcasts/{podcastSlug}/episodes")
    RxStream<List<PodcastEpisodeTO>> getPodcastEpisodes(@PathValue("podcastSlug") String podcastSlug,
            @QueryValue("offset") int offset,
            @QueryValue("limit") int limit);

    @GetRequest("podcasts/{podcastSlug}/episodes/{episodeSlug}")
    RxStream<PodcastEpisodeTO> getPodcastEpisode(@PathValue("podcastSlug") String podcastSlug, @PathValue("episodeSlug") String episodeSlug);

    @GetRequest("startpage-components/{componentId}/podcasts")
    RxStream<PodcastStartPageEpisodeResultTO> getStartPagePodcastEpisode(@PathValue("componentId") int componentId);

    @GetRequest("titles/{titleId}/templates")
    RxStream<TemplateResponseTO> getTemplate(@PathValue("titleId") int titleId,
            @QueryValue("template_names") CommaSeparatedList<String> templateNames);

    @GetRequest("startpage-components/{componentId}/articles")
    RxStream<StartPageArticleDataTO> getStartPageComponentArticles(@PathValue("componentId") int componentId);
}
