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

import unnamed.DeleteRequest;
import unnamed.FormEncodedBody;
import unnamed.FormValue;
import unnamed.GetRequest;
import unnamed.HeaderValues;
import unnamed.PathValue;
import unnamed.PostRequest;
import unnamed.PutRequest;
import unnamed.QueryValue;
import unnamed.RuntimeAnnotation;
import unnamed.RxCompletion;
import unnamed.RxSingleResult;
import unnamed.RxStream;

/**
 * Main REST endpoints. Methods marked ExcludeUserAuth are meant to be sent without user
 * authentication.
 */
public interface PrenlyRestApi {

    /**
     * The annotation is kept at runtime so request handling can read it from the method.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface ExcludeUserAuth {
    }

    /**
     * Results are paged with limit and offset. The result's total count allows further pages to be
     * requested.
     */
    @GetRequest("issues/search")
    RxStream<ArchiveSearchResultTO> getSearchIssues(
            @QueryValue("title_ids") CommaSeparatedList<Integer> titleIds,
            @QueryValue("search_text") String searchText,
            @QueryValue("from_date") String fromDate,
            @QueryValue("to_date") String toDate,
            @QueryValue("limit") int limit,
            @QueryValue("offset") int offset
    );

    /**
     * This is a completion-only call, so access is signalled by success or error, not by a body.
     */
    @GetRequest("issues/{issueId}/check-access")
    RxCompletion checkAccess(@PathValue("issueId") String issueId);

    /**
     * The configuration request carries extra headers passed by the caller, without user auth.
     */
    @ExcludeUserAuth
    @GetRequest("configuration")
    RxStream<AppConfigurationTO> getAppConfiguration(@HeaderValues Map<String, String> headerParams);

    /**
     * Favoriting uses PUT and unfavoriting uses DELETE on the same path.
     */
    @PutRequest("titles/{title_id}/favorite")
    RxCompletion addFavorite(
            @PathValue("title_id") int titleId
    );

    @DeleteRequest("titles/{title_id}/favorite")
    RxCompletion removeFavorite(
            @PathValue("title_id") int titleId
    );

    //Authentication

    @ExcludeUserAuth
    @FormEncodedBody
    @PostRequest("authentications/username")
    RxStream<AuthenticateAccessTokenResponseTO> authenticateUsername(
            @FormValue("username") String username,
            @FormValue(value = "password") String password,
            @FormValue("ask_polite") Boolean askPolite
    );

    /**
     * Authorization code login. The redirect URI is sent alongside the code in the form body.
     */
    @ExcludeUserAuth
    @FormEncodedBody
    @PostRequest("authentications/authorization-code")
    RxStream<AuthenticateAccessTokenResponseTO> authenticateAuthorizationCode(
            @FormValue("authorization_code") String authorizationCode,
            @FormValue("redirect_uri") String redirectUrl
    );

    /**
     * This checks the current authentication. Success or error is the only result.
     */
    @GetRequest("authentications")
    RxCompletion authenticateToken();

    @DeleteRequest("authentications")
    RxCompletion logout();

    /**
     * This fetches a fresh context token. ContextTokenFetcher stores it together with its expiry.
     */
    @GetRequest("context-token")
    RxStream<ContextTokenTO> getContextToken();

    //Articles

    @GetRequest("issues/{issue_uid}/articles/{article_id}/audio")
    RxStream<ArticleAudioTO> getArticleAudio(@PathValue("issue_uid") String issueId, @PathValue("article_id") int articleId);

    //Podcasts

    @GetRequest("podcasts/{podcastSlug}/episodes/{episodeSlug}/audio")
    RxStream<PodcastEpisodeAudioTO> getPodcastEpisodeAudio(@PathValue("podcastSlug") String podcastSlug, @PathValue("episodeSlug") String episodeSlug);

    //Favorites

    @PostRequest("favorites/transfer")
    RxStream<TransferredFavoritesTO> transferFavorites();

    /**
     * GET lists the titles whose favorites can be transferred. POST on the same path performs the
     * transfer.
     */
    @GetRequest("favorites/transfer")
    RxStream<TitleTransferListTO> getTitleTransferList();

    //User info

    @GetRequest("me")
    RxStream<MeTO> me();

    /**
     * The user data comes back as a raw JWT string.
     */
    @GetRequest("me/jwt")
    RxStream<String> userDataJwt();

    //Custom strings

    @GetRequest("custom-strings/{locale}")
    RxStream<Map<String, CustomStringTO>> getCustomStrings(@PathValue("locale") String locale);

    //Push

    @GetRequest("device/push-notification-settings")
    RxSingleResult<PushRegistrationSettingsTO> getPushNotificationSettings();

    /**
     * The settings object is sent as the request body, and the stored settings are returned.
     */
    @PutRequest("device/push-notification-settings")
    RxSingleResult<PushRegistrationSettingsTO> putPushNotificationSettings(@RuntimeAnnotation PushRegistrationSettingsTO pushNotificationSettings);
}
