/*
 * Turns activity lifecycle callbacks into an Rx stream. Subscribing registers this object with the
 * application. Resuming an activity marked AppRatingActivity emits it as a success, and pausing
 * one emits a failure. Disposing the stream runs cancel, which unregisters the callbacks. The
 * emitter is nullable, so callbacks that arrive while no emitter is set send nothing.
 */
package se.synenia.media.reader.apprating

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.os.Bundle
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.functions.Cancellable

internal class RatingActivityProvider(
	private val application: Application,
) : ObservableOnSubscribe<Result<Activity>>, Cancellable, Application.ActivityLifecycleCallbacks {

	private var emitter: ObservableEmitter<Result<Activity>>? = null

	override fun subscribe(emitter: ObservableEmitter<Result<Activity>>) {
		// setCancellable ties disposal of the subscriber to cancel, so the lifecycle callbacks
		// never outlive the stream.
		emitter.setCancellable(this)
		this.emitter = emitter
		application.registerActivityLifecycleCallbacks(this)
	}

	override fun cancel() {
		emitter = null
		application.unregisterActivityLifecycleCallbacks(this)
	}

	override fun onActivityPaused(activity: Activity) {
		if (activity is AppRatingActivity) {
			// The failure tells the subscriber that the marked activity left the foreground, so a
			// pending prompt for it can be dropped.
			emitter?.onNext(Result.failure(ActivityNotFoundException("AppRating Activity paused")))
		}
	}

	override fun onActivityResumed(activity: Activity) {
		if (activity is AppRatingActivity) {
			emitter?.onNext(Result.success(activity))
		}
	}

	override fun onActivityStarted(activity: Activity) {}

	override fun onActivityDestroyed(activity: Activity) {}

	override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

	override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

	override fun onActivityStopped(activity: Activity) {}
}
