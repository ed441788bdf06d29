/*
 * Declares Retrofit GET endpoints for titles, issues, articles, ads, podcasts, templates and
 * start-page components. Each call returns an RxJava Observable, and the HTTP request is made when
 * that Observable is subscribed. Paths are relative to the base URL of the Retrofit instance that
 * creates the interface. Multi-value filters use CommaSeparatedList, so their query text depends
 * on how that type is converted to a string.
 */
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

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import io.reactivex.rxjava3.core.Observable;

public interface ContextTokenAwarePrenlyRestApi {

    /**
     * A null userPreferredTitleId leaves the parameter out of the URL, because Retrofit skips null
     * query values.
     */
    @GET("titles")
    Observable<AvailableTitlesListResponseTO> getTitles(@Query("user_preferred_title_id") Integer userPreferredTitleId);

    /**
     * The boxed Integer and String parameters may be null, which omits limit, offset, or either
     * date bound from the request.
     */
    @GET("issues/collection")
    Observable<IssueListTO> getIssueCollection(
            @Query("title_ids") CommaSeparatedList<Integer> titleIds,
            @Query("limit") Integer limit,
            @Query("offset") Integer offset,
            @Query("from_date") String fromDate,
            @Query("to_date") String toDate
    );

    /**
     * issueId is an int here but a String in getIssueMeta. In both cases the path segment is the
     * value's text form.
     */
    @GET("issues/{issueId}/articles")
    Observable<GetArticleTO> getArticles(@Path("issueId") int issueId);

    /**
     * Issue ids are strings here, joined into one issue_ids value, while title ids elsewhere are
     * integers.
     */
    @GET("titles/{titleId}/issues")
    Observable<IssueListTO> getIssuesLatest(
            @Path("titleId") int titleId,
            @Query("issue_ids") CommaSeparatedList<String> issueIds
    );

    /**
     * limit is a primitive int, so it is always sent, and 0 is sent as is.
     */
    @GET("titles/{titleId}/issues/latest")
    Observable<IssueListTO> getLatestIssues(@Path("titleId") int titleId, @Query("limit") int limit);

    /**
     * The durations are joined by CommaSeparatedList into a single duration_offsets value.
     */
    @GET("titles/{titleId}/issues/backflashes")
    Observable<IssueListTO> getHistoricalIssues(
            @Path("titleId") int titleId,
            @Query("duration_offsets") CommaSeparatedList<Duration> durations
    );

    /**
     * None of these parameters can be null-omitted. countIssuesPerTitle is sent as the text true
     * or false.
     */
    @GET("issues/carousel")
    Observable<IssueListTO> getCarouselIssues(
            @Query("title_ids") CommaSeparatedList<Integer> titleIds,
            @Query("number_of_days") int numberOfDays,
            @Query("start_day") int startDay,
            @Query("count_issues_per_title") boolean countIssuesPerTitle
    );

    @GET("issues/{issueId}/meta")
    Observable<IssueMetaDataResponseTO> getIssueMeta(@Path("issueId") String issueId);

    @GET("titles/{titleId}/interstitial-ads")
    Observable<InterstitialAdsResponseTO> getAllActiveAds(@Path("titleId") int titleId);

    //Podcast

    @GET("podcasts/{podcastSlug}")
    Observable<PodcastTO> getPodcast(@Path("podcastSlug") String podcastSlug);

    /**
     * Emits the whole podcast list as one item.
     */
    @GET("podcasts")
    Observable<List<PodcastTO>> getPodcasts();

    /**
     * Pages through episodes with offset and limit, and both are always sent.
     */
    @GET("podcasts/{podcastSlug}/episodes")
    Observable<List<PodcastEpisodeTO>> getPodcastEpisodes(@Path("podcastSlug") String podcastSlug,
            @Query("offset") int offset,
            @Query("limit") int limit);

    /**
     * Both slugs are path segments, and Retrofit URL-encodes them by default.
     */
    @GET("podcasts/{podcastSlug}/episodes/{episodeSlug}")
    Observable<PodcastEpisodeTO> getPodcastEpisode(@Path("podcastSlug") String podcastSlug, @Path("episodeSlug") String episodeSlug);

    @GET("startpage-components/{componentId}/podcasts")
    Observable<PodcastStartPageEpisodeResultTO> getStartPagePodcastEpisode(@Path("componentId") int componentId);

    /**
     * template_names is sent as one comma-joined value, so several templates come back in a single
     * response.
     */
    @GET("titles/{titleId}/templates")
    Observable<TemplateResponseTO> getTemplate(@Path("titleId") int titleId,
            @Query("template_names") CommaSeparatedList<String> templateNames);

    /**
     * Uses the same start-page component path as getStartPagePodcastEpisode, but with an articles
     * suffix.
     */
    @GET("startpage-components/{componentId}/articles")
    Observable<StartPageArticleDataTO> getStartPageComponentArticles(@Path("componentId") int componentId);
}
