package se.synenia.media.reader.screens.voiceselect

import androidx.appcompat.app.AppCompatActivity
import se.synenia.media.reader.R

/**
 * Hosts the voice list (VoiceSelectFragment); opened from the settings and the reader settings.
 */
class VoiceSelectActivity : AppCompatActivity(R.layout.activity_voice_select)
