/*
 * Keeps the most recently created, started and resumed Activity in three StateFlows, fed by
 * application-wide activity lifecycle callbacks, and keeps a foreground flag driven by the process
 * lifecycle. Both trackers are registered once by initialize(). The constructor calls it only when
 * it runs on the main thread, so a tracker built elsewhere has no listeners until initialize() is
 * called, and the flows stay null until then. Each flow is cleared only by the same Activity that
 * set it, so a newer Activity is never replaced by null when an older one leaves that state.
 */
package se.synenia.media.reader.activity.articlereader

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.koin.core.annotation.Singleton

@Singleton(createdAtStart = true)
class GlobalContextTracker(private val application: Application) {

    private val _resumedActivityFlow: MutableStateFlow<Activity?> = MutableStateFlow(null)
    val resumedActivityFlow: StateFlow<Activity?> = _resumedActivityFlow.asStateFlow()

    private val _startedActivityFlow: MutableStateFlow<Activity?> = MutableStateFlow(null)
    val startedActivityFlow: StateFlow<Activity?> = _startedActivityFlow.asStateFlow()

    private val _createdActivityFlow: MutableStateFlow<Activity?> = MutableStateFlow(null)
    val createdActivityFlow: StateFlow<Activity?> = _createdActivityFlow.asStateFlow()

    /**
     * Starts true; getAndSet(false) lets exactly one initialize() call register the callbacks,
     * even if callers race.
     */
    private val requiresInitialization = AtomicBoolean(true)

    /**
     * Written by the process observer: true from the process ON_START until ON_STOP.
     */
    var appInForeground: Boolean = false

    init {
        //If we happen to initialize in the main thread, then we do this immediately!
        if (Looper.myLooper() == Looper.getMainLooper()) {
            initialize()
        }
    }

    /**
     * Can be called any number of times; only the first call registers anything, and repeat calls
     * do nothing.
     */
    fun initialize() {
        if (requiresInitialization.getAndSet(false)) {
            trackingCurrentActivity()
            trackProcessLifecycle()
        }
    }

    /**
     * Snapshot of the current resumed Activity, or null when none is resumed or tracking has not
     * started.
     */
    val resumedActivity: Activity?
        get() = resumedActivityFlow.value

    private fun trackProcessLifecycle(){
        ProcessLifecycleOwner.get().lifecycle.addObserver(object: DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
            }

            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
            }

            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
            }

            override fun onStart(owner: LifecycleOwner) {
               // ProcessLifecycleOwner dispatches ON_START when the first activity of the app
               // starts.
               appInForeground = true
            }

            override fun onStop(owner: LifecycleOwner) {
                appInForeground = false
            }

        })
    }

    private fun trackingCurrentActivity() {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {
                // compareAndSet clears only when the stored value is still this Activity. Example:
                // A started, then B started (value B), then A stopped leaves B in place.
                _resumedActivityFlow.compareAndSet(activity, null)
            }

            override fun onActivityDestroyed(activity: Activity) {
                _createdActivityFlow.compareAndSet(activity, null)
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityStopped(activity: Activity) {
                _startedActivityFlow.compareAndSet(activity, null)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                _createdActivityFlow.update { activity }
            }

            override fun onActivityStarted(activity: Activity) {
                _startedActivityFlow.update { activity }
            }

            override fun onActivityResumed(activity: Activity) {
                _resumedActivityFlow.update { activity }
            }
        })
    }
}
