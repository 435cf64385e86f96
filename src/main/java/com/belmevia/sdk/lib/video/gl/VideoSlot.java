/*
 * Pairs one stream's SlotState with a background CachedFrameSizer, which the slot creates in
 * either constructor. A slot with a null state is free: the one-argument constructor and release
 * both leave it that way, and VideoSlotManager treats such slots as reusable. draw pushes one
 * vertex array to the state's layout when there is one, then fits and sizes the background to the
 * same vertices and viewport.
 */
package com.belmevia.sdk.lib.video.gl;

import android.content.Context;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.common.SCResolution;
import com.belmevia.sdk.pub.video.FrameData;

import java.util.TreeMap;

public final class VideoSlot
{
    public static final class SlotState
    {
        private final        boolean           fixed;
        private Long           ssrc     = 0L;
        private       GlVideoLayout layout   = null;
        private FrameData     frame    = null;
        private long lastUpdate = 0;

        /**
         * lastUpdate starts at creation time, so a new slot counts as fresh before its first frame
         * arrives.
         */
        public SlotState(long ssrc, GlVideoLayout layout, boolean fixed)
        {
            this.ssrc = ssrc;
            this.layout = layout;
            this.fixed = fixed;
            lastUpdate = System.currentTimeMillis();
        }

        public final GlVideoLayout getLayout()
        {
            return layout;
        }

        public final Long getSsrc()
        {
            return ssrc;
        }

        public final void setSsrc(Long ssrc)
        {
            this.ssrc = ssrc;
        }

        public final FrameData getFrame()
        {
            return frame;
        }

        /**
         * Only a non-null frame refreshes lastUpdate, so clearing the frame does not keep the slot
         * alive against the manager's timeout.
         */
        public final void setFrame(FrameData frame)
        {
            this.frame = frame;
            if(frame != null) {
                lastUpdate = System.currentTimeMillis();
            }
        }

        public final long getLastUpdate() {
            return lastUpdate;
        }

        public final boolean isFixed() {
            return fixed;
        }

        @Override
        public final String toString()
        {
            return ssrc.toString();
        }
    }

    private SlotState state = null;
    private final CachedFrameSizer background;

    public VideoSlot(long ssrc, GlVideoLayout layout, boolean fixed, TreeMap<SCResolution, Integer> resolutionIds)
    {
        this.state = new SlotState(ssrc, layout, fixed);
        this.background = new CachedFrameSizer(R.drawable.sc_videocall_slot_background, resolutionIds);
    }

    public VideoSlot(TreeMap<SCResolution, Integer> resolutionIds)
    {
        this.background = new CachedFrameSizer(R.drawable.sc_videocall_slot_background, resolutionIds);
    }

    public final void draw(Context context, int vw, int vh, float[] verts)
    {
        if (state != null && state.getLayout() != null)
        {
            state.getLayout().setVertices(verts);
        }

        if(background != null) {
            background.fitVertices(verts, vw, vh);
            background.setFrameSize(context, vw, vh);
        }
    }

    public final CachedFrameSizer getBackground() {
        return background;
    }

    public final SlotState getState()
    {
        return state;
    }

    /**
     * A free slot is never fixed.
     */
    public final boolean isFixed() {
        return state == null ? false : state.isFixed();
    }



    /**
     * Dropping the state marks the slot free; the background and its program stay attached for
     * reuse.
     */
    public final void release()
    {
        this.state = null;
    }

}
