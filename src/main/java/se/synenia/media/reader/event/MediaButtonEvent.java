package se.synenia.media.reader.event;

/**
 * The user pressed the media button.
 */
public class MediaButtonEvent {
}
