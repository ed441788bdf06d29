package se.synenia.media.reader.event;

/**
 * The start page components should reload.
 */
public class UpdateComponentsEvent {
}
