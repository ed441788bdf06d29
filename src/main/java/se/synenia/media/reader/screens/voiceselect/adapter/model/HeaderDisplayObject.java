/*
 * A header row of the voice list. The adapter shows its text with no check mark and no click.
 */
package se.synenia.media.reader.screens.voiceselect.adapter.model;

/**
 * The explanation above the voices.
 */
public class HeaderDisplayObject extends VoiceSelectDisplayObject {
    public final String text;

    public HeaderDisplayObject(String text) {
        this.text = text;
    }
}
