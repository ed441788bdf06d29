/*
 * Decides when to ask the user for a Play Store review and shows that request over marked
 * activities. When it is created, it starts watching resume and pause events of those activities.
 * On each resume it checks the remote config, consent, the time since the last prompt and recent
 * reading. The first positive answer hands the activity to the observer on the main thread, which
 * stores the prompt time and starts the review flow. That stored time is the state that checking
 * and showing share.
 */
package se.synenia.media.reader.apprating

import android.app.Activity
import android.app.Application
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.abs
import org.koin.core.annotation.Singleton
import se.synenia.media.reader.consentmanagement.ConsentManagementModuleHolder
import se.synenia.media.reader.database.IssuesDataSource
import se.synenia.prenly.domain.consentmanagement.Cmp
import se.synenia.prenly.domain.model.IssueInfo
import se.synenia.repository.configuration.ConfigurationRepository
import timber.log.Timber
import unnamed.AppConfig

@Singleton(binds = [AppRatingManager::class], createdAtStart = true)
class PrenlyAppRatingManager(
	application: Application,
	private val configurationRepository: ConfigurationRepository,
	private val appRatingStorage: AppRatingStorage,
) : AppRatingManager {

	/**
	 * switchMap drops any pending check when a new resume or pause arrives. A pause arrives as a
	 * failed Result and maps to empty, so a check still running when the activity leaves cannot
	 * show the prompt.
	 */
	init {
		application.observeAppRatingActivity()
			.switchMap { result ->
				if (result.isSuccess) {
					// take(1) allows at most one prompt per resume, even if the config or the
					// consent status emits again.
					shouldShowAppRatingDialog()
							.flatMap { showAppRating ->
								val activity = result.getOrNull()
								// The answer may arrive later on another thread, so the activity
								// is checked again here to make sure it is not destroyed.
								if (showAppRating && activity != null && !activity.isDestroyed) {
									Observable.just(activity)
								} else {
									Observable.empty<Activity>()
								}
							}
						.take(1)
				} else {
					Observable.empty<Activity>()
				}
			}
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(RatingActivityObserver())
	}

	override fun shouldShowAppRatingDialog(): Observable<Boolean> {
		// The check re-runs when the config's rating flag changes and, while that flag is on, on
		// every consent status change. The checks read stored data and run on the io scheduler.
		return configurationRepository.configStream.map { it.isAllowingRating() }.distinctUntilChanged().flatMap { configAllowsRating ->
			if (configAllowsRating) {
				ConsentManagementModuleHolder.subscribeForConsentModuleStatusChanges().observeOn(Schedulers.io())
					.map {
						ConsentManagementModuleHolder.hasConsentForFeature(Cmp.Feature.RECURRING_RATING_REQUEST) &&
								enoughTimePassedSinceLastRating() && hasReadLatestIssues()
					}
			} else Observable.just(false)
		}
	}

	internal fun enoughTimePassedSinceLastRating(): Boolean {
		val currentTime = System.currentTimeMillis()
		val lastShownRateApp = appRatingStorage.lastTimeRateAppShowed()
		// With a stored 0 (never shown), the difference is huge, so this returns true. Shown 10
		// days ago gives 10 < 60 days, so it returns false.
		return abs(currentTime - lastShownRateApp) >= FREQUENCY_SHOW_RATING_DIALOG_MILLIS
	}

	private fun hasReadLatestIssues(issues: List<IssueInfo>): Boolean {
		return (issues.issuesReadInTitle() >= ISSUES_IN_TITLE_TO_SHOW_RATING)
	}

	internal fun hasReadLatestIssues(): Boolean {
		// Returns true when any group returned for 7 has at least 4 read issues: 4 read of 6
		// passes, 3 read does not.
		return IssuesDataSource.getLatestIssues(7).any { (_, issues) ->
			hasReadLatestIssues(issues)
		}
	}

	private fun List<IssueInfo>.issuesReadInTitle(): Int {
		return this.count { it.isRead }
	}

	override fun showAppRatingDialog(activity: Activity): Unit = with(activity) {
		// The prompt time is stored before the review is requested, so a failed request still
		// starts the 60-day wait.
		userMaybeRatedApp()

		val reviewManager = activity.applicationContext?.let { appContext ->
			ReviewManagerFactory.create(appContext)
		} ?: ReviewManagerFactory.create(activity)

		reviewManager.requestReviewFlow()
			.addOnCompleteListener { task ->
				onReviewInfoReady(reviewManager, activity, task)
			}
	}

	private fun onReviewInfoReady(
		reviewManager: ReviewManager,
		activity: Activity,
		task: Task<ReviewInfo>
	) {
		// Completion of the review flow is only logged. A failed request is logged as a warning
		// and nothing is shown.
		if (task.isSuccessful) {
			task.result?.let { reviewInfo ->
				val flow = reviewManager.launchReviewFlow(activity, reviewInfo)
				flow.addOnCompleteListener {
					"review flow finished".log()
				}
			}
		} else {
			log(task.exception)
		}
	}

	private fun updateLastTimeShowRating() {
		appRatingStorage.setLastTimeRateAppShowed(System.currentTimeMillis())
	}

	override fun userMaybeRatedApp() {
		updateLastTimeShowRating()
	}

	/**
	 * Holds its upstream Disposable in the AtomicReference it extends, so the subscription made in
	 * init can be disposed through this object.
	 */
	internal inner class RatingActivityObserver : AtomicReference<Disposable>(), Disposable, Observer<Activity> {

		override fun onSubscribe(d: Disposable) {
			DisposableHelper.set(this, d)
		}

		override fun onNext(activity: Activity) {
			showAppRatingDialog(activity)
		}

		override fun onError(e: Throwable) {
			"error".log()
		}

		override fun onComplete() {
			"complete".log()
		}

		override fun dispose() {
			DisposableHelper.dispose(this)
		}

		override fun isDisposed(): Boolean {
			return DisposableHelper.isDisposed(this.get())
		}
	}

	private fun String.log() = Timber.d(this)

	private fun log(throwable: Throwable?) = Timber.w(throwable)

	/** The configuration names a rating mode when the app may ask for ratings. */
	private fun AppConfig.isAllowingRating() = !appRating.isNullOrBlank()

	companion object {
		private val FREQUENCY_SHOW_RATING_DIALOG_MILLIS: Long = 60L * 24L * 60L * 60L * 1000L // 60 days
		private val ISSUES_IN_TITLE_TO_SHOW_RATING: Int = 4
	}
}
