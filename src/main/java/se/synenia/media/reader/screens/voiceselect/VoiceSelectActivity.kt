package se.synenia.media.reader.screens.voiceselect

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.commit

/**
 * Hosts the voice list; the fragment's back button finishes this activity.
 */
class VoiceSelectActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment itself
        if (savedInstanceState == null) {
            supportFragmentManager.commit { add(android.R.id.content, VoiceSelectFragment()) }
        }
    }
}
