/*
 * Tracks the download state of issues in one process-wide instance and passes issue, search, ad
 * and template requests on to a repository. Download state is a map from issue identifier to
 * DownloadProgress held in a BehaviorSubject; each register method copies the current map, changes
 * entries and emits the copy. The downloadIssue callback drives these updates while
 * IssueDownloadService does the fetching. syncDownloadedIssues rebuilds the map from
 * IssueInfoCache, and deletion clears the entry, resets cached flags and removes stored files.
 * Push-triggered downloads go through WorkManager, and setup must run before any repository-backed
 * call.
 */
package se.synenia.media.reader.issuemanager;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.issuemanager.query.AccessResponse;
import se.synenia.media.reader.issuemanager.query.SearchQuery;
import se.synenia.media.reader.net.DownloadFromPushWorker;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.service.issuedownloadservice.OpeningIssue;
import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.media.reader.utils.IssueInfoUtil;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.RepositoryFactory;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.prenly.domain.advertising.model.TitleInterstitialAd;
import se.synenia.prenly.domain.model.InsertIssue;
import se.synenia.prenly.domain.model.Issue;
import se.synenia.prenly.domain.model.IssueCollectionResult;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.IssueInfo;
import se.synenia.prenly.domain.model.IssueMetaData;
import se.synenia.prenly.domain.model.Repository;
import se.synenia.prenly.domain.model.TemplateInfo;
import se.synenia.prenly.domain.model.archive.ArchiveSearchResult;
import se.synenia.prenly.domain.model.net.DataResult;
import se.synenia.prenly.domain.response.EmptyResponse;
import timber.log.Timber;

public class PrenlyIssueManager implements IssueManager {
    /**
     * Null until setup() runs; every method that reads this field needs setup to have been called
     * first.
     */
    private Repository repository;
    /**
     * Created lazily by getInstance and reused afterwards.
     */
    private static PrenlyIssueManager instance;
    /**
     * Starts with an empty map, so the register methods have a map to copy from on their first
     * call; each emission is a new map, not a changed earlier one.
     */
    private final BehaviorSubject<Map<IssueIdentifier, DownloadProgress>> issueDownloadStatusSubject
            = BehaviorSubject.createDefault(new HashMap<>());
    /**
     * Read-only view of the subject, so callers can subscribe but cannot push states into it.
     */
    private final Observable<Map<IssueIdentifier, DownloadProgress>> issueDownloadStatusFlow
            = issueDownloadStatusSubject.hide();

    /**
     * Seeds the status map from the issues IssueInfoCache already reports as downloaded.
     */
    private PrenlyIssueManager() {
        syncDownloadedIssues();
    }

    /**
     * Immutable status of one issue; equals and hashCode use all three fields, so entries with the
     * same identifier, status and progress compare equal.
     */
    public static class DownloadProgress {
        public final IssueIdentifier issueIdentifier;
        public final IssueManager.DownloadStatus downloadStatus;
        public final int progress;

        private DownloadProgress(
                IssueIdentifier issueIdentifier,
                IssueManager.DownloadStatus downloadStatus,
                int progress) {
            this.issueIdentifier = issueIdentifier;
            // A null status falls back to NOT_DOWNLOADED, so downloadStatus is never null.
            this.downloadStatus = downloadStatus != null ? downloadStatus : IssueManager.DownloadStatus.NOT_DOWNLOADED;
            this.progress = progress;
        }

        public static DownloadProgress downloaded(IssueIdentifier issueIdentifier) {
            return new DownloadProgress(issueIdentifier, IssueManager.DownloadStatus.DOWNLOADED, 100);
        }

        public static DownloadProgress downloadedInProgress(IssueIdentifier issueIdentifier, int progress) {
            return new DownloadProgress(issueIdentifier, IssueManager.DownloadStatus.DOWNLOAD_IN_PROGRESS, progress);
        }

        /**
         * Scheduled and started build identical values (in progress at 0), so they are equal under
         * equals.
         */
        public static DownloadProgress downloadedScheduled(IssueIdentifier issueIdentifier) {
            return new DownloadProgress(issueIdentifier, IssueManager.DownloadStatus.DOWNLOAD_IN_PROGRESS, 0);
        }

        public static DownloadProgress downloadedStarted(IssueIdentifier issueIdentifier) {
            return new DownloadProgress(issueIdentifier, IssueManager.DownloadStatus.DOWNLOAD_IN_PROGRESS, 0);
        }

        public static DownloadProgress notDownloaded(IssueIdentifier issueIdentifier) {
            return new DownloadProgress(issueIdentifier, IssueManager.DownloadStatus.NOT_DOWNLOADED, 0);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            DownloadProgress that = (DownloadProgress) o;
            return progress == that.progress
                    && Objects.equals(issueIdentifier, that.issueIdentifier)
                    && downloadStatus == that.downloadStatus;
        }

        @Override
        public int hashCode() {
            return Objects.hash(issueIdentifier, downloadStatus, progress);
        }

    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer check from each constructing one.
     */
    public static PrenlyIssueManager getInstance() {
        if (instance == null) {
            synchronized (PrenlyIssueManager.class) {
                if (instance == null) {
                    instance = new PrenlyIssueManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs the callable on the io scheduler and turns a thrown exception into a failure item
     * instead of an error signal, so a subscriber gets exactly one DataResult followed by
     * completion.
     */
    private <K> Observable<DataResult<K>> toObservable(Callable<DataResult<K>> callable) {
        return Observable.<DataResult<K>>create(emitter -> {
            try {
                emitter.onNext(callable.call());
            } catch (Exception e) {
                emitter.onNext(DataResult.failure(e));
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Obtains the repository from the factory and stores it for the request methods.
     */
    public void setup() {
        repository = RepositoryFactory.INSTANCE.obtainRepo();
    }

    private void notifyDownloadScheduled(IssueIdentifier issueIdentifier) {
        // Copies the map rather than changing the emitted one, so subscribers holding an earlier
        // state never see it change; any existing entry for the issue is replaced.
        Map<IssueIdentifier, DownloadProgress> prevState = new HashMap<>(issueDownloadStatusSubject.getValue());
        prevState.put(issueIdentifier, DownloadProgress.downloadedStarted(issueIdentifier));
        issueDownloadStatusSubject.onNext(prevState);
    }

    private void registerProgress(IssueIdentifier issueIdentifier, int progress) {
        // Same copy-then-emit pattern; the progress value overwrites whatever state the issue had,
        // including DOWNLOADED.
        Map<IssueIdentifier, DownloadProgress> status = new HashMap<>(issueDownloadStatusSubject.getValue());
        status.put(issueIdentifier, DownloadProgress.downloadedInProgress(issueIdentifier, progress));
        issueDownloadStatusSubject.onNext(status);
    }

    /**
     * A failed download removes the entry instead of marking it, so the issue then reads as absent
     * and drops out of downloadedIssuesStream.
     */
    private void registerDownloadFailed(IssueIdentifier issueIdentifier) {
        registerIssueRemoved(issueIdentifier);
    }

    private void registerFinishedDownload(IssueIdentifier issueIdentifier) {
        List<IssueIdentifier> list = new ArrayList<>();
        list.add(issueIdentifier);
        registerFinishedDownload(list);
    }

    /**
     * Marks every given identifier DOWNLOADED at 100 and emits once for the whole list.
     */
    private void registerFinishedDownload(List<IssueIdentifier> issueIdentifiers) {
        Map<IssueIdentifier, DownloadProgress> status = new HashMap<>(issueDownloadStatusSubject.getValue());
        for (IssueIdentifier issueIdentifier : issueIdentifiers) {
            status.put(issueIdentifier, DownloadProgress.downloaded(issueIdentifier));
        }
        issueDownloadStatusSubject.onNext(status);
    }

    /**
     * Emits a new copy even when the identifier had no entry.
     */
    private void registerIssueRemoved(IssueIdentifier issueIdentifier) {
        Map<IssueIdentifier, DownloadProgress> status = new HashMap<>(issueDownloadStatusSubject.getValue());
        status.remove(issueIdentifier);
        issueDownloadStatusSubject.onNext(status);
    }

    @Override
    public Single<AccessResponse> hasAccessStream(String titleId) {
        // Obtains the repository from the factory on each call instead of using the field;
        // firstOrError takes the first access result, and an empty stream ends in a
        // NoSuchElementException error.
        return RepositoryFactory.INSTANCE.obtainRepo().checkAccess(titleId).firstOrError()
                .map(PrenlyIssueManager::accessResponseOf);
    }

    @Override
    public Observable<DataResult<Issue>> requestFullIssue(IssueIdentifier issueIdentifier) {
        return toObservable(() -> requestFullIssueFrom(issueIdentifier));
    }

    private DataResult<Issue> requestFullIssueFrom(IssueIdentifier issueIdentifier) throws Exception {
        return repository.requestIssue(issueIdentifier, false);
    }

    @Override
    public Observable<DataResult<Issue>> localLoadFullIssue(IssueIdentifier issueIdentifier) {
        // Errors thrown while loading from disk become a failure item through onErrorReturn, so
        // this stream does not end with an error.
        Observable<DataResult<Issue>> fromDisk
                = Observable.create(emitter -> loadFullIssueInto(issueIdentifier, emitter));
        return fromDisk.onErrorReturn(t -> DataResult.failure(new Exception(t)))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<DataResult<Issue>> loadIssue(IssueIdentifier issueIdentifier) {
        // Disk results without an issue are skipped; the server result follows the disk one
        Observable<DataResult<Issue>> fromDisk = localLoadFullIssue(issueIdentifier)
                .filter(PrenlyIssueManager::hasData);
        Observable<DataResult<Issue>> fromServer = requestFullIssue(issueIdentifier);
        Objects.requireNonNull(fromServer, "source2 is null");
        // concatArray subscribes to the server request only after the disk stream completes, so
        // the two run one after the other rather than in parallel.
        return Observable.concatArray(fromDisk, fromServer);
    }

    /**
     * Wraps only the error field of the access result; the response data itself is not used.
     */
    private static AccessResponse accessResponseOf(DataResult<EmptyResponse> error) throws Throwable {
        return new AccessResponse(error.error);
    }

    @Override
    public boolean isDownloadingIssue(IssueInfo issue) {
        return IssueDownloadService.isDownloadingIssue(issue);
    }

    @Override
    public Observable<Map<IssueIdentifier, DownloadProgress>> getIssueDownloadStatusFlow() {
        return issueDownloadStatusFlow;
    }

    @Override
    public Observable<List<IssueInfo>> downloadedIssuesStream() {
        // Maps every status emission to the list of downloaded issues, so the list is recomputed
        // on each progress update.
        return issueDownloadStatusFlow.map(PrenlyIssueManager::downloadedIssuesFrom);
    }

    /**
     * Keeps only entries marked DOWNLOADED whose info is still in IssueInfoCache; the order
     * follows HashMap iteration and is not defined.
     */
    private static List<IssueInfo> downloadedIssuesFrom(Map<IssueIdentifier, DownloadProgress> uuidDownloadProgressMap) throws Throwable {
        ArrayList<IssueInfo> downloadedIssues = new ArrayList<>();
        for (Map.Entry<IssueIdentifier, DownloadProgress> t : uuidDownloadProgressMap.entrySet()) {
            IssueInfo issue = IssueInfoCache.get(t.getKey());
            if (issue != null && t.getValue().downloadStatus == IssueManager.DownloadStatus.DOWNLOADED) {
                downloadedIssues.add(issue);
            }
        }
        return downloadedIssues;
    }

    @Override
    public void syncDownloadedIssues() {
        Map<IssueIdentifier, DownloadProgress> prevState = issueDownloadStatusSubject.getValue();
        List<IssueIdentifier> downloadedIssueIdentifiers = ArrayUtils.convert(IssueInfoCache.getDownloadedIssues(), IssueInfo::getIdentifier);
        HashMap<IssueIdentifier, DownloadProgress> newState = new HashMap<>();

        for (DownloadProgress progress : prevState.values()) {
            switch (progress.downloadStatus) {
                case DOWNLOAD_IN_PROGRESS:
                    newState.put(progress.issueIdentifier, progress);
                    break;
                default:
                    break;
            }
        }

        for (IssueIdentifier identifier : downloadedIssueIdentifiers) {
            newState.put(identifier, DownloadProgress.downloaded(identifier));
        }

        issueDownloadStatusSubject.onNext(newState);
    }

    @Override
    public void deleteDownloadedIssue(IssueIdentifier issueIdentifier, boolean includeInserts) {
        // Reads the info before the inner delete resets its flags; it is needed here for the list
        // of insert issues.
        IssueInfo issueInfo = IssueInfoCache.get(issueIdentifier);
        Set<IssueIdentifier> erasedIssues = new HashSet<>();
        if (deleteDownloadedIssueInner(issueIdentifier)) {
            erasedIssues.add(issueIdentifier);
        }

        // Inserts are deleted only when asked and when the cached info lists them; null entries in
        // the list are skipped.
        if (includeInserts && issueInfo != null && issueInfo.getInsertIssues() != null) {
            for (InsertIssue insert : issueInfo.getInsertIssues()) {
                if (insert != null) {
                    IssueIdentifier insertIdentifier = insert.getIssueIdentifier();
                    if (deleteDownloadedIssueInner(insertIdentifier)) {
                        erasedIssues.add(insertIdentifier);
                    }
                }
            }
        }
    }

    /**
     * Clears the status entry, resets the offline and downloaded flags, cancels any running job,
     * then deletes the stored files. It returns true only if the storage delete did not throw; the
     * status and flags are reset even when it fails.
     */
    private boolean deleteDownloadedIssueInner(IssueIdentifier issueIdentifier) {
        registerIssueRemoved(issueIdentifier);
        IssueInfo issue = IssueInfoCache.get(issueIdentifier);
        if (issue != null) {
            IssueInfoUtil.INSTANCE.getWriter(issue)
                    .setAvailableOffline(false)
                    .setMediaDownloaded(false)
                    .setTextDownloaded(false)
                    .setDownloadedDate(null)
                    .commit();
        }

        IssueDownloadService.cancelJob(issueIdentifier);
        try {
            StorageUtils.deleteIssue(issueIdentifier);
            return true;
        } catch (Exception e) {
            Timber.e(e, "Deleting %s failed", issueIdentifier);
            return false;
        }
    }

    @Override
    public void startDownloadIssueJob(Context context, String title, String issueId, long sentTime) {
        Preferences.setPushReceived("Silent "
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date())
                + " Title id: " + title + " Issue id: " + issueId);
        OneTimeWorkRequest request = createDownloadIssueJob(title, issueId, sentTime);
        WorkManager.getInstance(context).enqueueUniqueWork(issueId, ExistingWorkPolicy.REPLACE, request);
    }

    /**
     * Packs title, issue id and push send time into the worker's input data under the keys
     * DownloadFromPushWorker defines.
     */
    private OneTimeWorkRequest createDownloadIssueJob(String title, String issueId, long sentTime) {
        Data data = new Data.Builder()
                .putString(DownloadFromPushWorker.TITLE_ID, title)
                .putString(DownloadFromPushWorker.ISSUE_ID, issueId)
                .putLong(DownloadFromPushWorker.SENT_TIME, sentTime)
                .build();

        // CONNECTED allows any network, including mobile data; UNMETERED waits for a connection
        // that is not metered.
        NetworkType type = Preferences.getSilentPushUseMobileData() ?
                NetworkType.CONNECTED : NetworkType.UNMETERED;
        // Requires the chosen network type and storage that is not low
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(type)
                .setRequiresStorageNotLow(true)
                .build();

        // Linear backoff of 30 minutes, which lies within WorkManager's 10 seconds to 5 hours
        return new OneTimeWorkRequest.Builder(DownloadFromPushWorker.class)
                .setInputData(data)
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 30, TimeUnit.MINUTES)
                .build();
    }

    @Override
    public Observable<DataResult<List<IssueInfo>>> requestLatestIssuesStream(int assetId, int productId) {
        return repository.requestLatestIssues(assetId, productId);
    }

    @Override
    public DataResult<List<IssueInfo>> requestLatestIssues(int assetId, int productId, List<String> issueTypeNames) {
        // Non-empty type names select the request by type names, which ignores productId; null or
        // empty falls back to the latest-issues request. Both block the calling thread until the
        // first result arrives.
        if (issueTypeNames != null && !issueTypeNames.isEmpty()) {
            return repository.requestIssues(assetId, issueTypeNames).blockingFirst();
        }
        return repository.requestLatestIssues(assetId, productId).blockingFirst();
    }

    @Override
    public void downloadIssue(IssueIdentifier issueIdentifier) {
        downloadIssue(issueIdentifier, null);
    }

    @Override
    public Observable<Set<OpeningIssue>> issuesOpeningFlow() {
        // Exposes the download service's flow of issues currently being opened.
        return IssueDownloadService.issueOpenInProgressFlow;
    }

    /**
     * Used as a filter so disk results without an issue are dropped.
     */
    private static boolean hasData(DataResult<Issue> it) throws Throwable {
        return it.data != null;
    }

    /**
     * A stored issue gets its articles attached and its pages built before it is emitted as
     * success; a missing issue emits a failure. Both paths then complete, and exceptions from
     * storage go to the emitter as an error.
     */
    private static void loadFullIssueInto(IssueIdentifier issueIdentifier, ObservableEmitter<DataResult<Issue>> event) throws Throwable {
        Issue issue = StorageUtils.loadIssueFromDisk(issueIdentifier);
        if (issue != null) {
            issue.putArticles(StorageUtils.getArticlesFromDisk(issueIdentifier));
            issue.createPages();
            DataResult<Issue> result = DataResult.success(issue);
            event.onNext(result);
        } else {
            DataResult<Issue> fail = DataResult.failure(new Exception("No issue found"));
            event.onNext(fail);
        }
        event.onComplete();
    }

    @Override
    public void downloadIssue(IssueIdentifier issueIdentifier, DownloadIssueCallback downloadIssueCallback) {
        downloadIssue(issueIdentifier, downloadIssueCallback, false);
    }

    @Override
    public void downloadIssue(IssueIdentifier issueIdentifier, DownloadIssueCallback downloadIssueCallback, boolean automatically) {
        IssueDownloadService.IssueFetcher fetcher = IssueDownloadService.forIssue(issueIdentifier)
                .with(new IssueDownloadService.DownloadCallback() {

                    @Override
                    public void onDownloadStarted() {
                        if (downloadIssueCallback != null) {
                            downloadIssueCallback.onDownloadStarted();
                        }
                    }

                    @Override
                    public void hideProgressBar() {

                    }

                    @Override
                    public void onDownloadProgress(long percent, long weight) {
                        // Scales the reported amount to a whole-number percent of weight; for
                        // example 3 of 12 gives 300 / 12 = 25, and 5 of 12 gives 41 because
                        // integer division truncates.
                        int p = (int) (percent * 100 / weight);
                        registerProgress(issueIdentifier, p);
                        if (downloadIssueCallback != null) {
                            downloadIssueCallback.onDownloadProgress(p);
                        }
                    }

                    @Override
                    public void onDownloaded(IssueIdentifier[] downloadedIssues) {
                        if (downloadIssueCallback != null) {
                            downloadIssueCallback.onDownloaded(downloadedIssues);
                        }

                        // One timestamp is shared by all issues downloaded together.
                        DateTime downloadPoint = new DateTime();

                        for (IssueIdentifier identifier : downloadedIssues) {
                            // Each identifier is registered on its own, so subscribers see one
                            // emission per issue.
                            registerFinishedDownload(identifier);
                            IssueInfo currentInfo = IssueInfoCache.get(identifier);
                            if (currentInfo != null) {
                                IssueInfoUtil.INSTANCE.getWriter(currentInfo)
                                        .setDownloadedDate(downloadPoint)
                                        .setAvailableOffline(true)
                                        .commit();
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable error) {
                        if (downloadIssueCallback != null) {
                            downloadIssueCallback.onFail(error);
                        }
                        registerDownloadFailed(issueIdentifier);
                    }

                    @Override
                    public void onAccessDenied() {
                        if (downloadIssueCallback != null) {
                            downloadIssueCallback.onAccessDenied();
                        }
                    }
                });

        // Marks the issue in progress at 0% before the fetch is started, replacing any
        // earlier entry for it.
        notifyDownloadScheduled(issueIdentifier);

        // The flag only selects which fetch method starts the download; the status is marked
        // scheduled either way.
        if (automatically) {
            fetcher.automaticDownload();
        } else {
            fetcher.manualDownload();
        }
    }

    @Override
    public Observable<DataResult<TitleInterstitialAd>> requestInterstitialAds(int assetId) {
        return repository.requestInterstitialAds(assetId);
    }

    @Override
    public DataResult<IssueCollectionResult> requestIssueCollection(List<Integer> assets,
                                                                           int productId, int limit,
                                                                           LocalDate fromDate,
                                                                           LocalDate toDate) {
        return repository.requestIssueCollection(assets, productId, limit, fromDate, toDate).blockingFirst();
    }

    @Override
    @Deprecated
    public Observable<DataResult<IssueMetaData>> requestIssueMetaData(IssueIdentifier identifier) {
        return repository.requestIssueMetadata(identifier);
    }

    @Override
    public DataResult<ArchiveSearchResult> searchArchiveItems(SearchQuery query, int page, int limit) {
        return repository.searchArchiveItems(
                query.getEnabledTitles(),
                query.getQueryText(),
                limit,
                page,
                query.getFromDate(),
                query.getToDate()).blockingFirst();
    }

    @Override
    public DataResult<ArchiveSearchResult> searchArchiveItems(List<Integer> assets, String text, int productId, int limit, LocalDate fromDate, LocalDate toDate) {
        return repository.searchArchiveItems(assets, text, productId, limit, fromDate, toDate).blockingFirst();
    }

    @Override
    public DataResult<List<TemplateInfo>> requestTemplateInfo(IssueIdentifier issueIdentifier,
                                                                     List<String> articleIds,
                                                                     boolean loadReadArticle) {
        return repository.requestTemplateInfo(issueIdentifier, articleIds, loadReadArticle).blockingFirst();
    }
}
