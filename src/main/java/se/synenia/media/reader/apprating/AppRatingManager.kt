/*
 * Contract for checking, showing and recording prompts that ask the user to rate.
 */
package se.synenia.media.reader.apprating

import android.app.Activity
import io.reactivex.rxjava3.core.Observable

interface AppRatingManager {

	fun shouldShowAppRatingDialog(): Observable<Boolean>

	fun showAppRatingDialog(activity: Activity)

	fun userMaybeRatedApp()
}
