/*
 * Has no data; the static post sends a fresh instance on the default bus, and never as a sticky
 * post.
 */
package se.synenia.media.reader.event.net;

import se.synenia.media.reader.thread.EventBus;

/**
 * The device is connected again.
 */
public class InternetRestoredEvent {

    public static void post() {
        EventBus.getDefault().post(new InternetRestoredEvent());
    }
}
