package se.synenia.media.reader.touch_dispatcher;

/**
 * A test on a touch receiver (see {@link Ids}), used by {@link AcceptTogetherWithPredicates}.
 */
public interface TouchPredicate<T> {
    boolean apply(T item);
}
