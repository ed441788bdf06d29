/*
 * Finds which of an issue's templates need fetching and hands them to a media download job. onRun
 * calls updateTemplates, which, when online, compares the title's stored template info with info
 * requested for all the issue's template names, stores the changed entries and returns them. The
 * progress record is first marked as having its template info fetched. With no changed templates
 * it is also marked data-fetched and the success strategy runs at once. Otherwise a
 * DownloadTemplateMediaJob runs on the same thread, and its callbacks either mark the data fetched
 * and report success or fail this job through doFail(-1).
 */
package se.synenia.media.reader.job;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import se.synenia.media.reader.database.TemplateInfoDataSource;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.model.IssueProgressRecord;
import se.synenia.media.reader.utils.ConnectivityUtils;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.prenly.domain.model.Issue;
import se.synenia.prenly.domain.model.TemplateInfo;
import se.synenia.prenly.domain.model.net.DataResult;
import timber.log.Timber;


public class FetchTemplatesJob extends IssueJob {
	private static final String TAG = "FetchArticlesJob";

	private final Issue                              mIssue;
	private final IssueProgressRecord                mProgressRecord;
	private final SuccessStrategy<Object>            mSuccessStrategy;
	/**
	 * Passed unchanged both to the template info request and to the media download job.
	 */
	private final boolean                            mBackgroundCall;

	public FetchTemplatesJob(Issue issue, IssueProgressRecord issueProgressRecord, Runnable restart, SuccessStrategy<Object> onSuccess, FailStrategy onFail, boolean backgroundCall) {
		// The issue's identifier becomes mIssueIdentifier in IssueJob, where restart and onFail
		// are also kept for error handling and doFail.
		super(issue.getIdentifier(), restart, onFail);
		mIssue = issue;
		mProgressRecord = issueProgressRecord;
		mSuccessStrategy = onSuccess;
		mBackgroundCall = backgroundCall;
	}


	/**
	 * Returns the server's template info for the given names, or null when the result does not
	 * indicate success; getUpdatedInfoList treats null as nothing to update. The set is copied
	 * into a list for the request.
	 */
	private List<TemplateInfo> downloadTemplateInfo(Set<String> templateNames) {
		DataResult<List<TemplateInfo>> templateInfoResult = PrenlyIssueManager.getInstance()
				.requestTemplateInfo(mIssueIdentifier, new ArrayList<>(templateNames), mBackgroundCall);
		if (templateInfoResult.indicatesSuccess()) {
			return templateInfoResult.getData();
		}
		return null;
	}

	/**
	 * Keeps a remote entry in three cases: the stored list has no equal entry, its last-modified
	 * time is later than the stored one (flagged as a new version), or no file for its title id
	 * and checksum is on disk. For example, an entry stored with the same timestamp and already
	 * downloaded yields nothing. Matching uses equals, so the fields that make two entries equal
	 * decide which case applies.
	 */
	private List<TemplateInfo> getUpdatedInfoList(List<TemplateInfo> dsList, List<TemplateInfo> remoteList) {
		if (remoteList == null) {
			// The request must have failed
			return new ArrayList<>();
		}
		List<TemplateInfo> updatedList = new ArrayList<>();

		for (TemplateInfo remote : remoteList) {
			if (!dsList.contains(remote)) {
				// A completely new template
				updatedList.add(remote);
				continue;
			}

			// indexOf finds the first stored entry equal to the remote one; the contains check
			// above means it is never -1 here.
			TemplateInfo local = dsList.get(dsList.indexOf(remote));
			if (local.getLastModified().isBefore(remote.getLastModified())) {
				// The template has a new version
				remote.setHasNewVersion(true);
				updatedList.add(remote);
			} else if (!StorageUtils.isTemplateDownloaded(remote.getTitleId(), remote.getChecksum())) {
				// The template has not been downloaded before
				updatedList.add(remote);
			}
		}

		return updatedList;
	}

	private List<TemplateInfo> updateTemplates(Issue issue) {
		Set<String> templateNames = issue.getAllTemplateNames();

		// When offline nothing is requested or stored, and onRun goes straight to the success
		// path.
		if (!ConnectivityUtils.isConnectedToInternet()) {
			return new ArrayList<>();
		}

		final List<TemplateInfo> dsList = TemplateInfoDataSource.getTemplateInfoList(issue.getTitleId());
		List<TemplateInfo> remoteList = new ArrayList<>();
		// If the request throws, remoteList keeps the empty list assigned above, so no templates
		// are updated; a failed result yields null instead, with the same outcome.
		try {
			remoteList = downloadTemplateInfo(templateNames);
		} catch (Exception e) {
			Timber.e(e, "Fetching template info failed");
		}

		List<TemplateInfo> updatedList = getUpdatedInfoList(dsList, remoteList);
		// Only the changed entries are written to the data source, and this happens before any
		// media download starts.
		TemplateInfoDataSource.addTemplateInfoCollection(updatedList);
		return updatedList;
	}

	@Override
	public String getTag() {
		return TAG;
	}

	@Override
	public boolean onRun() throws Throwable {
		List<TemplateInfo> templates = updateTemplates(mIssue);
		// Info is marked fetched even when the request failed or the device is offline.
		mProgressRecord.setTemplateInfoFetched(mIssueIdentifier);
		if (templates.isEmpty()) {
			mProgressRecord.setTemplateDataFetched(mIssueIdentifier);
			mSuccessStrategy.invoke(null);
			return true;
		}
		// Checked only after the info step. If this throwable reaches
		// IssueJob.shouldReRunOnThrowable, that method returns false at once without calling
		// doFail.
		if (mStopped)
			throw new InterruptedException("FetchIssueJob interrupted.");
		List<DownloadTemplateMediaJob.TemplateMediaInfo> infoList = new ArrayList<>(templates.size());
		for (TemplateInfo template : templates) {
			infoList.add(new DownloadTemplateMediaJob.TemplateMediaInfo(template));
		}
		// run() is called directly, so the download runs on this job's thread and its callbacks
		// decide success or failure; onRun returns true either way.
		new DownloadTemplateMediaJob(mIssue, mIssueIdentifier, mProgressRecord, infoList, mBackgroundCall){
			@Override
			public void onFailed() {
				FetchTemplatesJob.this.doFail(-1);
			}

			@Override
			public void onTemplatesFetched() {
				FetchTemplatesJob.this.mProgressRecord.setTemplateDataFetched(FetchTemplatesJob.this.mIssueIdentifier);
				FetchTemplatesJob.this.mSuccessStrategy.invoke(null);
			}
		}.run();
		return true;
	}

	@Override
	public String toString() {
		return TAG + ": " + mIssueIdentifier;
	}

}
