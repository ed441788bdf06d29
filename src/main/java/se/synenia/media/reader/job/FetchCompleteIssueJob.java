/*
 * Downloads a whole issue on the calling thread: the main issue, its inserted issues, their
 * articles, document schemas and templates, and, when asked, all media files. Each step runs a
 * sub-task synchronously, stores it in currentTask, and is skipped once isStopped turns true,
 * which the fail strategy causes by calling stop. Before any media is fetched, every expected file
 * is registered in the shared progress record so progress can be measured against a known total.
 * Media jobs wait in a queue that the synchronized prioritize methods can reorder while the run
 * loop takes jobs from its front. The Callback hears about readiness, refusal, failure and
 * completion.
 */
package se.synenia.media.reader.job;

import android.app.Activity;
import android.util.LongSparseArray;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;

import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.event.IssueFetchFailedEvent;
import se.synenia.media.reader.event.MediaFetchedEvent;
import se.synenia.media.reader.model.IssueProgressRecord;
import se.synenia.media.reader.replica.ReplicaPageCallback;
import se.synenia.media.reader.replica.ReplicaPageMediaCallback;
import se.synenia.media.reader.service.OnPageMediaListener;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.thread.Task;
import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.media.reader.utils.IssueUtil;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.prenly.domain.model.Article;
import se.synenia.prenly.domain.model.InsertIssue;
import se.synenia.prenly.domain.model.Issue;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.IssueMedia;
import se.synenia.prenly.domain.model.Media;
import se.synenia.prenly.domain.model.Page;
import se.synenia.prenly.domain.model.ReadingMode;
import se.synenia.prenly.domain.model.ReplicaPage;
import se.synenia.prenly.domain.model.ReplicaSpread;
import timber.log.Timber;

/**
 * A job object is meant for one run: the queue, maps and flags are filled during run and never
 * reset.
 */
public class FetchCompleteIssueJob extends FetchIssueBase {

    /**
     * Passed unchanged to every sub-task and media job this class creates.
     */
    private final boolean backgroundCall;
    /**
     * Turns on the media download phase and the marking of the issue as available offline when the
     * run ends.
     */
    private final boolean downloadMedia;

    /**
     * The sub-task that ran last, kept only so a failure can be logged with it.
     */
    private Task currentTask = null;
    /**
     * Set by handleAccessDenied and read both in the finally block and in the main-thread lambda
     * it posts.
     */
    private boolean accessDenied = false;
    private final Callback callback;
    /**
     * Replica spread ID to the IDs of the page images on that spread, filled while media entries
     * are registered and read by prioritizeReplicaSpread.
     */
    private final LongSparseArray<List<String>> spreadIdToMediaIdMap = new LongSparseArray<>();

    public FetchCompleteIssueJob(IssueIdentifier issueIdentifier, boolean backgroundCall, boolean downloadMedia,
            Callback callback) {
        // A restart goes to the same callback this job keeps in its own field.
        super(issueIdentifier, () -> {
            if (callback != null) {
                callback.restart();
            }
        });
        this.backgroundCall = backgroundCall;
        this.downloadMedia = downloadMedia;
        this.callback = callback;
    }

    @Override
    public FailStrategy createFailStrategy() {
        // Every sub-task gets this strategy, so a failure anywhere ends in handleFailureInternal,
        // which ignores the reason code it is given.
        return this::handleFailureInternal;
    }

    @Override
    public void run() {
        try {
            if (!handleAccessDenied()) {
                // Stays null when FetchIssueJob never hands over an issue; then every later step
                // is skipped.
                Issue mainIssue = fetchMainIssue();
                if (!isStopped() && mainIssue != null) {
                    fetchInsertIssues(mainIssue);
                    List<Issue> issues = new ArrayList<>();
                    issues.add(mainIssue);
                    // Main issue first, then the inserts in the order they were fetched; every
                    // later phase walks the issues in this order.
                    issues.addAll(mainIssue.getInsertedIssues());

                    fetchArticles(issues);

                    if (!isStopped()) {
                        for (Issue issue : issues) {
                            if (!isStopped()) {
                                final IssueIdentifier issueId = issue.getIdentifier();
                                iterateReplicaPages(issue, new ReplicaPageMediaCallback() {
                                    @Override
                                    public void onMedia(ReplicaSpread spread, ReplicaPage page, Media media) {
                                        // Every page image is registered here, so the progress
                                        // total covers replica media even when downloadMedia is
                                        // false.
                                        getProgressRecord().addMediaEntry(issueId, media.getId(),
                                                (int) media.getSize());
                                        // Groups image IDs by spread, e.g. spread 7 with images a
                                        // and b becomes 7 -> [a, b], so a reader can later pull
                                        // one spread forward.
                                        List<String> listOfMediaId =
                                                spreadIdToMediaIdMap.get(spread.getId());
                                        if (listOfMediaId == null) {
                                            listOfMediaId = new ArrayList<>();
                                            spreadIdToMediaIdMap.put(spread.getId(), listOfMediaId);
                                        }
                                        listOfMediaId.add(media.getId());
                                    }
                                });
                                // All media of the part is registered, including media that
                                // collectArticleMedia later drops as not downloadable.
                                iterateArticleMedia(issue, (partId, mediaList) -> {
                                    // The first media of each part is remembered so the part can be prioritized
                                    boolean first = true;
                                    for (Media media : mediaList) {
                                        getProgressRecord().addMediaEntry(issueId, media.getId(),
                                                (int) media.getSize());
                                        if (first) {
                                            // The part ID keeps only its first media ID; that
                                            // single ID is enough for prioritizeArticleJobs to
                                            // find the job holding the whole part. A part with an
                                            // empty list gets no entry.
                                            partIdToChecksumMap.put(partId, media.getId());
                                            first = false;
                                        }
                                    }
                                });
                                for (String schemaId : DownloadDocumentSchemasJob.collectSchemas(issue)) {
                                    // Schemas are counted with a fixed size of 256 each, since no
                                    // size is known for them here.
                                    getProgressRecord().addMediaEntry(issueId, schemaId, 256);
                                }
                            } else {
                                break;
                            }
                        }
                    }

                    if (!isStopped()) {
                        // A replica issue is reported ready before schemas and templates are
                        // fetched; an HTML issue is reported only after templates, further down.
                        if (IssueUtil.INSTANCE.getReadingMode(mainIssue) == ReadingMode.REPLICA && callback != null) {
                            callback.onIssueReady(mainIssue);
                        }

                        fetchDocumentSchemas(issues);

                        if (!isStopped()) {
                            fetchTemplates(issues);

                            if (!isStopped()) {
                                if (IssueUtil.INSTANCE.getReadingMode(mainIssue) == ReadingMode.HTML
                                        && callback != null) {
                                    callback.onIssueReady(mainIssue);
                                }

                                if (downloadMedia) {
                                    // Article media are grouped per part ID and replica media per
                                    // spread, so each job holds one part or one spread.
                                    SparseArray<List<IssueMedia>> articleMedia = collectArticleMedia(issues);
                                    List<DownloadArticleMediaJob> articleMediaJobs = createArticleMediaJobs(
                                            getProgressRecord(), articleMedia);
                                    List<List<IssueMedia>> replicaMedia = collectReplicaMedia(issues);
                                    List<DownloadIssueMediaJob> replicaMediaJobs = createReplicaMediaJobs(
                                            getProgressRecord(), replicaMedia);

                                    // Holding the lock while the queue and lookup map are built
                                    // means a prioritize call sees either the pre-run state or the
                                    // complete queue, never a half-built one.
                                    synchronized (this) {
                                        // Decide which order the media types should be fetched
                                        switch (IssueUtil.INSTANCE.getReadingMode(mainIssue)) {
                                            // Any reading mode other than these two queues no
                                            // jobs, and the loop below then downloads nothing.
                                            case HTML:
                                                mediaJobs.addAll(articleMediaJobs);
                                                mediaJobs.addAll(replicaMediaJobs);
                                                break;
                                            case REPLICA:
                                                mediaJobs.addAll(replicaMediaJobs);
                                                mediaJobs.addAll(articleMediaJobs);
                                                break;
                                        }

                                        // Build the structure needed for prioritization
                                        for (DownloadMediaJob job : mediaJobs) {
                                            for (Media m : job.getMediaList()) {
                                                // A media ID shared by several jobs maps to the
                                                // first of them in queue order, the one of the
                                                // preferred media type.
                                                if (!checksumToJobMap.containsKey(m.getId())) {
                                                    checksumToJobMap.put(m.getId(), job);
                                                }
                                            }
                                        }
                                        // From here on prioritize calls reorder the queue directly
                                        // instead of storing their IDs for later.
                                        downloadingMedia = true;

                                        if (prerunPrioritizedChecksums != null
                                                && !prerunPrioritizedChecksums.isEmpty()) {
                                            // Only the last request made before this point is
                                            // applied, once.
                                            prioritizeMediaJobs(prerunPrioritizedChecksums);
                                        }
                                    }

                                    // Jobs run one by one on this thread; a reordering takes
                                    // effect at the next pick and never touches the job already
                                    // running.
                                    DownloadMediaJob downloadMediaJob = nextMediaJob();
                                    while (downloadMediaJob != null) {
                                        if (!isStopped()) {
                                            downloadMediaJob.run();
                                            downloadMediaJob = nextMediaJob();
                                        } else {
                                            // Stopping leaves the rest of the queue unrun.
                                            downloadMediaJob = null;
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            Timber.w(e, "Fetching %s failed", getIssueIdentifier());
            if (!isStopped()) {
                // A job already stopped reports no second failure.
                getFailStrategy().invoke(-1);
            }
        } finally {
            // Runs even when the job was stopped or an exception occurred, but the cache marks
            // the issue as offline-available only when the job was not stopped; a refused issue
            // fetched nothing and is not marked.
            if (downloadMedia && !accessDenied && !isStopped()) {
                IssueInfoCache.getWriter(getIssueIdentifier())
                        .setMediaDownloaded(true)
                        .setAvailableOffline(true)
                        .setDownloadedDate(new DateTime())
                        .commit();
            }

            // Called on every way out, so progress is always closed, whether the run succeeded,
            // failed, was refused or was stopped.
            getProgressRecord().setAllFetched();
            IssueDownloadService.removeJob(this);
            // Success means only that the job was not stopped. An exception stops the job and so
            // counts as failure.
            setSuccess(!isStopped());

            // Runs on the main thread because it touches the current Activity and UI callbacks.
            // onDownloaded is posted only when the job was not stopped and not refused.
            Dispatch.async.main(() -> {
                // The progress dialog is hidden only when the current activity is the start page.
                Activity currentActivity = SyneniaReaderApplication.getCurrentActivity();
                if (currentActivity instanceof StartPageActivity) {
                    ((StartPageActivity) currentActivity).hideProgressDialog();
                }
                if (callback != null && !accessDenied && completedSuccessfully()) {
                    callback.onDownloaded();
                }
            });
        }
    }

    /**
     * One FetchArticlesJob per issue, run synchronously; its result callback ignores the articles
     * it is given.
     */
    private void fetchArticles(List<Issue> issues) {
        for (Issue issue : issues) {
            if (!isStopped()) {
                currentTask = new FetchArticlesJob(issue, getProgressRecord(), this::restart,
                        articles -> {}, getFailStrategy(), backgroundCall);
                currentTask.run();
            } else {
                return;
            }
        }
    }

    /**
     * Same pattern as fetchArticles, one DownloadDocumentSchemasJob per issue.
     */
    private void fetchDocumentSchemas(List<Issue> issues) {
        for (Issue issue : issues) {
            if (!isStopped()) {
                currentTask = new DownloadDocumentSchemasJob(issue, getProgressRecord(), this::restart,
                        schemas -> {}, getFailStrategy(), backgroundCall);
                currentTask.run();
            } else {
                return;
            }
        }
    }

    private Issue fetchMainIssue() {
        // A one-element array lets the lambda hand the issue out, as a lambda cannot assign a
        // local variable.
        final Issue[] issues = new Issue[1];
        currentTask = new FetchIssueJob(getIssueIdentifier(), getProgressRecord(), this::restart,
                issue -> {
                    issues[0] = issue;
                }, getFailStrategy(), backgroundCall);
        currentTask.run();
        return issues[0];
    }

    private void fetchInsertIssues(Issue issue) {
        // Only inserts whose fetch delivers an issue end up in the list; a stop returns before the
        // list is stored on the issue.
        List<Issue> insertedIssuesCollector = new ArrayList<>();
        for (InsertIssue insertIssueInfo : issue.getInsertIssues()) {
            if (!isStopped()) {
                currentTask = new FetchIssueJob(insertIssueInfo.getIssueIdentifier(), getProgressRecord(),
                        this::restart, insertedIssuesCollector::add,
                        getFailStrategy(), backgroundCall);
                currentTask.run();
            } else {
                return;
            }
        }
        issue.setInsertedIssues(insertedIssuesCollector);
    }

    private void fetchTemplates(List<Issue> issues) {
        for (Issue issue : issues) {
            if (!isStopped()) {
                // Issues that need no templates are skipped; for the others the cache records the
                // text as downloaded once the templates arrive.
                if (IssueUtil.INSTANCE.requiresTemplates(issue)) {
                    currentTask = new FetchTemplatesJob(issue, getProgressRecord(), this::restart,
                            templates -> IssueInfoCache.getWriter(issue.getIdentifier())
                                    .setTextDownloaded(true)
                                    .commit(),
                            getFailStrategy(), backgroundCall);
                    currentTask.run();
                }
            } else {
                return;
            }
        }
    }

    /**
     * Builds one media list per part ID across all issues. Media IDs are held in sets, so an ID
     * repeated within a part is kept once, and parts of different issues with the same ID merge.
     */
    private SparseArray<List<IssueMedia>> collectArticleMedia(List<Issue> issues) {
        SparseArray<Set<String>> collector = new SparseArray<>();
        // Media ID to media with its issue; a later issue overwrites an earlier one for the same
        // ID.
        HashMap<String, IssueMedia> mediaMap = new HashMap<>();

        for (Issue issue : issues) {
            iterateArticleMedia(issue,
                    (partId, mediaList) -> addArticleMedia(collector, mediaMap, issue, partId, mediaList));
        }

        SparseArray<List<IssueMedia>> result = new SparseArray<>();
        // SparseArray iterates keys in ascending order, so the article jobs follow part IDs, not
        // page order.
        for (int i = 0; i < collector.size(); ++i) {
            int articleId = collector.keyAt(i);
            Set<String> mediaChecksums = collector.get(articleId);
            List<IssueMedia> collectedMedia = new ArrayList<>();
            for (String checksum : mediaChecksums) {
                collectedMedia.add(mediaMap.get(checksum));
            }
            // A part whose media were all skipped still gets an empty list, which
            // createArticleMediaJobs ignores.
            result.put(articleId, collectedMedia);
        }

        return result;
    }

    /**
     * Builds one batch per spread that has at least one image, in spread order across the issues
     * in list order.
     */
    private List<List<IssueMedia>> collectReplicaMedia(List<Issue> issues) {
        List<List<IssueMedia>> result = new ArrayList<>();
        for (Issue issue : issues) {
            iterateReplicaPages(issue, new ReplicaPageCallback() {
                private List<IssueMedia> batch = new ArrayList<>();

                @Override
                public void onNewSpread() {
                    // After onEndSpread the batch is always empty, so this only guards against a
                    // spread that never ended.
                    if (!batch.isEmpty()) {
                        batch = new ArrayList<>();
                    }
                }

                @Override
                public void onEndSpread() {
                    if (!batch.isEmpty()) {
                        result.add(batch);
                        batch = new ArrayList<>();
                    }
                }

                @Override
                public void onMedia(ReplicaSpread spread, ReplicaPage page, Media media) {
                    batch.add(new IssueMedia(issue.getIdentifier(), media));
                }
            });
        }
        return result;
    }

    private List<DownloadArticleMediaJob> createArticleMediaJobs(
            final IssueProgressRecord progressRecord, SparseArray<List<IssueMedia>> articleMedia) {

        // One job per non-empty part; the part ID, as a string, is passed to the job together with
        // the media.
        List<DownloadArticleMediaJob> result = new ArrayList<>();

        for (int i = 0; i < articleMedia.size(); ++i) {
            int identifier = articleMedia.keyAt(i);
            List<IssueMedia> checksums = articleMedia.get(identifier);
            if (!checksums.isEmpty()) {
                // The issue of the first media stands for the whole part, both for the job and for
                // progress updates.
                final IssueIdentifier issueIdentifier = checksums.get(0).issueId;
                List<Media> mediaList = ArrayUtils.convert(checksums, issueMedia -> issueMedia.media);
                DownloadArticleMediaJob job = new DownloadArticleMediaJob(issueIdentifier,
                        identifier + "", mediaList, backgroundCall) {
                    @Override
                    public void onFailed(Throwable e) {
                        Timber.e(e);
                    }

                    @Override
                    public void onMediaFetched(Media media, boolean fromCache) {
                        // Marks progress as fetched for each media reported by this callback,
                        // whatever fromCache says.
                        progressRecord.setMediaFetched(issueIdentifier, media.getId());
                    }

                    @Override
                    public boolean mediaDownloaded(Media media) {
                        // Progress and the fetched event follow only when the base implementation
                        // reports the file as downloaded.
                        if (super.mediaDownloaded(media)) {
                            progressRecord.setMediaFetched(issueIdentifier, media.getId());
                            MediaFetchedEvent.post(media, false);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onDone() {
                        // Do nothing
                    }
                };
                result.add(job);
            }
        }

        return result;
    }

    private List<DownloadIssueMediaJob> createReplicaMediaJobs(
            final IssueProgressRecord progressRecord, List<List<IssueMedia>> replicaMedia) {

        // One DownloadIssueMediaJob per spread batch, saving its files in the media directory of
        // the batch's issue.
        List<DownloadIssueMediaJob> result = new ArrayList<>();
        for (List<IssueMedia> checksums : replicaMedia) {
            if (!checksums.isEmpty()) {
                final IssueIdentifier issueIdentifier = checksums.get(0).issueId;
                DownloadIssueMediaJob job = new DownloadIssueMediaJob(issueIdentifier.getTitleId(), 0,
                        backgroundCall, checksums,
                        new DownloadIssueMediaJob.Adapter() {
                            @Override
                            public void onMediaDownloaded(Media media) {
                                // Each downloaded page image marks its progress entry and posts a
                                // fetched event.
                                progressRecord.setMediaFetched(issueIdentifier, media.getId());
                                MediaFetchedEvent.post(media, false);
                            }

                            @Override
                            public String getTargetPathForSavingFile() {
                                return StorageUtils.getMediaDir(issueIdentifier);
                            }

                            @Override
                            public void onJobFinished() {}

                            @Override
                            public void onMediaCompleted(Media media, boolean fromCache) {}
                        }, false);
                result.add(job);
            }
        }

        return result;
    }

    /**
     * The queue of media jobs still waiting, guarded by this; prioritizeMediaJobs swaps in a new
     * list, so the field cannot be final.
     */
    private List<DownloadMediaJob> mediaJobs = new LinkedList<>();
    private final SparseArray<String> partIdToChecksumMap = new SparseArray<>();
    private final Map<String, DownloadMediaJob> checksumToJobMap = new HashMap<>();
    /**
     * The latest IDs requested before the media phase, kept as the given collection without
     * copying; each new request replaces the last.
     */
    private Collection<String> prerunPrioritizedChecksums;
    private boolean downloadingMedia = false;

    /**
     * Parts without a remembered first media are ignored. The IDs pass through a HashSet, so the
     * order among the given parts is not kept.
     */
    public synchronized void prioritizeArticleJobs(Collection<Integer> partIds) {
        Set<String> checksumsToPrioritize = new HashSet<>();
        for (Integer id : partIds) {
            String fileId = partIdToChecksumMap.get(id);
            if (fileId != null) {
                checksumsToPrioritize.add(fileId);
            }
        }
        prioritizeMediaJobs(checksumsToPrioritize);
    }

    /**
     * @param mediaIds Media IDs in order to get prioritize
     */
    public synchronized void prioritizeMediaJobs(Collection<String> mediaIds) {
        // Moves the jobs holding the given IDs to the front in the given order. Example: queue [A,
        // B, C] and IDs [c1 in C, a1 in A, c2 in C] give [C, A, B]; the second C is skipped
        // because it is no longer queued. Jobs already taken by nextMediaJob are not in the queue
        // and are left alone.
        if (mediaIds == null) {
            return;
        }

        if (!downloadingMedia) {
            prerunPrioritizedChecksums = mediaIds;
            return;
        }

        List<DownloadMediaJob> prioritizedJobs = new ArrayList<>();
        for (String id : mediaIds) {
            DownloadMediaJob job = checksumToJobMap.get(id);
            // Only jobs still waiting in the queue are moved, and each of them once
            if (job == null || !this.mediaJobs.remove(job)) {
                continue;
            }
            prioritizedJobs.add(job);
        }
        prioritizedJobs.addAll(this.mediaJobs);
        this.mediaJobs = prioritizedJobs;
    }

    public synchronized void prioritizeReplicaSpread(long spreadId) {
        // An unknown spread ID changes nothing.
        List<String> mediaIds = spreadIdToMediaIdMap.get(spreadId);
        if (mediaIds != null) {
            prioritizeMediaJobs(mediaIds);
        }
    }

    /**
     * Taken under the same lock as the reordering, so a job is never handed out and moved at the
     * same time.
     */
    private synchronized DownloadMediaJob nextMediaJob() {
        if (mediaJobs.isEmpty()) {
            return null;
        }
        return mediaJobs.remove(0);
    }

    /**
     * Collects the downloadable media of a part, keyed by the part ID.
     */
    private static void addArticleMedia(SparseArray<Set<String>> collector, HashMap<String, IssueMedia> mediaMap,
            Issue issue, int partId, List<Media> mediaList) {
        // The set is created even when no media is downloadable, which later yields an empty list
        // and no job.
        Set<String> mediaIds = collector.get(partId);
        if (mediaIds == null) {
            mediaIds = new HashSet<>();
            collector.put(partId, mediaIds);
        }

        for (Media m : mediaList) {
            // Media that cannot be downloaded is skipped
            if (!m.canBeDownloaded()) {
                Timber.w("Media %s can not be downloaded", m);
            } else {
                mediaIds.add(m.getId());
                mediaMap.put(m.getId(), new IssueMedia(issue.getIdentifier(), m));
            }
        }
    }

    private void handleFailureInternal(int reason) {
        // With no download record for this issue nothing happens, and since the job is not
        // stopped, run carries on with its next step.
        if (IssueDownloadService.getRecord(getIssueIdentifier()) == null) {
            return;
        }
        Timber.e("%s failed", currentTask);

        // The issue is marked as not available offline, the job leaves the service and the
        // callback hears of the failure before the job is stopped.
        IssueInfoCache.getWriter(getIssueIdentifier())
                .setAvailableOffline(false)
                .commit();

        IssueDownloadService.removeJob(this);

        if (callback != null) {
            callback.onFail();
        }
        stop();

        // The failure event is posted after stop, so listeners see the job already stopped.
        EventBus.getDefault().post(new IssueFetchFailedEvent(getIssueIdentifier()));
    }

    private boolean handleAccessDenied() {
        // Refusal ends the run before any sub-task starts, so the progress record only gets its
        // all-fetched mark.
        if (!checkAccessForIssue()) {
            if (callback != null) {
                // A fail strategy run by the access check (offline without a local copy) has
                // stopped the job and told the callback; that is no denied access.
                if (!isStopped()) {
                    callback.onAccessDenied();
                }
                callback.hideProgressBar();
            }
            // When access is denied the main run body is skipped. The finally block still runs,
            // but neither marks nor reports the issue as downloaded.
            accessDenied = true;
            return true;
        }
        return false;
    }

    /**
     * Passed to every sub-task as their restart action, forwarding to the callback when there is
     * one.
     */
    private void restart() {
        if (callback != null) {
            callback.restart();
        }
    }

    /**
     * Visits pages by position. Article pages report the article's own media followed by its
     * children's media; section pages report the section media. Null pages and other page types
     * are skipped.
     */
    private static void iterateArticleMedia(Issue issue, OnPageMediaListener callback) {
        Map<Integer, List<Article>> articleChildren = issue.getArticleChildrenMap();
        // One list is cleared and reused for each article, so a listener must not keep the list it
        // is given; the listeners here only read it or copy IDs out.
        List<Media> collectedMedia = new ArrayList<>();
        for (int pageIndex = 0; pageIndex < issue.getPageCount(); ++pageIndex) {
            Page page = issue.getPageByPosition(pageIndex);
            if (page != null) {
                if (page.isArticle()) {
                    int articleId = page.getArticle().getId();
                    collectedMedia.clear();
                    collectedMedia.addAll(page.getArticle().getMedia());
                    if (articleChildren.containsKey(articleId)) {
                        for (Article a : articleChildren.get(articleId)) {
                            collectedMedia.addAll(a.getMedia());
                        }
                    }
                    callback.onPageMedia(articleId, collectedMedia);
                } else if (page.isSection()) {
                    callback.onPageMedia(page.getSection().getId(), page.getSection().getMedia());
                }
            }
        }
    }

    /**
     * Every spread is bracketed by onNewSpread and onEndSpread, even one without images; pages
     * without image media send nothing.
     */
    private static void iterateReplicaPages(Issue issue, ReplicaPageCallback callback) {
        for (ReplicaSpread spread : issue.getReplicaSpreads()) {
            callback.onNewSpread();
            for (ReplicaPage page : spread.getPages()) {
                Media media = page.getImageMedia();
                if (media != null) {
                    callback.onMedia(spread, page, media);
                }
            }
            callback.onEndSpread();
        }
    }

    /**
     * Each call is optional in effect: the job checks for a null callback before every use.
     */
    public interface Callback {
        /**
         * Called only when access to the issue is refused.
         */
        void hideProgressBar();

        void restart();

        /**
         * Called at most once per run, early for replica issues and after templates for HTML
         * issues.
         */
        void onIssueReady(Issue issue);

        void onAccessDenied();

        /**
         * Posted to the main thread only when the run was neither stopped nor refused.
         */
        void onDownloaded();

        /**
         * Called from handleFailureInternal just before the job stops.
         */
        void onFail();
    }
}
