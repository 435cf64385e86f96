/*
 * An integer level bounded by a minimum and maximum, with an auto mode, which republishes itself
 * to its callbacks through an EventDispatcher whenever its value or mode changes. A new level
 * starts at its minimum with auto off. setValue clamps values outside the range, and maximize
 * jumps to the maximum and turns auto on. A newly added callback is called at once with the level.
 */
package com.belmevia.sdk.lib.events.levels;

import com.belmevia.sdk.lib.connectivity.EventCallback;
import com.belmevia.sdk.lib.connectivity.EventDispatcher;

public class AdjustableLevel
{

    private EventDispatcher<AdjustableLevel> listeners;
    private long id;
    private String name;
    private int value;
    private int minValue;
    private int maxValue;
    private boolean auto;
    private boolean flag;

    public AdjustableLevel(long id, String name, int minValue, int maxValue) {
        listeners = new EventDispatcher<AdjustableLevel>();
        this.id = id;
        this.name = name;
        this.minValue = minValue;
        this.maxValue = maxValue;
        initialize();
    }

    public final long getId() {
        return id;
    }

    public final synchronized void addListener(EventCallback<AdjustableLevel> listener) {
        listeners.addListener(listener);
        // The new listener is called immediately, while this level's lock is held.
        listener.onEvent(this);
    }

    public final synchronized void removeListener(EventCallback<AdjustableLevel> listener) {
        listeners.removeListener(listener);
    }

    private synchronized void initialize() {
        value = minValue;
        auto = false;
        // No listener can be registered yet during construction, so this only stores the level as
        // the dispatcher's value.
        listeners.setValue(this);
    }

    public final synchronized int setValue(int value) {
        // Only an exact match skips notification: with range 0 to 100, setValue(150) clamps to 100
        // and notifies, and a second setValue(150) differs from 100, so it clamps and notifies
        // again.
        if(value == this.value)
            return this.value;
        if(value < minValue) {
            assert false;
            this.value = minValue;
        } else
        if(value > maxValue) {
            assert false;
            this.value = maxValue;
        } else
        {
            this.value = value;
        }
        listeners.setValue(this);
        return this.value;
    }

    public final synchronized void maximize() {
        // Once auto is on, maximize does nothing, and no method shown here turns it off.
        if(!auto)
        {
            value = maxValue;
            auto = true;
            listeners.setValue(this);
        }
    }

    public final boolean isAuto() {
        return auto;
    }

    public final void setFlag(boolean flag) {
        this.flag = flag;
    }
}
