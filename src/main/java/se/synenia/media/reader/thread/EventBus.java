package se.synenia.media.reader.thread;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Event bus is an implementation of the publish-subscriber pattern.
 * It uses only one callback interface and one event subscription class.
 * You may also run your callback in other threads.
 **/
public class EventBus {

    /**
     * Selects where a subscription's callback runs. register() picks it from the handler name
     * suffix, with BACKGROUND as the default.
     */
    public enum ReceivingThread {
        /**
         * The handler will be executed on the main thread.
         */
        MAIN,
        /**
         * Means that the handler will be executed in a background thread.
         */
        BACKGROUND,
        /**
         * This one speaks for itself, the handler will be executed directly on the posting thread.
         */
        UNCONFINED
    }

    private static EventBus smDefaultBus = new EventBus();

    /**
     * Buses created by get() stay in this map for the life of the process and are never removed.
     */
    private static Map<String, EventBus> smCustomBuses = new HashMap<>();

    /**
     * If you for some reason need a separate event bus, use this method to create one or get an existing one
     * to a specified key.
     *
     * If you only have one event bus, use getDefault().
     *
     * @param eventBusKey Specify a unique key associated to a custom event bus. E.g. 'UserEventBus' or something
     * @return A custom event bus associated to the specified key
     */
    public static synchronized EventBus get(final String eventBusKey) {
        // Runs under the class lock, so two threads asking for the same new key get the same bus
        // instance. A null key is accepted by HashMap and maps to one shared bus.
        if(!smCustomBuses.containsKey(eventBusKey)) {
            smCustomBuses.put(eventBusKey, new EventBus());
        }
        return smCustomBuses.get(eventBusKey);
    }

    /**
     * @return The default event bus.
     */
    public static EventBus getDefault() {
        return smDefaultBus;
    }

    /**
     * Contains all sticky events registered to this bus. For each event class, only the newest event is held.
     */
    private final Map<Class<?>, Object> mStickyEvents = new HashMap<>();

    /**
     * Contains all currently active subscriptions registered to this bus. The key is the class of the event to get, and the value is a list of subscriptions.
     */
    private final Map<Class<?>, List<EventSubscription>> mSubscriptions = new HashMap<>();

    /**
     * Contains all subscribers and their subscriptions that are currently registered at this bus.
     */
    private final Map<Object, List<EventSubscription>> mSubscribers = new HashMap<>();

    /**
     * Private helper list for temporary tasks.
     */
    private final List<EventSubscription> tempList = new ArrayList<>();

    /**
     * Called only from register(), which holds the bus lock. A sticky event already stored for
     * this class is delivered right away to the new subscriber.
     */
    private void addSubscription(Object subscriber,EventSubscription subscription) {
        Class<?> eventClass = subscription.getEventClass();
        mSubscriptions.computeIfAbsent(eventClass, EventBus::newSubscriptionList).add(subscription);
        mSubscribers.computeIfAbsent(subscriber, EventBus::newSubscriberList).add(subscription);
        triggerStickyEvent(eventClass, subscriber);
    }

    private static List<EventSubscription> newSubscriptionList(Class<?> clazz) {
        return new ArrayList<>();
    }

    private static List<EventSubscription> newSubscriberList(Object subscriber) {
        return new ArrayList<>();
    }


    /**
     * Delivers to every subscription of this subscriber for the class, not just the one being
     * added. So a subscriber with two handlers for one class gets the sticky event twice as the
     * second handler is registered.
     */
    private void triggerStickyEvent(Class<?> eventClass, Object subscriber) {
        Object stickyEvent = mStickyEvents.get(eventClass);
        if(stickyEvent == null || !mSubscribers.containsKey(subscriber)) {
            return;
        }
        List<EventSubscription> subscriptions = mSubscribers.get(subscriber);
        if (subscriptions != null) {
            for(EventSubscription subscription : subscriptions) {
                if(subscription.getEventClass().equals(eventClass)) {
                    subscription.invoke(stickyEvent);
                }
            }
        }
    }

    /**
     * Lookup is by exact class, matching how post() routes events.
     */
    public synchronized boolean hasSubscriberForEvent(Class<?> eventClass) {
        List<EventSubscription> subscriptions = mSubscriptions.get(eventClass);
        return subscriptions != null && !subscriptions.isEmpty();
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return mSubscribers.containsKey(subscriber);
    }

    /**
     * Routing uses event.getClass() exactly, so a handler declared for a supertype or interface
     * never receives subclass events. A null event throws NullPointerException. MAIN and
     * BACKGROUND handlers run later on other threads; UNCONFINED handlers run here while the bus
     * lock is held.
     */
    public synchronized <EventType> void post(EventType event) {
        List<EventSubscription> subscriptions = mSubscriptions.get(event.getClass());
        if(subscriptions == null) {
            return;
        }
        for(EventSubscription subscription : new ArrayList<>(subscriptions)) {
            subscription.invoke(event);
        }
    }

    /**
     * Only the newest event per exact class is kept. Storing happens before posting so subscribers
     * registering later still get it.
     */
    public synchronized <EventType> void postSticky(EventType event) {
        mStickyEvents.put(event.getClass(), event);
        post(event);
    }

    /**
     * Calling this twice for the same subscriber adds every handler again, so each event is then
     * delivered twice.
     */
    public synchronized void register(final Object subscriber) {
        // getMethods() returns only public methods, including inherited ones. Non-public handlers
        // are never found.
        for(Method method : subscriber.getClass().getMethods()) {
            // Matching ignores case, so "onEventMainThread" and "ONEVENTmainthread" both select
            // MAIN.
            final String name = method.getName().toLowerCase();
            if(!name.startsWith("onevent")) {
                continue;
            }
            Class<?>[] parameterTypes = method.getParameterTypes();
            if(parameterTypes.length != 1) {
                continue;
            }
            ReceivingThread receivingThread = ReceivingThread.BACKGROUND;
            // Any name not ending in one of these suffixes falls back to BACKGROUND.
            if(name.endsWith("mainthread")) {
                receivingThread = ReceivingThread.MAIN;
            } else if(name.endsWith("unconfinedthread")) {
                receivingThread = ReceivingThread.UNCONFINED;
            }
            final Class<?> eventClass = parameterTypes[0];
            EventSubscription subscription = new EventSubscription(subscriber, eventClass, o -> invokeMethod(method, subscriber, o), receivingThread);
            addSubscription(subscriber, subscription);
        }
    }

    /**
     * Exceptions thrown by the handler arrive wrapped in InvocationTargetException and are only
     * printed. They never reach the poster.
     */
    static private void invokeMethod(Method method, Object o, Object event) {
        try {
            method.invoke(o, event);
        }
        catch(IllegalAccessException | InvocationTargetException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only the event's class is used as the key, so any instance of that class clears the stored
     * sticky event.
     */
    public synchronized <EventType> void removeStickyEvent(EventType event) {
        mStickyEvents.remove(event.getClass());
    }

    /**
     * Entries for event classes are dropped when their list empties, which keeps
     * hasSubscriberForEvent() accurate.
     */
    public synchronized void unregister(final Object subscriber) {
        List<EventSubscription> subscriptions = mSubscribers.remove(subscriber);
        if(subscriptions == null) {
            return;
        }

        for(EventSubscription subscription : subscriptions) {
            final List<EventSubscription> list = mSubscriptions.get(subscription.getEventClass());
            if(list == null) {
                continue;
            }
            list.remove(subscription);
            if (list.isEmpty()) {
                mSubscriptions.remove(subscription.getEventClass());
            }
        }
    }

    /**
     * Both indexes are trimmed. tempList is a shared field, so this is safe only because the
     * method holds the bus lock.
     */
    public synchronized <EventType> void unregister(final Object subscriber, final Class<EventType> eventClass) {
        final List<EventSubscription> subscriptions = mSubscribers.get(subscriber);
        if(subscriptions == null) {
            return;
        }

        tempList.clear();
        for(EventSubscription subscription : subscriptions) {
            if(subscription.getEventClass().equals(eventClass)) {
                tempList.add(subscription);
            }
        }
        subscriptions.removeAll(tempList);
        if(subscriptions.isEmpty()) {
            mSubscribers.remove(subscriber);
        }

        final List<EventSubscription> list = mSubscriptions.get(eventClass);
        if(list == null) {
            return;
        }
        tempList.clear();
        for(EventSubscription subscription : list) {
            // Subscribers are compared by identity here, while mSubscribers uses equals(). These
            // differ when a subscriber overrides equals.
            if(subscription.getSubscriber() == subscriber) {
                tempList.add(subscription);
            }
        }
        list.removeAll(tempList);
        if (list.isEmpty()) {
            mSubscriptions.remove(eventClass);
        }
    }

    public static class EventSubscription {

        final Object subscriber;
        final Class<?> eventClass;
        final ReceivingThread receivingThread;
        final EventCallback callback;

        public <EventType> EventSubscription(final Object subscriber, Class<EventType> eventClass,EventCallback<EventType> callback,ReceivingThread receivingThread) {
            this.subscriber = subscriber;
            this.eventClass = eventClass;
            this.receivingThread = receivingThread;
            this.callback = callback;
        }

        public Class<?> getEventClass() {
            return eventClass;
        }

        public Object getSubscriber() {
            return subscriber;
        }


        /**
         * A null or unmatched receivingThread is not handled: a null value throws in the switch.
         */
        public void invoke(final Object event) {

            switch (receivingThread) {
                case MAIN:
                    Dispatch.async.main(() -> callback.onEvent(event));
                    break;
                case BACKGROUND:
                    Dispatch.async.bg(() -> callback.onEvent(event));
                    break;
                case UNCONFINED:
                    callback.onEvent(event);
                    break;
            }
        }
    }
}
