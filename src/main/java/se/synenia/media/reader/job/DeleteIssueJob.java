/*
 * Deletes one issue as a job. onRun cancels any running download of the issue, removes its files
 * and always reports success.
 */
package se.synenia.media.reader.job;

import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.prenly.domain.model.IssueIdentifier;

/** Removes an issue's files, after stopping any download of it. */
public class DeleteIssueJob extends Job {
	private final IssueIdentifier mIssueIdentifier;

	public DeleteIssueJob(IssueIdentifier issueIdentifier) {
		mIssueIdentifier = issueIdentifier;
	}

	@Override
	public boolean onRun() {
		// The cancel comes before the delete, so that a download still running cannot add files
		// after they were removed.
		IssueDownloadService.cancelJob(mIssueIdentifier);
		StorageUtils.deleteIssue(mIssueIdentifier);
		// Returns true whatever the delete did, so Job counts this as a success unless it was
		// stopped.
		return true;
	}

	@Override
	public String toString() {
		return "DeleteIssueJob " + mIssueIdentifier;
	}
}
