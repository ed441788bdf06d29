package se.synenia.media.reader.event;

/**
 * The screen orientation changed.
 */
public class OrientationChangedEvent {
}
