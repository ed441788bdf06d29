/*
 * Removes the splash screen, but only while the app's own process ranks as foreground.
 */
package se.synenia.media.reader.launchflow.steps

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.Application
import androidx.lifecycle.Lifecycle
import org.koin.core.annotation.Factory
import se.synenia.media.reader.launchflow.SplashActivity

@Factory(binds = [HideSplashStep::class])
class HideSplashStep(
    private val application: Application
) : Step() {
    /**
     * Reads this process's importance into a fresh info object; smaller importance values mean
     * more important, so a foreground process or a more important one passes.
     */
    @Suppress("DEPRECATION")
    private fun isForeground(): Boolean {
        val appProcessInfo = RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(appProcessInfo)
        return appProcessInfo.importance <= RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    }
    
    override val minRequiredState = Lifecycle.State.CREATED
    override suspend fun execute() {
        // Leaves the splash in place when the app is backgrounded.
        if (isForeground()) {
            SplashActivity.removeSplash(application)
        }
    }
}
