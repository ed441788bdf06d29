/*
 * Starts and tracks the background fetches of issues. Each issue has at most one recorded
 * FetchIssueBase job: start() records the new job, stops the job it displaces, runs it on the
 * Dispatch background pool and drops the record when run() ends, unless a later job has replaced
 * it. Jobs are built only through create(), which publishes the identifier being built so job
 * constructors can read it. IssueFetcher turns a job's callbacks into calls on the caller's
 * listener, posted to the main thread; while an issue is being opened, it is listed in the
 * openingIssues subject.
 */
package se.synenia.media.reader.service.issuedownloadservice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.event.OpenIssueEvent;
import se.synenia.media.reader.job.DeleteOldIssuesJob;
import se.synenia.media.reader.job.DownloadIssueBundleJob;
import se.synenia.media.reader.job.DownloadIssueMediaJob;
import se.synenia.media.reader.job.FetchCompleteIssueJob;
import se.synenia.media.reader.job.FetchIssueBase;
import se.synenia.media.reader.job.FetchIssueLazyJob;
import se.synenia.media.reader.replica.ReplicaSearchBoxes;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.prenly.domain.model.Issue;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.IssueInfo;
import se.synenia.prenly.domain.model.IssueMedia;
import se.synenia.prenly.domain.model.Media;
import se.synenia.prenly.domain.model.ReplicaPage;
import se.synenia.prenly.domain.model.ReplicaSpread;

/**
 * The one place issue fetches start: {@code forIssue(...)} names the issue (and where to open it),
 * {@code with(...)} adds a callback, and then {@code open()}, {@code fetch()},
 * {@code manualDownload()} or {@code automaticDownload()} posts the job to the background queue.
 * It keeps one record per issue of the job that is fetching it.
 */
public final class IssueDownloadService {

    /**
     * Maps each issue to the job fetching it. It is a ConcurrentHashMap because background threads
     * remove entries when their jobs finish while callers read and replace entries.
     */
    private static final Map<IssueIdentifier, FetchIssueBase> records = new ConcurrentHashMap<>();
    /**
     * Holds the current set of opening issues as an unmodifiable snapshot, starting empty.
     * setOpening replaces the set instead of changing it, so a subscriber never sees a set change
     * after it has received it.
     */
    private static final BehaviorSubject<Set<OpeningIssue>> openingIssues = BehaviorSubject.createDefault(Collections.emptySet());
    /**
     * Non-null only while create() runs a job constructor. create() and getFetchingIdentifier()
     * both hold the class lock, which guards this field.
     */
    private static IssueIdentifier fetchingIdentifier;

    /** The issues being opened just now. */
    public static final Observable<Set<OpeningIssue>> issueOpenInProgressFlow = openingIssues.hide();

    private IssueDownloadService() {}

    /** The identifier a fetch job is being created for; jobs check that they are created here. */
    public static synchronized IssueIdentifier getFetchingIdentifier() {
        return fetchingIdentifier;
    }

    /**
     * Because this method is static synchronized, only one job is built at a time, so the
     * identifier a constructor reads is always its own. The finally clears it even when the
     * constructor throws.
     */
    private static synchronized <T extends FetchIssueBase> T create(IssueIdentifier issueIdentifier, Supplier<T> constructor) {
        fetchingIdentifier = issueIdentifier;
        try {
            return constructor.get();
        } finally {
            fetchingIdentifier = null;
        }
    }

    /** Records the job as the one fetching its issue and posts it to the background queue. */
    private static void start(FetchIssueBase job) {
        // put returns the job this one displaces, and stopping that job keeps one live job per
        // issue. The identity check keeps a job from stopping itself when the same instance is
        // started again.
        FetchIssueBase previous = records.put(job.getIssueIdentifier(), job);
        if (previous != null && previous != job) {
            previous.stop();
        }
        // The job runs on the cached pool, so any number of issues can fetch at the same time.
        Dispatch.async.bg(() -> {
            try {
                job.run();
            } finally {
                // Runs whether run() returns or throws, so a failed job never stays recorded.
                removeJob(job);
            }
        });
    }

    /**
     * Without a context issue, the issue is its own context; -1 is the partId used when no part is
     * given.
     */
    public static IssueSpecifier forIssue(IssueIdentifier issueIdentifier) {
        return new IssueSpecifier(issueIdentifier, issueIdentifier, -1);
    }

    /**
     * The context issue is what onIssueReady and OpenIssueEvent receive as contextIssueIdentifier,
     * while issueIdentifier is the issue actually fetched.
     */
    public static IssueSpecifier forIssue(IssueIdentifier contextIssueIdentifier, IssueIdentifier issueIdentifier) {
        return new IssueSpecifier(contextIssueIdentifier, issueIdentifier, -1);
    }

    public static IssueSpecifier forIssue(IssueIdentifier issueIdentifier, int partId) {
        return new IssueSpecifier(issueIdentifier, issueIdentifier, partId);
    }

    public static IssueSpecifier forIssue(IssueIdentifier contextIssueIdentifier, IssueIdentifier issueIdentifier, int partId) {
        return new IssueSpecifier(contextIssueIdentifier, issueIdentifier, partId);
    }

    /** The job fetching the issue, or null when none is. */
    public static FetchIssueBase getRecord(IssueIdentifier issueIdentifier) {
        // Returns a job of any kind: a lazy fetch, a complete fetch or a bundle download.
        return records.get(issueIdentifier);
    }

    /** Forgets the job, unless another job has taken its place already. */
    public static void removeJob(FetchIssueBase job) {
        // Uses ConcurrentHashMap's atomic remove(key, value), which compares the mapped job with
        // this one before deleting.
        records.remove(job.getIssueIdentifier(), job);
    }

    /** Stops the job fetching the issue, if any. */
    public static void cancelJob(IssueIdentifier issueIdentifier) {
        // The record is removed before the job stops, so isDownloadingIssue turns false at once.
        // When the job's own run() later ends, removeJob finds nothing to remove.
        FetchIssueBase job = records.remove(issueIdentifier);
        if (job != null) {
            job.stop();
        }
    }

    public static boolean isDownloadingIssue(IssueInfo issue) {
        // True from start() until the job finishes or is cancelled, for every kind of fetch job,
        // lazy ones included.
        return records.containsKey(issue.getIdentifier());
    }

    public static void prioritizeReplicaSpread(IssueIdentifier issueIdentifier, long spreadId) {
        // Only a FetchCompleteIssueJob can reorder its work; for any other job, or for no job, the
        // request is ignored.
        FetchIssueBase job = records.get(issueIdentifier);
        if (job instanceof FetchCompleteIssueJob) {
            ((FetchCompleteIssueJob) job).prioritizeReplicaSpread(spreadId);
        }
    }

    public static void prioritizeIssueMedia(IssueIdentifier issueIdentifier, List<String> mediaIds) {
        // Same rule as for spreads: nothing happens unless a complete fetch is recorded for the
        // issue.
        FetchIssueBase job = records.get(issueIdentifier);
        if (job instanceof FetchCompleteIssueJob) {
            ((FetchCompleteIssueJob) job).prioritizeMediaJobs(mediaIds);
        }
    }

    public static void prioritizeParts(IssueIdentifier issue, List<Integer> articleIds) {
        // Same rule again; articleIds is passed on unchanged to the running complete fetch.
        FetchIssueBase job = records.get(issue);
        if (job instanceof FetchCompleteIssueJob) {
            ((FetchCompleteIssueJob) job).prioritizeArticleJobs(articleIds);
        }
    }

    /** Downloads the image of one replica page; the listener hears of it on the main thread. */
    public static void downloadReplicaPage(Issue issue, ReplicaPage page, boolean backgroundCall, MediaDownloadedListener listener) {
        // A page without image media gives an empty list, and a job is still posted with it.
        List<Media> media = new ArrayList<>();
        if (page.getImageMedia() != null) {
            media.add(page.getImageMedia());
        }
        downloadMedia(issue.getIdentifier(), media, backgroundCall, listener);
    }

    /** Downloads the images of the pages of one replica spread. */
    public static void downloadReplicaSpread(Issue issue, ReplicaSpread spread, boolean backgroundCall, MediaDownloadedListener listener) {
        // Collects the image of each page that has one, in page order; pages without an image are
        // skipped.
        List<Media> media = new ArrayList<>();
        for (ReplicaPage page : spread.getPages()) {
            if (page.getImageMedia() != null) {
                media.add(page.getImageMedia());
            }
        }
        downloadMedia(issue.getIdentifier(), media, backgroundCall, listener);
    }

    /**
     * Wraps each media together with the issue and posts one DownloadIssueMediaJob. This job is
     * never put in the records map, so start() and cancelJob() neither track nor stop it.
     */
    private static void downloadMedia(IssueIdentifier issueIdentifier, List<Media> mediaList, boolean backgroundCall,
                                      MediaDownloadedListener listener) {
        List<IssueMedia> issueMedia = new ArrayList<>();
        for (Media media : mediaList) {
            issueMedia.add(new IssueMedia(issueIdentifier, media));
        }
        // Only onMediaCompleted reaches the listener, on the main thread. The wasAlreadyDownloaded
        // flag is dropped, so media already on disk are reported the same way as new downloads.
        Dispatch.async.bg(new DownloadIssueMediaJob(issueIdentifier.getTitleId(), 0, backgroundCall, issueMedia,
                new DownloadIssueMediaJob.Adapter() {
                    @Override
                    public void onMediaCompleted(Media media, boolean wasAlreadyDownloaded) {
                        Dispatch.async.main(() -> listener.onMediaDownloaded(media));
                    }

                    @Override
                    public void onJobFinished() {
                    }

                    @Override
                    public void onMediaDownloaded(Media media) {
                    }

                    @Override
                    public String getTargetPathForSavingFile() {
                        // Files are saved in the media directory that StorageUtils gives for this
                        // issue.
                        return StorageUtils.getMediaDir(issueIdentifier);
                    }
                }, false));
    }

    /** Deletes the downloads that are older than the automatic deletion period. */
    public static void deleteOldIssues() {
        // Covers every title that TitleCache knows at the time of the call.
        Dispatch.async.bg(new DeleteOldIssuesJob(TitleCache.getTitleIds()));
    }

    /** Loads the issue itself, without its media, and hands it to the callback. */
    public static void fetchIssueLazily(IssueIdentifier issueIdentifier, FetchIssueLazyJob.Callback callback) {
        // Goes through create() and start() like the other fetches, so it replaces and stops any
        // job already fetching this issue.
        start(create(issueIdentifier, () -> new FetchIssueLazyJob(issueIdentifier, callback)));
    }

    /**
     * Copies the current snapshot, changes the copy and emits it only when add or remove actually
     * changed something, so repeating a call with the same state emits nothing.
     */
    private static void setOpening(OpeningIssue openingIssue, boolean opening) {
        Set<OpeningIssue> issues = new HashSet<>(openingIssues.getValue());
        if (opening ? issues.add(openingIssue) : issues.remove(openingIssue)) {
            openingIssues.onNext(Collections.unmodifiableSet(issues));
        }
    }

    /** Told when an issue can be shown, with where it is to be opened. */
    public interface IssueReadyListener {
        /**
         * partId, articleId and pageNr are the values set on the IssueSpecifier, -1 where none was
         * set.
         */
        void onIssueReady(IssueIdentifier contextIssueIdentifier, Issue issue, int partId, int articleId, int pageNr);
    }

    /**
     * IssueFetcher calls these extra methods only when the listener implements this interface; a
     * plain IssueReadyListener hears only onIssueReady.
     */
    public interface BasicCallback extends IssueReadyListener {
        void hideProgressBar();

        void onAccessDenied();

        void onDownloadProgress(long progress, long max);

        void onDownloadStarted();
    }

    /** Every method does nothing unless overridden. */
    public interface Callback extends BasicCallback {
        @Override
        default void onIssueReady(IssueIdentifier contextIssueIdentifier, Issue issue, int partId, int articleId, int pageNr) {
        }

        @Override
        default void hideProgressBar() {
        }

        @Override
        default void onAccessDenied() {
        }

        @Override
        default void onDownloadProgress(long progress, long max) {
        }

        @Override
        default void onDownloadStarted() {
        }

        /**
         * A complete fetch reports only its own issue here; a bundle download passes on the array
         * its job gives.
         */
        default void onDownloaded(IssueIdentifier[] issueIdentifiers) {
        }

        /**
         * A complete fetch passes a generic Exception that names the issue; a bundle download
         * passes the job's own Throwable.
         */
        default void onFail(Throwable throwable) {
        }
    }

    /** A {@link Callback} for downloads. */
    public abstract static class DownloadCallback implements Callback {
    }

    public interface MediaDownloadedListener {
        void onMediaDownloaded(Media media);
    }

    /**
     * Runs a fetch of one issue and passes what happens to the callback, always on the main
     * thread. An issue that is opened is shown through an {@link OpenIssueEvent}, after the callback
     * has heard that it is ready.
     */
    public static class IssueFetcher {
        /**
         * Given to the listener and to OpenIssueEvent as the context; it may differ from
         * issueIdentifier.
         */
        final IssueIdentifier contextIssueIdentifier;
        final IssueIdentifier issueIdentifier;
        final int partId;
        /**
         * -1 means unset; open() then falls back to pageNr and, if that is also unset, to the
         * whole issue.
         */
        int articleId = -1;
        int pageNr = -1;
        /**
         * Used only in the OpenIssueEvent, so it matters only for open().
         */
        ReplicaSearchBoxes searchBoxes;
        /**
         * May be null: the opening set and the OpenIssueEvent still work, and only the listener
         * calls are skipped.
         */
        IssueReadyListener listener;

        IssueFetcher(IssueIdentifier contextIssueIdentifier, IssueIdentifier issueIdentifier, int partId) {
            this.contextIssueIdentifier = contextIssueIdentifier;
            this.issueIdentifier = issueIdentifier;
            this.partId = partId;
        }

        /** Fetches the issue with its media and opens it once it can be shown. */
        public void open() {
            // Chooses the most specific target: an article when articleId >= 0, else a page when
            // pageNr >= 0, else the whole issue. With articleId 12 and pageNr 3 the article wins,
            // because it is checked first.
            OpeningIssue openingIssue = articleId >= 0 ? OpeningIssue.Companion.article(issueIdentifier, articleId)
                    : pageNr >= 0 ? OpeningIssue.Companion.page(issueIdentifier, pageNr) : OpeningIssue.Companion.issue(issueIdentifier);
            // Marked as opening before the job starts; the job's onIssueReady, onAccessDenied or
            // onFail clears the mark.
            setOpening(openingIssue, true);
            fetch(openingIssue);
        }

        /** Fetches the issue with its media; the callback hears when it can be shown. */
        public void fetch() {
            fetch(null);
        }

        /**
         * openingIssue is null for a plain fetch. The callback captures it, and it decides whether
         * the opening mark is cleared, whether an OpenIssueEvent is posted and which method
         * restart() calls.
         */
        private void fetch(OpeningIssue openingIssue) {
            // Every callback method below posts its work to the main thread, so the listener and
            // setOpening always run there.
            start(create(issueIdentifier, () -> new FetchCompleteIssueJob(issueIdentifier, false, true,
                    new FetchCompleteIssueJob.Callback() {
                        @Override
                        public void hideProgressBar() {
                            onMain(() -> {
                                if (listener instanceof BasicCallback) {
                                    ((BasicCallback) listener).hideProgressBar();
                                }
                            });
                        }

                        @Override
                        public void restart() {
                            // Builds and starts a new job through open() or fetch(), and start()
                            // then stops the job still recorded for the issue. open() adds the
                            // target to the opening set again, and setOpening emits only if the
                            // set changes.
                            if (openingIssue != null) {
                                open();
                            } else {
                                fetch();
                            }
                        }

                        @Override
                        public void onIssueReady(Issue issue) {
                            onMain(() -> {
                                // The mark is cleared before the listener is told and before the
                                // event is posted, so both already see the issue no longer listed
                                // as opening.
                                if (openingIssue != null) {
                                    setOpening(openingIssue, false);
                                }
                                if (listener != null) {
                                    listener.onIssueReady(contextIssueIdentifier, issue, partId, articleId, pageNr);
                                }
                                // A plain fetch() only informs the listener; nothing is opened.
                                if (openingIssue != null) {
                                    EventBus.getDefault().post(new OpenIssueEvent(contextIssueIdentifier, issue, partId,
                                            articleId, pageNr, searchBoxes));
                                }
                            });
                        }

                        @Override
                        public void onAccessDenied() {
                            onMain(() -> {
                                if (openingIssue != null) {
                                    setOpening(openingIssue, false);
                                }
                                if (listener instanceof BasicCallback) {
                                    ((BasicCallback) listener).onAccessDenied();
                                }
                            });
                        }

                        @Override
                        public void onDownloaded() {
                            onMain(() -> {
                                // The job's onDownloaded carries no identifiers, so the fetched
                                // issue is wrapped in a one-element array.
                                if (listener instanceof Callback) {
                                    ((Callback) listener).onDownloaded(new IssueIdentifier[]{issueIdentifier});
                                }
                            });
                        }

                        @Override
                        public void onFail() {
                            onMain(() -> {
                                // Clearing the mark on failure keeps the issue from staying listed
                                // as opening. The job gives no cause, so the Exception made below
                                // names the issue instead.
                                if (openingIssue != null) {
                                    setOpening(openingIssue, false);
                                }
                                if (listener instanceof Callback) {
                                    ((Callback) listener).onFail(new Exception("Fetching " + issueIdentifier + " failed"));
                                }
                            });
                        }
                    })));
        }

        /** Downloads the issue bundle for reading offline, asked for by the user. */
        public void manualDownload() {
            download(false);
        }

        /** Downloads the issue bundle in the background, without the user asking. */
        public void automaticDownload() {
            download(true);
        }

        /**
         * Starting through start() means a bundle download replaces and stops any fetch of the
         * same issue, and a later fetch replaces the download in turn. A download never marks the
         * issue as opening and never posts an OpenIssueEvent.
         */
        private void download(boolean backgroundCall) {
            start(create(issueIdentifier, () -> new DownloadIssueBundleJob(issueIdentifier, backgroundCall,
                    new DownloadIssueBundleJob.Callback() {
                        @Override
                        public void hideProgressBar() {
                            onMain(() -> {
                                if (listener instanceof BasicCallback) {
                                    ((BasicCallback) listener).hideProgressBar();
                                }
                            });
                        }

                        @Override
                        public void onAccessDenied() {
                            onMain(() -> {
                                if (listener instanceof BasicCallback) {
                                    ((BasicCallback) listener).onAccessDenied();
                                }
                            });
                        }

                        @Override
                        public void onDownloadProgress(long current, long total) {
                            // current and total are captured for each call, so every posted update
                            // keeps its own values even when several wait on the main thread.
                            onMain(() -> {
                                if (listener instanceof BasicCallback) {
                                    ((BasicCallback) listener).onDownloadProgress(current, total);
                                }
                            });
                        }

                        @Override
                        public void onDownloadStarted() {
                            onMain(() -> {
                                if (listener instanceof BasicCallback) {
                                    ((BasicCallback) listener).onDownloadStarted();
                                }
                            });
                        }

                        @Override
                        public void onDownloaded(IssueIdentifier[] issueIdentifiers) {
                            onMain(() -> {
                                if (listener instanceof Callback) {
                                    ((Callback) listener).onDownloaded(issueIdentifiers);
                                }
                            });
                        }

                        @Override
                        public void onFail(Throwable e) {
                            onMain(() -> {
                                if (listener instanceof Callback) {
                                    ((Callback) listener).onFail(e);
                                }
                            });
                        }

                        @Override
                        public void restart() {
                            // Starts a new job with the same backgroundCall and the same listener,
                            // since this fetcher object is reused.
                            download(backgroundCall);
                        }
                    })));
        }

        /**
         * Every listener call goes through here, so listeners run on the main thread whatever
         * thread the job calls back on.
         */
        private static void onMain(Runnable runnable) {
            Dispatch.async.main(runnable);
        }
    }

    /** Names the issue and where in it to open; {@link #with} adds the callback. */
    public static class IssueSpecifier extends IssueFetcher {

        /**
         * Package-private; instances come only from the forIssue(...) factories.
         */
        IssueSpecifier(IssueIdentifier contextIssueIdentifier, IssueIdentifier issueIdentifier, int partId) {
            super(contextIssueIdentifier, issueIdentifier, partId);
        }

        /**
         * A value >= 0 makes open() open this article, and it takes precedence over any page set.
         */
        public IssueSpecifier setArticleId(int articleId) {
            this.articleId = articleId;
            return this;
        }

        public IssueSpecifier setPage(int spreadNo, int pageNo) {
            // The OpenIssueEvent then carries no search boxes.
            return setPage(spreadNo, pageNo, null);
        }

        /** Page numbers run through the whole issue, so the page number alone says where to open. */
        public IssueSpecifier setPage(int spreadNo, int pageNo, ReplicaSearchBoxes searchBoxes) {
            this.pageNr = pageNo;
            this.searchBoxes = searchBoxes;
            return this;
        }

        /** The listener may be a {@link BasicCallback}, {@link Callback} or {@link DownloadCallback}. */
        public IssueFetcher with(IssueReadyListener listener) {
            // Returns IssueFetcher, not IssueSpecifier, so nothing more can be set once the
            // listener is given; calling with() again on the specifier replaces the listener.
            this.listener = listener;
            return this;
        }
    }
}
