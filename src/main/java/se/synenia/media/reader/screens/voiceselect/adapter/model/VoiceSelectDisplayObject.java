package se.synenia.media.reader.screens.voiceselect.adapter.model;

/**
 * One row of the voice list: a header, a running download or a voice.
 */
public abstract class VoiceSelectDisplayObject {
}
