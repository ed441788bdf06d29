/*
 * Tracks the activity lifecycle through one static session. A pause sets the session's state to 2
 * and a resume sets it to 1. When no session exists yet, a resume sets pendingResume instead, so
 * the resume can be handled once a session is in place. The other callbacks only check that their
 * arguments are not null. A single instance is created when the class loads.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

	/**
	 * Shared by every callback; it may be null until something else assigns it.
	 */
	public static ActivitySession sessionTracker;
	/**
	 * Set by a resume that happens while sessionTracker is null; nothing in this class clears it.
	 */
	public static boolean pendingResume;
	public static final ActivityLifecycleTracker instance;

	@Override
	public void onActivityDestroyed(Activity activity) {
		Intrinsics.checkNotNullParameter(activity, "activity");
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {
		Intrinsics.checkNotNullParameter(activity, "activity");
	}

	@Override
	public void onActivityPaused(Activity activity) {
		Intrinsics.checkNotNullParameter(activity, "activity");
		ActivitySession activitysession = sessionTracker;
		if (activitysession != null)
			activitysession.setState(2);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		Intrinsics.checkNotNullParameter(activity, "activity");
		ActivitySession activitysession = sessionTracker;
		Unit unit;
		if (activitysession != null)
		{
			// Resume marks the session with state 1, while pause in the method above uses state 2.
			activitysession.setState(1);
			unit = Unit.INSTANCE;
		} else
		{
			unit = null;
		}

		// no session yet: remember the resume for later
		if (unit == null)
			pendingResume = true;
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
		Intrinsics.checkNotNullParameter(activity, "activity");
		Intrinsics.checkNotNullParameter(bundle, "outState");
	}

	@Override
	public void onActivityStarted(Activity activity) {
		Intrinsics.checkNotNullParameter(activity, "activity");
	}

	@Override
	public void onActivityStopped(Activity activity) {
		Intrinsics.checkNotNullParameter(activity, "activity");
	}
	
	static 
	{
		ActivityLifecycleTracker useractivitytracker = new ActivityLifecycleTracker();
		instance = useractivitytracker;
	}
}
