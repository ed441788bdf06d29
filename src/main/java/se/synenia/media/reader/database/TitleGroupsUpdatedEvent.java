package se.synenia.media.reader.database;

/** Posted by {@link TitleCache} once a fresh set of title groups is in place. */
public class TitleGroupsUpdatedEvent {
}
