/*
 * Declares the Retrofit endpoints for search, access checks, configuration, favorites,
 * authentication, context tokens, audio, user info, custom strings, push settings, issue
 * documents, bundles, sharing, support and purchase validation. The return type follows the need:
 * Observable for result streams, Single for one response, and Completable where only success or
 * failure matters. Some methods carry ExcludeUserAuth. Issue and bundle calls send
 * HEADER_BACKGROUND_CALL as a boolean header.
 */
package se.synenia.prenlyapi.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;

import se.synenia.prenlyapi.api.model.ArchiveSearchResultTO;
import se.synenia.prenlyapi.api.model.ContextTokenTO;
import se.synenia.prenlyapi.api.model.MeTO;
import se.synenia.prenlyapi.api.model.PodcastEpisodeAudioTO;
import se.synenia.prenlyapi.api.model.TitleTransferListTO;
import se.synenia.prenlyapi.api.model.TransferredFavoritesTO;
import se.synenia.prenlyapi.api.model.appconfig.AppConfigurationTO;
import se.synenia.prenlyapi.api.model.appconfig.CustomStringTO;
import se.synenia.prenlyapi.api.model.audio.ArticleAudioTO;
import se.synenia.prenlyapi.api.model.authentication.AuthenticateAccessTokenResponseTO;
import se.synenia.prenlyapi.api.model.device.PushRegistrationSettingsTO;
import se.synenia.prenlyapi.api.model.request.CommaSeparatedList;

import retrofit2.http.DELETE;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Field;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Path;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Body;
import retrofit2.http.Header;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.Observable;

public interface PrenlyRestApi {

    /**
     * Tells the server whether the user is waiting for the call or it runs in the background.
     */
    String HEADER_BACKGROUND_CALL = "X-Prenly-Background-Call";

    /**
     * RUNTIME retention with a METHOD target keeps this marker readable by reflection on the
     * interface methods below.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface ExcludeUserAuth {
    }

    /**
     * limit and offset are primitives and are always sent. title_ids, search_text and the dates
     * may be null, which omits them.
     */
    @GET("issues/search")
    Observable<ArchiveSearchResultTO> getSearchIssues(
            @Query("title_ids") CommaSeparatedList<Integer> titleIds,
            @Query("search_text") String searchText,
            @Query("from_date") String fromDate,
            @Query("to_date") String toDate,
            @Query("limit") int limit,
            @Query("offset") int offset
    );

    /**
     * With RxJava's Retrofit adapter, a non-2xx status becomes an error, so the outcome is only
     * whether access was granted.
     */
    @GET("issues/{issueId}/check-access")
    Completable checkAccess(@Path("issueId") String issueId);

    /**
     * Every entry in headerParams is added as a request header. The method carries
     * ExcludeUserAuth.
     */
    @ExcludeUserAuth
    @GET("configuration")
    Observable<AppConfigurationTO> getAppConfiguration(@HeaderMap Map<String, String> headerParams);

    /**
     * Uses the same path as removeFavorite: PUT adds the favorite and DELETE removes it.
     */
    @PUT("titles/{title_id}/favorite")
    Completable addFavorite(
            @Path("title_id") int titleId
    );

    @DELETE("titles/{title_id}/favorite")
    Completable removeFavorite(
            @Path("title_id") int titleId
    );

    //Authentication

    @ExcludeUserAuth
    @FormUrlEncoded
    @POST("authentications/username")
    Observable<AuthenticateAccessTokenResponseTO> authenticateUsername(
            @Field("username") String username,
            @Field(value = "password") String password,
            @Field("ask_polite") Boolean askPolite
    );

    /**
     * Form-encoded like the username call. It sends the authorization code together with a
     * redirect URI as form fields.
     */
    @ExcludeUserAuth
    @FormUrlEncoded
    @POST("authentications/authorization-code")
    Observable<AuthenticateAccessTokenResponseTO> authenticateAuthorizationCode(
            @Field("authorization_code") String authorizationCode,
            @Field("redirect_uri") String redirectUrl
    );

    /**
     * A GET on the same path that logout deletes. Only success or failure is reported.
     */
    @GET("authentications")
    Completable authenticateToken();

    @DELETE("authentications")
    Completable logout();

    /**
     * ContextTokenFetcher calls this and stores the returned token with its expiry, computed from
     * expiresInSeconds.
     */
    @GET("context-token")
    Observable<ContextTokenTO> getContextToken();

    //Articles

    @GET("issues/{issue_uid}/articles/{article_id}/audio")
    Observable<ArticleAudioTO> getArticleAudio(@Path("issue_uid") String issueId, @Path("article_id") int articleId);

    //Podcasts

    @GET("podcasts/{podcastSlug}/episodes/{episodeSlug}/audio")
    Observable<PodcastEpisodeAudioTO> getPodcastEpisodeAudio(@Path("podcastSlug") String podcastSlug, @Path("episodeSlug") String episodeSlug);

    //Favorites

    @POST("favorites/transfer")
    Observable<TransferredFavoritesTO> transferFavorites();

    /**
     * Uses the same path as the POST transferFavorites, but this GET returns a TitleTransferListTO
     * instead of a TransferredFavoritesTO.
     */
    @GET("favorites/transfer")
    Observable<TitleTransferListTO> getTitleTransferList();

    //User info

    @GET("me")
    Observable<MeTO> me();

    /**
     * Declared as a String stream, so the Retrofit instance needs a converter that can produce a
     * String body.
     */
    @GET("me/jwt")
    Observable<String> userDataJwt();

    //Custom strings

    @GET("custom-strings/{locale}")
    Observable<Map<String, CustomStringTO>> getCustomStrings(@Path("locale") String locale);

    //Push

    @GET("device/push-notification-settings")
    Single<PushRegistrationSettingsTO> getPushNotificationSettings();

    /**
     * The body is serialized by the Retrofit converter, and the Single emits the settings object
     * the server returns.
     */
    @PUT("device/push-notification-settings")
    Single<PushRegistrationSettingsTO> putPushNotificationSettings(@Body PushRegistrationSettingsTO pushNotificationSettings);

    //Issue documents, bundles, sharing, support and purchases. The responses are the app's own
    //JSON documents, read as text by the repository.

    @GET("issues/{issueId}")
    Single<String> getIssue(@Path("issueId") String issueId, @Header(HEADER_BACKGROUND_CALL) boolean background);

    /**
     * Uses the same path as getArticles in the context-token API, but adds an optional article_ids
     * filter and the background header.
     */
    @GET("issues/{issueId}/articles")
    Single<String> getArticlesWithDocument(
            @Path("issueId") String issueId,
            @Query("article_ids") CommaSeparatedList<Integer> articleIds,
            @Header(HEADER_BACKGROUND_CALL) boolean background
    );

    /**
     * The previous bundle token, when there is one, lets the server tell whether the bundle changed.
     */
    @GET("issues/{issueId}/bundle-token")
    Single<String> getBundleToken(
            @Path("issueId") String issueId,
            @Query("prev_bundle_token") String prevBundleToken,
            @Header(HEADER_BACKGROUND_CALL) boolean background
    );

    /**
     * A null titleIds omits the filter from the request.
     */
    @GET("title-groups")
    Single<String> getTitleGroups(@Query("title_ids") CommaSeparatedList<Integer> titleIds);

    /**
     * The device info map is sent as the request body, serialized by the Retrofit converter.
     */
    @POST("support-code")
    Single<String> getSupportCode(@Body Map<String, String> deviceInfo);

    /**
     * Identifies the article by issue id and article id in the path.
     */
    @POST("issues/{issueId}/articles/{articleId}/share")
    Single<String> shareArticle(@Path("issueId") String issueId, @Path("articleId") int articleId);

    /**
     * Shares a whole spread, identified only by its numeric id.
     */
    @POST("spreads/{spreadId}/share")
    Single<String> shareSpread(@Path("spreadId") int spreadId);

    /**
     * A Map<String, Object> body allows values of mixed types. Only success or failure of
     * validation is reported.
     */
    @POST("purchases/validate")
    Completable validatePurchase(@Body Map<String, Object> purchase);
}
