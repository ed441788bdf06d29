package se.synenia.media.reader.screens.voiceselect

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Hosts [VoiceSelectFragment], the voice list opened from the settings tab and the reader
 * settings dialog; the fragment's back button finishes it.
 */
class VoiceSelectActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, VoiceSelectFragment())
                .commit()
        }
    }
}
