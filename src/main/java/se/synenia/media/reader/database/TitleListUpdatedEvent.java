package se.synenia.media.reader.database;

/** Posted by {@link TitleCache} once titles have been merged into the cache. */
public class TitleListUpdatedEvent {
}
