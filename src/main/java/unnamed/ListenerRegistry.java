/*
 * Keeps listeners per event class, each mapped to the executor it is notified on, plus a queue of
 * pending items. addListener registers under DefaultChangeEvent with the registry's own executor
 * and creates the inner map on first use. The lock guards the outer HashMap.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class ListenerRegistry implements EventSubscriber, EventPublisher {
	
	public final HashMap<Class<?>, ConcurrentHashMap<ConfigEntry, Executor>> listeners;
	
	public ArrayDeque pending;
	
	public final Executor executor;
	
	public ListenerRegistry(Executor executor) {
		this.listeners = new HashMap<>();
		this.pending = new ArrayDeque<>();
		this.executor = executor;
	}
	
	public final void addListener(ConfigEntry listener) {
		Executor executor = this.executor;
		synchronized (this) {
			// A null executor throws NullPointerException here, before anything is stored.
			executor.getClass();
			if (!listeners.containsKey(DefaultChangeEvent.class)) {
				listeners.put(DefaultChangeEvent.class, new ConcurrentHashMap<ConfigEntry, Executor>());
			}
			// Adding an equal listener again replaces its executor entry instead of storing a
			// duplicate.
			listeners.get(DefaultChangeEvent.class).put(listener, executor);
		}
	}
	
}
