/*
 * Routes published events to handlers registered for each event class, running each handler on the
 * executor it subscribed with. Until zza() is called, publish only buffers events in a queue.
 * zza() then swaps the queue out, so later publish calls dispatch at once, and replays the
 * buffered events in arrival order. The subscription map and the queue are touched only under this
 * object's lock, while handlers are submitted to their executors outside it.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class zzh implements Publisher, Subscriber {
    /**
     * Event type to handlers, each paired with its executor; a type stays in the map only while it
     * has at least one handler, since unsubscribe removes emptied entries.
     */
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> zza;

    /**
     * Non-null until zza() runs; while non-null, publish appends here instead of dispatching.
     */
    private Queue<Event<?>> zzb;
    /**
     * Executor given to handlers registered through the two-argument subscribe.
     */
    private final Executor zzc;

    zzh(Executor executor) {
        this.zza = new HashMap<>();
        this.zzb = new ArrayDeque<>();
        this.zzc = executor;
    }

    @Override
    public void publish(Event<?> event) {
        Preconditions.checkNotNull(event);
        // Checking and appending under the lock means no event can be added to the queue after
        // zza() has taken it for replay.
        synchronized (this) {
            Queue<Event<?>> queue = this.zzb;
            if (queue != null) {
                queue.add(event);
                return;
            }
        }
        // Each handler is submitted to its own executor, so handlers for one event may run
        // concurrently and in no fixed order.
        for (Map.Entry<EventHandler<Object>, Executor> handlerMap : zza(event)) {
            handlerMap.getValue().execute(() -> ((EventHandler) handlerMap.getKey()).handle(event));
        }
    }

    /**
     * Lookup uses the exact event class, so handlers registered for a supertype are not matched;
     * with no entry the empty set is returned.
     */
    private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> zza(Event<?> event) {
        Map map = (Map) this.zza.get(event.getType());
        return map == null ? Collections.emptySet() : map.entrySet();
    }

    @Override
    public synchronized <T> void subscribe(Class<T> cls, Executor executor, EventHandler<? super T> eventHandler) {
        Preconditions.checkNotNull(cls);
        Preconditions.checkNotNull(eventHandler);
        Preconditions.checkNotNull(executor);
        // Creates the per-type map on first subscription; subscribing the same handler again only
        // replaces its executor.
        if (!this.zza.containsKey(cls)) {
            this.zza.put(cls, new ConcurrentHashMap());
        }
        ((ConcurrentHashMap) this.zza.get(cls)).put(eventHandler, executor);
    }

    @Override
    public <T> void subscribe(Class<T> cls, EventHandler<? super T> eventHandler) {
        subscribe(cls, this.zzc, eventHandler);
    }

    @Override
    public synchronized <T> void unsubscribe(Class<T> cls, EventHandler<? super T> eventHandler) {
        Preconditions.checkNotNull(cls);
        Preconditions.checkNotNull(eventHandler);
        if (this.zza.containsKey(cls)) {
            ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap) this.zza.get(cls);
            concurrentHashMap.remove(eventHandler);
            // Removing the emptied map keeps the lookup for that type returning the empty set.
            if (concurrentHashMap.isEmpty()) {
                this.zza.remove(cls);
            }
        }
    }

    // Stops queuing and publishes the events queued so far
    final void zza() {
        Queue<Event<?>> queue;
        synchronized (this) {
            // Taking the queue and nulling the field in one locked step makes a second zza() call
            // do nothing.
            queue = this.zzb;
            if (queue != null) {
                this.zzb = null;
            } else {
                queue = null;
            }
        }
        if (queue != null) {
            // Replay goes through publish, which now sees a null queue and dispatches to the
            // handlers registered at replay time.
            for (Event<?> publish : queue) {
                publish(publish);
            }
        }
    }
}
