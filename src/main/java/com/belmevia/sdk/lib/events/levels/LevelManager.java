/*
 * Creates numbered AdjustableLevels, tracks which ids are active, and forwards each level change
 * to levelListeners and the current level count to valueListeners. The manager registers itself as
 * each level's callback. When a level reports auto mode, which release causes through maximize,
 * onLevelChanged removes its id from the active set and the level from the map. Ids come from a
 * counter starting at 0 and are not reused.
 */
package com.belmevia.sdk.lib.events.levels;

import com.belmevia.sdk.lib.connectivity.EventCallback;
import com.belmevia.sdk.lib.connectivity.EventDispatcher;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class LevelManager implements EventCallback {
    private static LevelManager instance = new LevelManager();
    
	public static LevelManager getInstance(){ return instance; }
	
    private long nextId;
    private Map<Long, AdjustableLevel> levels;
    private Set<Long> activeIds;
    private EventDispatcher<AdjustableLevel> levelListeners;
    private EventDispatcher<Integer> valueListeners;

    public LevelManager() {
        super();
        nextId = 0L;
        levels = new HashMap<Long, AdjustableLevel>();
        activeIds = new HashSet<Long>();
        levelListeners = new EventDispatcher<AdjustableLevel> ();
        valueListeners = new EventDispatcher<Integer>();
    }

    public final synchronized Long create(String name, int minValue, int maxValue, boolean setMinAuto, boolean setMaxAuto) {
        long id = nextId++;
        AdjustableLevel level = new AdjustableLevel (id, name, 0, maxValue);
        levels.put(Long.valueOf(id), level);
        activeIds.add(Long.valueOf(id));
        level.setFlag(true);
        level.addListener(this);
        onLevelChanged(level);
        valueListeners.setValue(levels.size());
        return id;
    }
    
    private synchronized AdjustableLevel remove(long id)
    {
    	AdjustableLevel level = find(id);
    	if(level != null)
    	{
    		level.removeListener(this);
    	}
    	if(levels.remove(id) != null)
    	{
    		valueListeners.setValue(levels.size());
    	}
    	
    	return levels.remove(id);
    }
    
    public final synchronized int setLevel(long id, int value) {
        AdjustableLevel level = find(id);
        return level != null ? level.setValue(value) : -1;
    }

    public final synchronized boolean release(long id) {
        AdjustableLevel level = find(id);
        if(level != null)
        {
            // maximize notifies this manager, whose onLevelChanged sees auto, removes the id from
            // activeIds and drops the level, publishing the new count; the removeActive call below
            // then finds the id gone and does nothing.
            level.maximize();
            removeActive(id);
            return  true;
        } else
        {
            // A released id is no longer in the map, so releasing it again returns false.
            return  false;
        }
    }

    private synchronized void removeActive(long id) {
        if(activeIds.remove(id))
        	remove(id);
    }

    /**
     * Not synchronized itself; each caller already holds the manager's lock.
     */
    private AdjustableLevel find(long id)
    {
        return levels.get(id);
    }

    private synchronized void onLevelChanged(AdjustableLevel sender) {
        levelListeners.setValue(sender);
        if(sender.isAuto())
            removeActive(sender.getId());
    }

	@Override
	public final void onEvent(Object sender) {
		// The cast holds because the manager registers itself only with AdjustableLevel instances.
		onLevelChanged((AdjustableLevel)sender);
	}
}
