/*
 * Deletes downloaded issues of the given titles once their download date is older than the
 * auto-delete period set in preferences. onRun loads the cached issues for the title ids and
 * compares each download date with a cutoff. For each issue past it, deleteIssue cancels its
 * download, removes its files, resets its download flags, posts a deleted update to the cache and
 * resyncs the downloaded issues.
 */
package se.synenia.media.reader.job;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.base.AbstractInstant;

import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.event.IssueUpdatedEvent;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.utils.IssueInfoUtil;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.prenly.domain.model.IssueIdentifier;
import se.synenia.prenly.domain.model.IssueInfo;

public class DeleteOldIssuesJob extends Job {
	private static final String TAG = DeleteOldIssuesJob.class.getSimpleName();

	/**
	 * Held as passed in; toString walks the same list.
	 */
	private final List<Integer> mTitleIds;

	public DeleteOldIssuesJob(List<Integer> titleIds) {
		mTitleIds = titleIds;
	}

	private void deleteIssue(IssueInfo issueInfo) {
		IssueIdentifier ii = issueInfo.getIdentifier();
		IssueDownloadService.cancelJob(ii);
		StorageUtils.deleteIssue(ii);
		IssueInfoUtil.INSTANCE.getSetter(issueInfo)
				.setDownloadedDate(null)
				.setTextDownloaded(false)
				.setMediaDownloaded(false)
				.setFailedRequest(false)
				.setAvailableOffline(false)
				.commit();
		IssueInfoCache.update(issueInfo, IssueUpdatedEvent.Action.DELETED, true);
		PrenlyIssueManager.getInstance().syncDownloadedIssues();
	}

	@Override
	public boolean onRun() throws Throwable {
		int autoDeleteDays = Preferences.getAutoDeleteDays();
		// A setting of -1 turns auto-delete off, and the job returns false without reading the
		// cache.
		if (autoDeleteDays == -1)
			return false;

		ArrayList<IssueInfo> issueInfos = new ArrayList<>();
		IssueInfoCache.getIssues(mTitleIds, issueInfos);

		// For 7 days at noon on the 10th, the cutoff is noon on the 3rd: an issue downloaded at
		// 11:00 that day is deleted, and one downloaded at 13:00 is kept.
		AbstractInstant oldestDate = DateTime.now().minusDays(autoDeleteDays);
		for (IssueInfo issueInfo : issueInfos) {
			DateTime dt = issueInfo.getDownloadedDate();
			// Issues never downloaded have no date and are left alone.
			if (dt != null && oldestDate.isAfter(dt)) {
				deleteIssue(issueInfo);
			}
		}

		return true;
	}


	@Override
	public String toString() {
		StringBuilder str = new StringBuilder(TAG).append("(");
		boolean first = true;
		for (Integer i : mTitleIds) {
			// A null id in the list throws here when unboxed.
			int id = i;
			if (!first)
				str.append(", ");

			str.append(id);

			first = false;
		}

		return str.toString();
	}
}
