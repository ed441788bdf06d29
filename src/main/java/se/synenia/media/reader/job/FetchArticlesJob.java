/*
 * Fills an issue with its articles, reusing copies saved on disk and requesting only missing or
 * outdated ones from the repository. When offline, the disk articles are used as they are; when
 * online, each article info is compared with the last-modified time of its disk copy. The merged
 * articles are paged, serialized to JSON and written back to disk. The issue's info is then marked
 * as text downloaded, and the progress record and success strategy are notified. A missing cached
 * IssueInfo ends the run with false before anything is saved or reported.
 */
package se.synenia.media.reader.job;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.database.IssueInfoWriter;
import se.synenia.media.reader.model.IssueProgressRecord;
import se.synenia.media.reader.reporting.Crashlytics;
import se.synenia.media.reader.utils.ConnectivityUtils;
import se.synenia.media.reader.utils.IssueInfoUtil;
import se.synenia.media.reader.utils.RepositoryFactory;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.prenly.domain.model.Article;
import se.synenia.prenly.domain.model.ArticleInfo;
import se.synenia.prenly.domain.model.Issue;
import se.synenia.prenly.domain.model.IssueInfo;
import se.synenia.prenly.domain.model.net.DataResult;

import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.json.Json;

import static se.synenia.prenly.domain.serialization.JsonKt.getDefaultJson;

public class FetchArticlesJob extends IssueJob {

    private final Issue issue;
    private final IssueProgressRecord progressRecord;
    private final boolean backgroundCall;

    private final SuccessStrategy<Void> successStrategy;

    public FetchArticlesJob(Issue issue, IssueProgressRecord progressRecord, Runnable callback,
                            SuccessStrategy<Void> successStrategy, FailStrategy failStrategy, boolean backgroundCall) {
        super(issue.getIdentifier(), callback, failStrategy);

        this.issue = issue;
        this.progressRecord = progressRecord;
        this.successStrategy = successStrategy;
        this.backgroundCall = backgroundCall;
    }

    @Override
    public String getTag() {
        return FetchArticlesJob.class.getSimpleName();
    }

    @Override
    public boolean onRun() throws Throwable {
        List<Article> articles;
        List<Article> articlesFromDisk = StorageUtils.getArticlesFromDisk(mIssueIdentifier);
        // The offline path needs no IssueInfo and marks the articles as fetched even when the disk
        // list is empty.
        if (!ConnectivityUtils.isConnectedToInternet()) {
            issue.putArticles(articlesFromDisk);
            issue.createPages();
            progressRecord.setArticlesFetched(mIssueIdentifier);
            successStrategy.invoke(null);
            return true;
        }
        Collection<ArticleInfo> articlesInfo = issue.getArticlesInfo();
        List<ArticleInfo> articleInfoToFetchFromPrenly = new ArrayList<>();
        boolean issueNeedsPaging = false;

        for (ArticleInfo articleInfo : articlesInfo) {
            Article articleFromDisk = getArticleById(articlesFromDisk, articleInfo.getId());
            // A disk copy is kept unless the info is newer than its last-modified time; e.g. an
            // article missing from disk or updated on the server is requested again.
            if (articleFromDisk != null && !articleInfo.isNewerThan(articleFromDisk.getLastModified())) {
                issue.putArticle(articleFromDisk);
                issueNeedsPaging = true;
            } else {
                articleInfoToFetchFromPrenly.add(articleInfo);
            }
        }

        IssueInfo issueInfo = IssueInfoCache.get(mIssueIdentifier);
        // Returning false here happens after disk articles were already put into the issue, but
        // before any write or success call.
        if (issueInfo == null) {
            return false;
        }
        IssueInfoWriter infoWriter = IssueInfoUtil.INSTANCE.getWriter(issueInfo);

        if (!articleInfoToFetchFromPrenly.isEmpty()) {
            // Fetching any article clears the media-downloaded flag, which is committed together
            // with the text flag below.
            infoWriter.setMediaDownloaded(false);
            articles = requestArticles(articleInfoToFetchFromPrenly, issue.getId());

            issue.putArticles(articles);
            issueNeedsPaging = true;
        }

        // Pages are built only if at least one article was reused or a request was made; with no
        // article infos at all, createPages is skipped.
        if (issueNeedsPaging) {
            issue.createPages();
        }

        // All articles now in the issue, both reused and fetched, are serialized together as one
        // JSON list.
        String ser = getDefaultJson(Json.Default).encodeToString(
                BuiltinSerializersKt.ListSerializer(Article.Companion.serializer()), new ArrayList<>(issue.getArticles()));
        // Saving to disk runs on the job's own thread, through saveArticles.
        saveArticles(this, ser);

        infoWriter.setTextDownloaded(true);
        infoWriter.commit();
        progressRecord.setArticlesFetched(mIssueIdentifier);
        successStrategy.invoke(null);

        return true;
    }

    public static void saveArticles(FetchArticlesJob job, String ser) {
        job.persistArticles(ser);
    }

    /**
     * Linear search that returns the first article with the given id, or null.
     */
    private Article getArticleById(Collection<Article> articles, int id) {
        for (Article artic : articles) {
            if (artic.getId() == id) {
                return artic;
            }
        }

        return null;
    }

    private void persistArticles(String ser) {
        StorageUtils.saveArticlesToDisk(mIssueIdentifier, ser);
    }

    private List<Article> requestArticles(List<ArticleInfo> articlesInfo, String issueId) {
        // With no issue id nothing is requested, and the job continues with only the reused
        // articles.
        if (issueId == null) {
            return Collections.emptyList();
        }

        List<Integer> articleIds = new ArrayList<>();

        for (ArticleInfo artic : articlesInfo) {
            // Only PRENLY_DOCUMENT articles are requested; other formats are recorded to
            // Crashlytics and left out of the result.
            if (artic.getPageFormat() == ArticleInfo.PageFormatType.PRENLY_DOCUMENT) {
                articleIds.add(artic.getId());
            } else {
                Crashlytics.INSTANCE.recordException(
                        new IllegalArgumentException("Unsupported Article format[" + artic.getPageFormat() + "] for " +
                                                     "articleId[" + artic.getId() + "]")
                );
            }
        }

        List<Article> articles = new ArrayList<>();

        if (!articleIds.isEmpty()) {
            DataResult<List<Article>> requestArticleDataResult = RepositoryFactory.INSTANCE.obtainRepo()
                    .requestArticleWithDocument(issueId, articleIds, backgroundCall);

            if (requestArticleDataResult.indicatesSuccess()) {
                articles = requestArticleDataResult.getData();

                // A successful result with null data is treated as no articles.
                if (articles == null) {
                    articles = new ArrayList<>();
                }
            } else {
                // On failure the error goes to handleError, and if that returns, an empty list is
                // returned.
                handleError(requestArticleDataResult.error);
            }
        }

        return articles;
    }

    @Override
    public String toString() {
        return getTag() + ": " + issue.getIdentifier();
    }

}
