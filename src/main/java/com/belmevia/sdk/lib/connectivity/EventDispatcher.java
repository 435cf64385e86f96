/*
 * Keeps one value and passes each new value to the registered callbacks, which are held as weak
 * map keys, so a callback nothing else refers to can drop out. setValue copies the current
 * callbacks into a scratch set, calls each with the new value, and only then stores it. Every
 * public method is synchronized on the dispatcher, so callbacks run while its lock is held.
 */
package com.belmevia.sdk.lib.connectivity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class EventDispatcher<ArgType>
{

    private ArgType value;
    private Map<EventCallback<ArgType>, Object> listeners = Collections.synchronizedMap(new WeakHashMap<EventCallback<ArgType>, Object>());
    private Set<EventCallback<ArgType>> pendingSnapshot = new HashSet<EventCallback<ArgType>>();
    private Object presentMarker;

    public EventDispatcher() {
        presentMarker = new Object();
    }

    public final synchronized ArgType getValue() {
        return value;
    }

    public final synchronized void  setValue(ArgType value) {
        try {
            pendingSnapshot.clear();
            // Iterating a copy keeps the loop off the live map, so a callback that adds or removes
            // listeners on this thread does not disturb the current pass.
            pendingSnapshot.addAll(listeners.keySet());
            for(EventCallback<ArgType> listener : pendingSnapshot) {
                if(listener != null)
                    listener.onEvent(value);
            }

            pendingSnapshot.clear();
            // The value is stored only after all callbacks return, so getValue inside a callback
            // still gives the previous value; if a callback throws, the value stays unchanged and
            // the remaining callbacks are skipped.
            this.value = value;
        }
        catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    public final synchronized void addListener(EventCallback<ArgType> listener) {
        // The check keeps one entry per callback, so adding the same callback twice still gives
        // one call per setValue.
        if(!containsListener(listener))
            listeners.put(listener, presentMarker);
    }

    public final synchronized boolean removeListener(EventCallback<ArgType> listener) {
        try {
            listeners.remove(listener);
        }
        catch(Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    private synchronized boolean containsListener(EventCallback<ArgType> listener) {
        try {
            return listeners.containsKey(listener);
        }
        catch(Exception exception) {
            exception.printStackTrace();
            return  false;
        }
    }
}
