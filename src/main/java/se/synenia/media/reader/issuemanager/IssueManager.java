/*
 * Declares the issue operations the reader relies on, in two styles: RxJava streams for answers
 * that arrive or change over time, and direct calls that return a DataResult to the caller.
 * Download state is exposed both as a stream of per-issue progress maps and as a stream of
 * downloaded issues. DownloadIssueCallback follows a single download from start to finish.
 */
package se.synenia.media.reader.issuemanager;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.LocalDate;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import se.synenia.media.reader.issuemanager.query.AccessResponse;
import se.synenia.media.reader.issuemanager.query.SearchQuery;
import se.synenia.media.reader.service.issuedownloadservice.OpeningIssue;
import se.synenia.prenly.domain.advertising.model.TitleInterstitialAd;
import se.synenia.prenly.domain.model.Issue;
import se.synenia.prenly.domain.model.IssueCollectionResult;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.IssueInfo;
import se.synenia.prenly.domain.model.IssueMetaData;
import se.synenia.prenly.domain.model.TemplateInfo;
import se.synenia.prenly.domain.model.archive.ArchiveSearchResult;
import se.synenia.prenly.domain.model.net.DataResult;

/**
 * Access to issues: loading them, checking access, downloading them for offline reading and
 * the download state of each.
 */
public interface IssueManager {

    /**
     * Three coarse states of an issue's offline copy.
     */
    enum DownloadStatus {
        NOT_DOWNLOADED,
        DOWNLOAD_IN_PROGRESS,
        DOWNLOADED
    }

    /**
     * Receives the events of one download, covering start, percent progress, refusal, completion
     * and failure.
     */
    interface DownloadIssueCallback {
        void onDownloadStarted();

        void onDownloadProgress(int percent);

        void onAccessDenied();

        /**
         * Takes an array of identifiers rather than a single one, so one completed download can
         * report several issues.
         */
        void onDownloaded(IssueIdentifier[] downloadedIssues);

        void onFail(Throwable cause);
    }

    /**
     * Keyed by a bare issue id string, unlike most methods here, which take an IssueIdentifier. As
     * a Single, it emits one access answer or an error.
     */
    Single<AccessResponse> hasAccessStream(String issueId);

    /**
     * Three ways to obtain a full issue, each as a stream of DataResult wrappers rather than bare
     * issues.
     */
    Observable<DataResult<Issue>> requestFullIssue(IssueIdentifier issueIdentifier);

    Observable<DataResult<Issue>> localLoadFullIssue(IssueIdentifier issueIdentifier);

    Observable<DataResult<Issue>> loadIssue(IssueIdentifier issueIdentifier);

    boolean isDownloadingIssue(IssueInfo issue);

    Observable<Map<IssueIdentifier, PrenlyIssueManager.DownloadProgress>> getIssueDownloadStatusFlow();

    Observable<List<IssueInfo>> downloadedIssuesStream();

    void syncDownloadedIssues();

    void deleteDownloadedIssue(IssueIdentifier issueIdentifier, boolean includeInserts);

    void startDownloadIssueJob(Context context, String title, String issueId, long sentTime);

    Observable<DataResult<List<IssueInfo>>> requestLatestIssuesStream(int titleId, int limit);

    /**
     * Direct counterpart of requestLatestIssuesStream that also takes a list of issue ids.
     */
    DataResult<List<IssueInfo>> requestLatestIssues(int titleId, int limit, List<String> issueIds);

    void downloadIssue(IssueIdentifier issueIdentifier);

    void downloadIssue(IssueIdentifier issueIdentifier, DownloadIssueCallback downloadIssueCallback);

    void downloadIssue(IssueIdentifier issueIdentifier, DownloadIssueCallback downloadIssueCallback, boolean automatically);

    Observable<Set<OpeningIssue>> issuesOpeningFlow();

    Observable<DataResult<TitleInterstitialAd>> requestInterstitialAds(int titleId);

    /**
     * Date bounds are Joda LocalDate values; limit and offset select one slice of the result.
     */
    DataResult<IssueCollectionResult> requestIssueCollection(List<Integer> titleIds, int limit, int offset,
                                                             LocalDate fromDate, LocalDate toDate);

    @Deprecated
    Observable<DataResult<IssueMetaData>> requestIssueMetaData(IssueIdentifier identifier);

    /**
     * The two archive searches page differently: this one by page number with a SearchQuery, the
     * overload below by item offset with separate fields.
     */
    DataResult<ArchiveSearchResult> searchArchiveItems(SearchQuery query, int page, int limit);

    DataResult<ArchiveSearchResult> searchArchiveItems(List<Integer> titleIds, String text, int limit, int offset,
                                                       LocalDate fromDate, LocalDate toDate);

    /**
     * The backgroundCall flag matches the one the download jobs pass to DownloadMediaJob.
     */
    DataResult<List<TemplateInfo>> requestTemplateInfo(IssueIdentifier issueIdentifier, List<String> templateNames,
                                                       boolean backgroundCall);
}
