package se.synenia.media.reader.screens.voiceselect.adapter.model;

/**
 * Shown while new voices are downloading.
 */
public class DownloadDisplayObject extends VoiceSelectDisplayObject {
}
