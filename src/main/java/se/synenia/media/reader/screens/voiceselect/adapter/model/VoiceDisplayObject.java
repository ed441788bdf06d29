/*
 * One voice row. The adapter shows its name, checks the row when selected is true and emits its id
 * on a click. It also carries the Voice object itself.
 */
package se.synenia.media.reader.screens.voiceselect.adapter.model;

import se.synenia.tts.Voice;

/**
 * A voice; the id is what a click reports back to the view model.
 */
public class VoiceDisplayObject extends VoiceSelectDisplayObject {
    public final String id;
    public final String name;
    public final boolean selected;
    public final Voice voice;

    public VoiceDisplayObject(String id, String name, boolean selected, Voice voice) {
        this.id = id;
        this.name = name;
        this.selected = selected;
        this.voice = voice;
    }
}
