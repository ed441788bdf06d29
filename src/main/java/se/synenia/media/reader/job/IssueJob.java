/*
 * Base for jobs that work on a single issue, holding its identifier, a restart action and a fail
 * strategy. Subclasses report failure through doFail, which flags the issue's cached info as a
 * failed request and then calls the fail strategy. shouldReRunOnThrowable turns HttpError types
 * into access, trial, subscription or token events that carry the restart action, then fails the
 * job through doFail. It returns false in every case.
 */
package se.synenia.media.reader.job;

import java.io.IOException;

import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.base.R;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.event.AccessDeniedEvent;
import se.synenia.media.reader.event.ApiTokenNotValidEvent;
import se.synenia.media.reader.event.SubscriptionRequiredEvent;
import se.synenia.media.reader.event.TrialPeriodExpiredEvent;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.prenly.domain.model.HttpError;
import se.synenia.prenly.domain.model.IssueIdentifier;
import timber.log.Timber;


public abstract class IssueJob extends Job {

	/** The identifier of the issue to perform the job on. */
	protected final IssueIdentifier mIssueIdentifier;
	private final FailStrategy mFailStrategy;
	/**
	 * Attached to the events posted for access, trial, subscription and token errors, so whoever
	 * receives them can start the job again.
	 */
	private final Runnable mRestart;

	/** Create an issue job with a restart strategy. */
	public IssueJob(IssueIdentifier identifier, Runnable restart, FailStrategy onFail) {
		mIssueIdentifier = identifier;
		mRestart = restart;
		mFailStrategy = onFail;
	}

	public abstract String getTag();

	/** Marks the issue's request as failed and passes the error code
	 * to the fail strategy.
	 */
	public void doFail(int errorCode) {
		// The finally block makes the fail strategy run even if writing the cache flag throws.
		try {
			IssueInfoCache.getWriter(mIssueIdentifier).setFailedRequest(true).commit();
		} finally {
			mFailStrategy.invoke(errorCode);
		}
	}

	@Override
	public boolean shouldReRunOnThrowable(Throwable t) {
		// Stays -1 for every throwable except ServerUnreachableError, which sets the fixed code
		// below.
		int errorCode = -1;

		//If job is stopped, don't run again.
		if (t instanceof InterruptedException) return false;
		String toastString = SyneniaReaderApplication.getInstance().getString(R.string.toastmsg_request_failed);
		if (t instanceof IOException) {
			Timber.w(t, "%s failed", this);
		} else if (t instanceof HttpError.ValidationFailedError || t instanceof HttpError.AccessDeniedError) {
			EventBus.getDefault().post(new AccessDeniedEvent(mIssueIdentifier, t.getMessage(), mRestart));
		} else if (t instanceof HttpError.TrialPeriodExpired) {
			EventBus.getDefault().postSticky(new TrialPeriodExpiredEvent(mIssueIdentifier, t.getMessage(), mRestart));
		} else if (t instanceof HttpError.SubscriptionRequired) {
			EventBus.getDefault().postSticky(new SubscriptionRequiredEvent(mIssueIdentifier, t.getMessage(), mRestart));
		} else if (t instanceof HttpError.InvalidAuthTokenError) {
			EventBus.getDefault().postSticky(new ApiTokenNotValidEvent(mIssueIdentifier, mRestart));
		} else if (t instanceof HttpError.ServerUnreachableError) {
			errorCode = 31414;
		}
		IssueInfoCache.getWriter(mIssueIdentifier).setFailedRequest(true).commit();
		doFail(errorCode);
		return false;
	}

	@Override
	public String toString() {
		// Used by the IOException log message above, so the subclass tag prefixes that entry.
		return getTag() + ' ' + mIssueIdentifier.toString();
	}

}
