/*
 * Makes sure every document schema named by an issue's articles is on disk. onRun collects the
 * distinct schemas and marks those already present as fetched in the shared progress record. It
 * hands the rest to an anonymous DownloadMediaJob, run inline on the current thread, which saves
 * each file to its schema path and marks it fetched. Receiving fewer results than requested counts
 * as failure and goes to doFail; otherwise the success strategy is invoked with null.
 */
package se.synenia.media.reader.job;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import se.synenia.media.reader.model.IssueProgressRecord;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.prenly.domain.model.Article;
import se.synenia.prenly.domain.model.Issue;
import se.synenia.prenly.domain.model.Media;

/**
 * Downloads the document schemas the articles of an issue follow that are not on disk yet, as
 * media named by the schema, into the schemas dir.
 */
public class DownloadDocumentSchemasJob extends IssueJob {
	private static final String TAG = DownloadDocumentSchemasJob.class.getSimpleName();

	private final Issue mIssue;
	private final IssueProgressRecord mProgressRecord;
	private final SuccessStrategy<Object> mSuccessStrategy;
	private final boolean mBackgroundCall;

	public DownloadDocumentSchemasJob(Issue issue, IssueProgressRecord progressRecord, Runnable restart,
									  SuccessStrategy<Object> onSuccess, FailStrategy onFail, boolean backgroundCall) {
		super(issue.getIdentifier(), restart, onFail);
		mIssue = issue;
		mProgressRecord = progressRecord;
		mSuccessStrategy = onSuccess;
		mBackgroundCall = backgroundCall;
	}

	/** The schemas the issue's articles name, each once. */
	public static Set<String> collectSchemas(Issue issue) {
		// LinkedHashSet drops duplicates while keeping article order, so two articles naming the
		// same schema cause only one download. Null and empty names are skipped.
		Set<String> schemas = new LinkedHashSet<>();
		for (Article article : issue.getArticles()) {
			String schema = article.getDocumentSchema();
			if (schema != null && !schema.isEmpty()) {
				schemas.add(schema);
			}
		}
		return schemas;
	}

	@Override
	public String getTag() {
		return TAG;
	}

	@Override
	public boolean onRun() {
		List<Media> missing = new ArrayList<>();
		for (String schema : collectSchemas(mIssue)) {
			if (new File(StorageUtils.getSchemaPath(schema)).isFile()) {
				mProgressRecord.setMediaFetched(mIssueIdentifier, schema);
			} else {
				missing.add(new Media(schema, "application/json", 0));
			}
		}
		// AtomicBoolean lets the anonymous class record the outcome, since a local captured by it
		// must be effectively final.
		final AtomicBoolean failed = new AtomicBoolean(false);
		if (!missing.isEmpty()) {
			new DownloadMediaJob(mIssueIdentifier.getTitleId(), 0, missing, mBackgroundCall, false) {
				@Override
				public void mediaCompleted(List<MediaResult> mediaList) {
					// Fails when fewer results come back than were requested: 3 missing schemas
					// with 2 results marks the job failed.
					failed.set(mediaList.size() < missing.size());
				}

				@Override
				public boolean mediaDownloaded(Media media) {
					mProgressRecord.setMediaFetched(mIssueIdentifier, media.getId());
					return true;
				}

				@Override
				public void mediaFailed(Media media) {
				}

				@Override
				public String getTargetPathForSavingMediaFile(Media media) {
					return StorageUtils.getSchemaPath(media.getId());
				}
			}.run();
		}
		// When nothing was missing, failed stays false and the job succeeds without downloading
		// anything.
		if (failed.get()) {
			doFail(-1);
			return false;
		}
		mSuccessStrategy.invoke(null);
		return true;
	}
}
