/*
 * Keeps an ordered, synchronized list of VideoSlot entries, one per incoming stream ssrc; a null
 * entry or a slot with a null state is free. updateFrame finds the slot for a frame's ssrc or
 * claims the lowest free one, first growing the list to the layout factory's size for one more
 * participant when all slots are busy. updateSlaves releases fixed slots whose stream left the
 * group info or sent nothing for 20 seconds, then trims free entries. draw and buildSlotRegions
 * map slots by list index onto the factory's layouts.
 */
package com.belmevia.sdk.lib.video.gl;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.common.GroupCallStreamInfo;
import com.belmevia.sdk.lib.video.slot.gl.SimpleProgram;
import com.belmevia.sdk.pub.common.SCResolution;
import com.belmevia.sdk.pub.common.SCVideoCallRegion;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.video.FrameData;
import com.belmevia.sdk.pub.video.IVideoCallLayoutFactory;
import com.belmevia.sdk.pub.video.IVideoSlave;
import com.belmevia.sdk.pub.video.SCVideoCallLayoutFactory;
import com.belmevia.sdk.pub.video.ScaleMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class VideoSlotManager
{
    private List<VideoSlot>       slots         = null;
    private final TreeMap<SCResolution, Integer> resolutionIds = new TreeMap<SCResolution, Integer>();
    private       SimpleProgram   program       = null;
    /**
     * Forwarded to the layout factory whenever slot counts are sized; only setGridMode changes it.
     */
    private boolean gridMode = false;

    /**
     * program is still null at this point, so the seven initial slots get no background program
     * until setProgram runs.
     */
    public VideoSlotManager(int numSlots, boolean gridMode)
    {
        // the requested slot count is ignored, a fixed number of slots is allocated
        allocateSlots(7);
    }

    public final void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    @Override
    protected final void finalize() throws Throwable
    {
        Ln.d("fc_video", "- - - - VideoSlotManager.finalzie()");
    }

    private synchronized void allocateSlots(int numSlots)
    {
        // The list is also synchronized on its own, which covers getSlotCount, the one reader that
        // does not lock this manager.
        slots = Collections.synchronizedList(new ArrayList<VideoSlot>());
        growSlots(numSlots);
    }

    /**
     * Only appends: free slots are added until the list has numSlots entries, each given the
     * current program. With 7 slots and numSlots 9, two are added and true is returned; a smaller
     * or equal numSlots changes nothing and returns false.
     */
    private synchronized boolean growSlots(int numSlots)
    {
        if (numSlots > slots.size())
        {
            final int numToAdd = numSlots - slots.size();

            for (int i = 0; i < numToAdd; ++i)
            {
                final VideoSlot slot = new VideoSlot(resolutionIds);
                slot.getBackground().setProgram(program);
                Ln.d("fc_video", "--- resize - Program: %s", program);
                slots.add(slot);
            }

            return true;
        }

        return false;
    }

    public final synchronized void setProgram(SimpleProgram program)
    {
        this.program = program;

        for (final VideoSlot slot : slots)
        {
            if (slot == null)
                continue;

            slot.getBackground().setProgram(program);
        }
    }

    private synchronized VideoSlot assignSlot(int idx, long ssrc, LayoutProvider layoutProvider, boolean fixed)
    {
        GlVideoLayout layout = null;

        if (layoutProvider != null)
        {
            layout = layoutProvider.getLayout();
        }

        final VideoSlot slot = new VideoSlot(ssrc, layout, fixed, resolutionIds);
        slot.getBackground().setProgram(program);
        // Overwrites whatever is at idx, so the caller passes an index that findFreeSlot reported
        // free.
        slots.set(idx, slot);

        return slot;
    }

    public final synchronized VideoSlot getSlot(int idx)
    {

        return slots.get(idx);
    }

	private synchronized int findOrAssignSlot(long ssrc, boolean assign, LayoutProvider layoutProvider, boolean fixed)
    {
    	int r = -1;
        int i = 0;

        // Linear search over active slots; the long ssrc is compared with the boxed state ssrc
        // after unboxing.
        while (i < slots.size())
        {
            final VideoSlot slot = slots.get(i);

            if (slot != null
                    && slot.getState() != null
                    && ssrc == slot.getState().getSsrc())
            {
                r = i;

                break;
            }

            i++;
        }

        // Only a miss with assign set claims a slot; the result stays -1 when no free slot exists
        // even after expanding.
        if ((assign) && (r < 0))
        {
            expandSlots();
            final int slotIdx = findFreeSlot();

            if (slotIdx < 0)
            {
                r = slotIdx;
            }
            else
            {
                r = slotIdx;
                assignSlot(slotIdx, ssrc, layoutProvider, fixed);
            }
        }

        return r;
    }

    private synchronized boolean expandSlots()
    {
    	boolean changed = false;
    	final int numActiveSlots = countActiveSlots();
    				
		// Grows only when every slot is taken. With 7 of 7 active, the factory is asked for the
		// layout of 8 participants, and the list grows to that layout's entry count if it is
		// larger.
		if(numActiveSlots == slots.size()) {
    		final IVideoCallLayoutFactory layoutFactory = C2CallSdk.videoCallLayoutFactory();
    		final int newGroupSize = numActiveSlots + 1;
    		int numSlots = layoutFactory.getLayoutForGroup(newGroupSize, gridMode).size();
    		changed = growSlots(numSlots);
			
		}
		    	    	
    	return changed;
    }
    
    /**
     * When any slot is free, free slots are removed until the list has the size the layout needs
     * for the active count. Active slots keep their assignments. It reports true even
     * if nothing was removed.
     */
    private synchronized boolean shrinkSlots() {
    	final int numActiveSlots = countActiveSlots();
    	boolean r = false;
    	if(numActiveSlots < slots.size()) {
    		final IVideoCallLayoutFactory layoutFactory = C2CallSdk.videoCallLayoutFactory();
    		int reqSlotSize = layoutFactory.getLayoutForGroup(numActiveSlots, gridMode).size();
    		// Walking backwards means a removal shifts only entries already visited; the loop
    		// stops once the size reaches the required count, so free slots nearer the front
    		// survive.
    		for (int i = slots.size() - 1; i >= 0 && reqSlotSize < slots.size(); --i) {
    			final VideoSlot slot = slots.get(i);
    			if ((slot == null) || (slot.getState() == null)) {
    				slots.remove(i);
    			}
    		}
    		r = true;
    	}
    			    
    	return r;
    }
    
    private synchronized int findFreeSlot()
    {
        int idx = -1;

        // Returns the lowest free index, so new streams fill gaps left by released slots before
        // later positions.
        for (int i = 0; i < slots.size(); ++i)
        {
            final VideoSlot slot = slots.get(i);

            if ((slot == null) || (slot.getState() == null))
            {
                idx = i;

                break;
            }
        }

        return idx;
    }

    public final synchronized VideoSlot updateFrame(FrameData frame, boolean forcePaint,LayoutProvider layoutProvider, boolean fixedLayout)
    {
        VideoSlot slot = null;

        if (frame == null)
            return slot;

        long ssrc = frame.ssrc;
        final int idx = findOrAssignSlot(ssrc, true /*assign*/, layoutProvider, fixedLayout);

        if (idx >= 0)
        {
            slot = slots.get(idx);
            // Setting the frame also refreshes lastUpdate, which keeps fixed slots from timing out
            // in updateSlaves.
            slots.get(idx).getState().setFrame(frame);
        }

        return slot;
    }

    public final synchronized void clearSlots()
    {
        // Frees every slot but keeps the list length; entries are removed only later, by
        // shrinkSlots.
        for (int i = 0; i < slots.size(); ++i)
        {
            slots.set(i, null);
        }
    }

    public final synchronized void clearFrames()
    {
        // Keeps stream assignments; since setFrame(null) does not touch lastUpdate, the timeout
        // keeps counting.
        for (final VideoSlot slot : slots)
        {
            if (slot == null)
                continue;

            if (slot.getState() == null)
                continue;

            slot.getState().setFrame((FrameData)null);
        }
    }

    public final int getSlotCount() {
        return slots.size();
    }

    public final synchronized int countActiveSlots()
    {
        int num = 0;

        for (final VideoSlot slot : slots)
        {
            if (slot == null)
            {
                continue;
            }

            if (slot.getState() == null)
            {
                continue;
            }

            ++num;
        }

        return num;
    }

    
    public final synchronized void setScaleMethod(ScaleMethod method)
    {
        for (final VideoSlot s : slots)
        {
            if (s == null)
                continue;

            if (s.getState() == null)
                continue;

            s.getState().getLayout().setScaleMethod(method);
        }
    }

    /**
     * Returns the lowest-index active slot, which is the one shown full screen when draw is not in
     * grid mode.
     */
    private synchronized VideoSlot firstActiveSlot()
    {
        for (final VideoSlot slot : slots)
        {
            if (slot == null)
                continue;

            if (slot.getState() == null)
                continue;

            return slot;
        }
        
        return null;
    }

    public final synchronized void updateSlaves(IVideoSlave slave)
    {
        if (slave == null)
        {
            return;
        }

        final Map<Long, GroupCallStreamInfo> infos      = slave.getGroupCallInfos();

        // Without group info nothing is released; only surplus free slots are trimmed.
        if (infos == null)
        {
            shrinkSlots();
        	return;
        }
        
        
        
        for (int i = 0; i < slots.size(); ++i)
        {
            final VideoSlot slot = slots.get(i);

            if (slot == null)
            {
                continue;
            }

            // Long.MIN_VALUE marks the slot of the local stream until its ssrc is known
            if ((slot.getState() != null)
            && (slot.getState().getSsrc()) == Long.MIN_VALUE)
            {
                slot.getState().setSsrc(slave.getOwnSscr());
            }
            else
            {
                // isFixed is true only for slots that have a state, so getState is non-null here.
                // Non-fixed slots are never released by this method.
                if (slot.isFixed())
                {
                    // A fixed slot whose last frame is more than 20000 ms old is released even if
                    // its stream is still listed.
                    final boolean timeout = (System.currentTimeMillis() - slot.getState().getLastUpdate() > 20000L);
                    if(!infos.containsKey(slot.getState().getSsrc()) || timeout) {
                        slots.get(i).release();
                    }
                }
            }
        }

        // Runs after the releases, so slots freed in this pass can be trimmed at once.
        shrinkSlots();
    }

    /**
     * Synchronized, so the slot list cannot change while it is read here.
     */
    public final synchronized void draw(Context context, int vw, int vh, boolean grid)
    {
        // Outside grid mode only the first active slot gets the full-screen vertices; the other
        // slots and all backgrounds are left as they were.
        if(!grid) {
            final VideoSlot slot = firstActiveSlot();
            if(slot != null && slot.getState() != null) {
                slot.getState().getLayout().setVertices(SCVideoCallLayoutFactory.FULL_SCREEN);
            }
        }
        else {
            final IVideoCallLayoutFactory layoutFactory = C2CallSdk.videoCallLayoutFactory();
            // The layout is requested for the full list length, free slots included, and is
            // indexed by list position, so it needs at least as many entries as there are slots.
            ArrayList<float[]> vecSlotLayouts = layoutFactory.getLayoutForGroup(getSlotCount(), gridMode);
            for(int iSlot = 0; iSlot < slots.size(); ++iSlot) {

                final VideoSlot slot = getSlot(iSlot);
                if (slot == null)
                    continue;

                float[] verts = vecSlotLayouts.get(iSlot);

                if(verts == null) {
                    Ln.e("fc_video", "* * * Error: No matching Slot layout found!");
                    continue;
                }
                slot.draw(context, vw, vh, verts);
            }

        }
    }

    public final ArrayList<SCVideoCallRegion> buildSlotRegions(IVideoSlave slave, int vw, int vh)
    {
        ArrayList<SCVideoCallRegion> regions = null;
        // Returns null when there is no slave or master, and also further down when group info is
        // missing; in those cases the master is not notified.
        if(slave == null || slave.getVideoMaster() == null) {
            Ln.e("fc_video", "* * * Error: requestSlotRegionsUpdate() - slave is null: %s");
            return regions;
        }
        regions = new ArrayList<SCVideoCallRegion>(slots.size());
        final Map<Long, GroupCallStreamInfo> infos = slave.getGroupCallInfos();
        if(infos != null) {
         // Only the slot scan holds the lock; getGroupCallInfos and the master callback run
         // outside it.
         synchronized (this) {
         for(final VideoSlot slot : slots) {
            if(slot == null || slot.getState() == null || slot.getState().getLayout() == null)
                continue;

            // Slots whose ssrc has no entry in the group info get no region.
            final GroupCallStreamInfo info = infos.get(slot.getState().getSsrc());
            if(info == null)
                continue;

            SCVideoCallRegion region = new SCVideoCallRegion();
            region.rect = slot.getState().getLayout().getRect(vw, vh);
            region.info = info;
            regions.add(region);

         }
         }

            slave.getVideoMaster().onUpdateVideoSlots(regions);
            return regions;
        }


        return null;
    }

    @Override
    public final String toString() {

        StringBuilder sb = new StringBuilder();

        // i counts every entry, free ones included, so each printed index is the list position;
        // only slots with a layout and a frame are printed, as in [2]17(hash)/640x480, .
        int i = 0;
        for(final VideoSlot slot : slots) {
            if(slot != null && slot.getState() != null && slot.getState().getLayout() != null && slot.getState().getFrame() != null) {
            
            final FrameData frame = slot.getState().getFrame();
            sb.append("[").append(i).append("]");
            sb.append(slot.getState().toString()).append("(").append(frame == null ? "null" : frame.hashCode()).append(")/");
            if(slot.getState().getFrame().info != null) {
                sb.append(slot.getState().getFrame().info.getWidth()).append("x").append(slot.getState().getFrame().info.getHeight());
            }
            sb.append(", ");
            }
            ++i;
        }

        return sb.toString();
    }
}
