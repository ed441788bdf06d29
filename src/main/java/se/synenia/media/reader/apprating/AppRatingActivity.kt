package se.synenia.media.reader.apprating

import android.app.Activity
import android.app.Application
import io.reactivex.rxjava3.core.Observable

/** Marks the activities over which the app may ask for a rating (the start page). */
interface AppRatingActivity

/**
 * Each subscription registers lifecycle callbacks; disposing it unregisters them.
 */
internal fun Application.observeAppRatingActivity(): Observable<Result<Activity>> {
	return Observable.create(RatingActivityProvider(this))
}
