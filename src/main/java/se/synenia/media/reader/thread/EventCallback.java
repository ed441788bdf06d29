/*
 * Callback invoked with each event delivered to one event-bus subscription.
 */
package se.synenia.media.reader.thread;

/**
 * Receives the events of one subscription of an {@link EventBus}.
 */
public interface EventCallback<EventType> {
    void onEvent(EventType event);
}
