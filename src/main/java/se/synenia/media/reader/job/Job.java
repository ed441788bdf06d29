/*
 * Drives a task through a retry loop. A thrown failure repeats onRun while shouldReRunOnThrowable
 * returns true and stop has not been called. Success is the last value onRun returned, overridden
 * by stop.
 */
package se.synenia.media.reader.job;

import se.synenia.media.reader.thread.Task;

/**
 * Base for background jobs: run() calls onRun() and hands any throwable to
 * shouldReRunOnThrowable, which decides whether the job runs again.
 */
public abstract class Job implements Task {

	/**
	 * volatile so that a stop called from another thread is seen by the running loop.
	 */
	protected volatile boolean mStopped = false;
	private boolean mSuccess = false;

	/** Does the work; returns whether it completed successfully. */
	public abstract boolean onRun() throws Throwable;

	/** Handles a failure; returns true to run the job again. */
	public boolean shouldReRunOnThrowable(Throwable t) {
		return false;
	}

	/** Reports an error that was returned rather than thrown. */
	public void handleError(Throwable t) {
		// The rerun answer is ignored here, so an error reported this way never restarts the job.
		shouldReRunOnThrowable(t);
	}

	@Override
	public void run() {
		boolean again;
		do {
			again = false;
			try {
				mSuccess = onRun();
			} catch (Throwable t) {
				mSuccess = false;
				again = shouldReRunOnThrowable(t) && !mStopped;
			}
		} while (again);
	}

	@Override
	public void stop() {
		mStopped = true;
	}

	@Override
	public boolean completedSuccessfully() {
		return mSuccess && !mStopped;
	}
}
