/*
 * Maps each notification button's broadcast action to a transport control on the notification's
 * session controller; unknown actions do nothing.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.util.concurrent.atomic.AtomicBoolean

/** Turns the now-playing notification's buttons into commands on the session. */
class NotificationReceiver(private val notification: NowPlayingNotification) : BroadcastReceiver() {
    /** Whether the receiver is registered; it is registered while the notification shows. */
    @JvmField
    val registered = AtomicBoolean(false)

    override fun onReceive(context: Context, intent: Intent) {
        val controls = notification.controller.transportControls
        // The position is the session's last reported one, not advanced by the time since then,
        // and 0 when there is no state. Jump back clamps at 0, so at 9 s it seeks to 0 rather than
        // to -6 s.
        val position = notification.controller.playbackState?.position ?: 0L
        when (intent.action) {
            "se.synenia.tts.action.PREVIOUS" -> controls.skipToPrevious()
            "se.synenia.tts.action.JUMP_BACK" -> controls.seekTo(maxOf(0L, position - JUMP_MILLIS))
            "se.synenia.tts.action.PAUSE" -> controls.pause()
            "se.synenia.tts.action.PLAY" -> controls.play()
            "se.synenia.tts.action.JUMP_FORWARD" -> controls.seekTo(position + JUMP_MILLIS)
            "se.synenia.tts.action.NEXT" -> controls.skipToNext()
            "se.synenia.tts.action.STOP" -> controls.stop()
        }
    }

    private companion object {
        /** As far as the players' skip buttons jump. */
        const val JUMP_MILLIS = 15_000L
    }
}
