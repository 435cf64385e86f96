/*
 * Reassembles VP8 video frames from RTP packets and hands them to a reading thread in picture
 * order. handleRTPEvent runs once per packet. It collects parts in inqueue by picture id modulo
 * MAX_BUFFER, asks the session to resend parts missing after a gap, and moves finished frames to
 * outqueue, counting framesWritten. readFrame blocks on __LOCK__ until more than lowWaterMark
 * frames are queued and a start frame is set, then returns frames from currentFrame onward,
 * skipping empty slots. Both threads share the queues, counters and flags, and notifyClose ends
 * any blocking read.
 */
package com.telnevex.rtpv2;

import com.telnevex.logger.SipLogger;
import com.belmevia.lib.video.VP8Frame;

public class RTPVideoStreamVP8 implements RTPListener
{    
	protected long ssrc;
    
    
    /**
     * Ring size for both queues; slot i holds the picture whose id modulo 256 is i.
     */
    protected final int MAX_BUFFER = 256;

    
	protected boolean firstPacket = true;
	
	/**
	 * Outqueue slot that the next readFrame returns; -1 means no start frame is set, which keeps
	 * readFrame waiting.
	 */
	protected int currentFrame = -1;
	protected int framesRead = 0;
	protected int lastFrameRead = -1;
	/**
	 * framesWritten minus framesRead gives available(); clearBuffer and a fruitless search in
	 * readFrame set framesRead equal to framesWritten to drop the backlog.
	 */
	protected int framesWritten = 0;
	protected int lostPacketCount = 0;
	protected int lastLostPacketCount = 0;
	protected int packetCount = 0;
    protected int lastFrameTransferred = -1;
    protected int lastPicId = -1;
    /**
     * Highest part number seen for the timestamp in tstampLastPacket; isOutOfOrderPacket and
     * handleRetransmit both compare against it.
     */
    protected int lastFramePart = -1;
    protected int framesStarted = 0;
    /**
     * Timestamp of the frame last returned by readFrame; handleRTPEvent discards packets older
     * than this.
     */
    protected long lastTimestamp = 0;
    
    protected boolean clear;
    protected boolean hasFrame = false;
    protected boolean waiting = false;
    protected boolean open = true;
    /**
     * Set when a retry request is sent; it makes readFrame wait up to 300 ms for a missing frame
     * instead of skipping it at once.
     */
    protected boolean retransmitRequested = false;
    
    /**
     * Monitor for the reader's waits and the receiver's notifications.
     */
    protected final String __LOCK__ = "__LOCK__";
    
    /**
     * Frames still being assembled, indexed by picture id modulo MAX_BUFFER.
     */
    protected VP8Frame inqueue[];
    /**
     * Completed frames waiting for readFrame, indexed the same way.
     */
    protected VP8Frame outqueue[];
    
    protected int fpsRead = 0;
    protected int lastResolutionIndicator = 0;
    protected long startRead = 0;
    protected long startReceive = 0;
    protected long receivedBytes = 0;
    protected long lastResolutionIndicatorTStamp = 0;
    
    protected RTPSession session;
    
    protected long tstampLastPacket = 0;
    
    /**
     * Reused for each retry request: two header bytes followed by byte pairs, with room for 1999
     * pairs.
     */
    protected byte retransmitList[] = new byte[4000];
    
    public RTPVideoStreamVP8(RTPSession session)
    {
        this.session = session;

        inqueue = new VP8Frame[MAX_BUFFER];
        outqueue = new VP8Frame[MAX_BUFFER];
        
        for (int i=0; i < MAX_BUFFER; i++)
        {
            inqueue[i] = null;
            outqueue[i] = null;
        }
    }
    
    /**
     * Returns received bytes per second since the previous call or the first packet, then restarts
     * the interval; e.g. 50000 bytes over 2000 ms gives 50000 / 2.0 = 25000.
     */
    public int getVDRRecv()
    {
        int vdr = (int)(receivedBytes / ((System.currentTimeMillis() - startReceive )/Double.valueOf(1000)));
        receivedBytes = 0;
        startReceive = System.currentTimeMillis();
        return vdr;
    }

    /**
     * Scans from the slot after the last completed frame and lists missing parts of incomplete
     * frames with timestamps from startTStamp to endTStamp. Empty, older and complete frames are
     * skipped. Older frames have every missing part listed, while the frame at endTStamp lists
     * only parts below lastFramePart. The scan stops at that frame or at the first frame newer
     * than endTStamp. Each listed frame gets its retry count raised and its arrival time reset.
     */
    protected void handleRetransmit(long startTStamp, long endTStamp)
    {
        // No frame has completed yet, so there is no slot to start the scan from.
        if(lastFrameTransferred == -1)
            return;
        
        int listCount = 0;
        
        retransmitList[listCount++] = 0x10; // first byte -> 16, retransmit command
        retransmitList[listCount++] = 0x19; // second byte -> media type (video)
        
        int loopCount = 0;
        
        // The index wraps, so after slot 255 the scan continues at slot 0.
        int index = (lastFrameTransferred + 1) % MAX_BUFFER;
        
        VP8Frame curframe = inqueue[index];
        
        while(true)
        {
            if(curframe == null || curframe.getTimestamp() <= endTStamp)
            {
                loopCount++;
                
                if(curframe == null)
                {
                    SipLogger.debug("Missing packet : " + index);
                    index = (index + 1) % MAX_BUFFER;
                    curframe = inqueue[index];
                    continue;
                }
                
                if (curframe.getTimestamp() < startTStamp)
                {
                    index = (index + 1) % MAX_BUFFER;
                    curframe = inqueue[index];
                    continue;
                }
                
                if(curframe.frameCompleted())
                {
                    index = (index + 1) % MAX_BUFFER;
                    curframe = inqueue[index];
                    continue;
                }
                
                if(curframe.getTimestamp() < endTStamp)
                {
                    for(int i = 0; i < curframe.getFrameParts() && listCount + 2 <= retransmitList.length; i++)
                    {
                        if(!curframe.hasFramePart(i))
                        {
                            SipLogger.debug("Need Retransmit : " + index + "/" + i + " / " + curframe.getTimestamp() + "/" + endTStamp + " 0");
                            // list entry: picture id, then missing part number
                            retransmitList[listCount++] = (byte)(index & 0xFF);
                            retransmitList[listCount++] = (byte)i;
                        }
                    }
                    
                    curframe.setRetryCount(curframe.getRetryCount() + 1);
                    curframe.setArrivalTime(System.currentTimeMillis());
                }
                
                // This is the frame of the packet that revealed the gap, and lastFramePart already
                // holds that packet's part number; e.g. part 5 arriving after part 2 lists parts 3
                // and 4 if they are still absent.
                if(curframe.getTimestamp() == endTStamp)
                {
                    for(int i = 0; i < lastFramePart && listCount + 2 <= retransmitList.length; i++)
                    {
                        if(!curframe.hasFramePart(i))
                        {
                            SipLogger.debug("Need Retransmit : " + index + "/" + i  + " / " + curframe.getTimestamp() + "/" + endTStamp + " 0");
                            // list entry: picture id, then missing part number
                            retransmitList[listCount++] = (byte)(index & 0xFF);
                            retransmitList[listCount++] = (byte)i;
                        }
                    }
                    curframe.setRetryCount(curframe.getRetryCount() + 1);
                    curframe.setArrivalTime(System.currentTimeMillis());
                    break;
                }
                
                index = (index + 1) % MAX_BUFFER;
                curframe = inqueue[index];
            }
            else
            {
                break;
            }
        }
        
        // Sends only when at least one slot and part pair follows the two header bytes.
        if(listCount > 2)
        {
            SipLogger.debug("Submit RetransmitList : " + listCount);
            retransmitRequested = true;
            session.sendVideoRetryPacket(retransmitList, listCount);
        }
    }

    /**
     * Reports a gap in part numbering: for the current timestamp, a part more than one above
     * lastFramePart; for a newer timestamp, any first part other than 0. Example: after part 2,
     * part 3 gives false and part 4 gives true. Packets older than tstampLastPacket always give
     * false.
     */
    protected boolean isOutOfOrderPacket(final long tstamp, final int framePart)
    {
        boolean res = false;
        
        if (tstamp < tstampLastPacket)
            return res; //too late, discard
        
        if (tstamp == tstampLastPacket)
        {
            if (framePart > lastFramePart + 1)
                res = true;
            else
                res = false;
        }
        else
        {
            //new frame, part no must be 0
            if (framePart != 0)
                res = true;
            else
                res = false;
        }
        
        return res;
    }
    
    @Override
    public void handleRTPEvent(RTPPacket pkt)
    {
        byte[] payload = pkt.getData();
        int picture = VP8Frame.pictureIdFromPayloadHeader(payload, pkt.dataLength);
        int framePart = VP8Frame.partNumberFromPayloadHeader(payload, pkt.dataLength);
        
        // keep the picture id within the buffer range
        picture = picture % MAX_BUFFER;
        boolean keyframe = VP8Frame.keyframeFromPayloadHeader(payload, pkt.dataLength);
        
        boolean outOfOrderPacket = false;
        long startTStamp = 0;
        
        packetCount++;
        
        if(startReceive == 0)
        {
            startReceive = System.currentTimeMillis();
        }
        
        // The first packet only seeds the tracking state, so it is never flagged out of order.
        if(lastPicId == -1)
        {
            tstampLastPacket = pkt.timeStamp;
            lastPicId = picture;
            lastFramePart = framePart;
        }
        else
        {
            outOfOrderPacket = isOutOfOrderPacket(pkt.getTimeStamp(), framePart);
            
            // The previous packet's timestamp becomes the lower bound of any retransmit scan.
            startTStamp = tstampLastPacket;
            
            if(pkt.timeStamp == tstampLastPacket && framePart > lastFramePart)
            {
                lastFramePart = framePart;
            }
            
            if(pkt.timeStamp > tstampLastPacket)
            {
                tstampLastPacket = pkt.timeStamp;
                lastPicId = picture;
                lastFramePart = framePart;
            }
        }
        
        // Counted before the late check, so discarded packets still count toward getVDRRecv.
        receivedBytes = receivedBytes + payload.length;
        
        // lastTimestamp belongs to the frame last read, so older packets can no longer be shown.
        if (pkt.timeStamp < lastTimestamp)
        {
            SipLogger.debug("Discarding late video packet : " + pkt.getTimeStamp() + " / " + lastTimestamp);
            return; // too late
        }
        
        // A matching timestamp means the packet belongs to the frame in that slot; otherwise the
        // slot is reused and any unfinished older frame there is replaced.
        if(inqueue[picture] != null && inqueue[picture].getTimestamp() == pkt.timeStamp)
        {
            //piece together the same frame
            try
            {
                if(inqueue[picture].setFramePart(payload, pkt.dataLength) == false)
                {
                    //part was not accepted
                    return;
                }
            }
            catch(VP8Frame.FramePartNotMatchingException e)
            {
                SipLogger.debug("FramePart not matching");
                return;
            }
        }
        else
        {
            inqueue[picture] = new VP8Frame(pkt.data, pkt.dataLength, pkt.getTimeStamp());
            framesStarted++;
        }

        // Runs after the packet is stored, so the packet's own part counts as present in the scan.
        if(outOfOrderPacket)
        {
            handleRetransmit(startTStamp, pkt.getTimeStamp());
        }

        if(inqueue[picture].frameCompleted())
        {
            VP8Frame frame = inqueue[picture];
            
            if(frame.isKeyFrame())
            {
                SipLogger.debug("Got KeyFrame : " + picture);
                lastResolutionIndicator = frame.getResolutionIndicator();
                lastResolutionIndicatorTStamp = pkt.getTimeStamp();
            }
            
            // A completed non-key frame is dropped if its resolution differs from the last
            // keyframe's and it is newer than that keyframe, until a keyframe with the new
            // resolution arrives.
            if(frame.getResolutionIndicator() != lastResolutionIndicator && pkt.timeStamp > lastResolutionIndicatorTStamp)
            {
                SipLogger.debug("Resolution Change, wait for keyframe");
                inqueue[picture] = null;
                return;
            }
            
            framesWritten++;
            outqueue[picture] = inqueue[picture];
            inqueue[picture] = null;
            
            lastFrameTransferred = picture;
            
            // After construction or clearBuffer, reading starts only at a keyframe; afterwards,
            // any completed frame becomes the start once readFrame has run out.
            if(firstPacket)
            {
                if(frame.isKeyFrame())
                {
                    firstPacket = false;
                    currentFrame = picture;
                }
            }
            else
            {
                if(currentFrame == -1)
                {
                    currentFrame = picture;
                }
            }
        }
        
        // Wakes the reader, which re-checks its own condition and needs more than lowWaterMark
        // frames, so a wake-up at exactly two leaves it waiting.
        if(waiting && available() >= (int)Math.ceil(lowWaterMark()))
        {
            synchronized(__LOCK__)
            {
                __LOCK__.notify();
            }
        }
    }

    public int available()
    {
         return framesWritten - framesRead;
    }

    public int lowWaterMark()
    {
        return 2;
    }
    
    public int highWaterMark()
    {
        return 10;
    }
    
    /**
     * Sets the flag, so the next readFrame calls clearBuffer.
     */
    public void clear()
    {
        clear = true;
    }
    
    /**
     * Runs on the reader thread from readFrame. It empties only outqueue, leaving inqueue intact,
     * sets available() to zero and requires a new keyframe before reading resumes.
     */
    protected void clearBuffer()
    {
        SipLogger.debug("ClearBuffer : " + available());
        clear = false;
        
        for (int i=0; i <MAX_BUFFER; i++)
        {
            outqueue[i] = null;
        }
        currentFrame = -1;
        
        firstPacket = true;
        framesRead = framesWritten;
    }
    
    /**
     * Returns the frame at currentFrame, or null once the stream is closed, then moves
     * currentFrame to the next filled slot for the next call.
     */
    public VP8Frame readFrame()
    {
        if(clear)
            clearBuffer();
        
        // Waits in a loop because wake-ups come from each completed frame once two are queued, and
        // from notifyClose.
        while((available() <= lowWaterMark() || currentFrame == -1) && open)
        {
                    synchronized(__LOCK__)
                    {
                        waiting = true;
                        
                        try
                        {
                            __LOCK__.wait();
                        }
                        catch (InterruptedException e)
                        {
                        }
                        
                        waiting = false;                        
                    }
        }
        
        VP8Frame frame;
        
        if(!open)
        {
            frame = null;
        }
        else
        {
            lastFrameRead = currentFrame;
            
            frame = outqueue[currentFrame];
            outqueue[currentFrame] = null;
            
            framesRead++;
            
            // handleRTPEvent will now discard later packets that are older than this frame.
            lastTimestamp = frame.getTimestamp();
            
            long lastReadTime = System.currentTimeMillis();
            
            // Moves to the next filled slot, counting each skipped slot as lost.
            if(available() > 0)
            {
                currentFrame++;
                currentFrame %= MAX_BUFFER;
                
                int count = 0;
                
                while(outqueue[currentFrame] == null && count < MAX_BUFFER)
                {
                    // A retry is pending, so the reader waits for packets and re-checks the slot
                    // after each wake-up, giving up 300 ms after this frame was taken.
                    if(retransmitRequested == true)
                    {
                        // wait for the retransmitted frame
                        
                        synchronized(__LOCK__)
                        {
                            waiting = true;
                            
                            try
                            {
                                __LOCK__.wait();
                            }
                            catch(InterruptedException e)
                            {
                            }
                            waiting = false;
                        }
                        
                        long diffTime = System.currentTimeMillis() - lastReadTime;
                        
                        if(outqueue[currentFrame] != null)
                        {
                            SipLogger.debug("We got the packet!");
                            retransmitRequested = false;
                            continue;
                        }
                        
                        if(diffTime < 300)
                        {
                            SipLogger.debug("retry...");
                            continue;
                        }
                        
                        retransmitRequested = false;
                    }

                    currentFrame++;
                    count++;
                    lostPacketCount++;
                    currentFrame %= MAX_BUFFER;
                }
                
                if(count > 0)
                    SipLogger.debug("Lost VideoPackets : " + count);
                
                // A full lap found no filled slot, so the backlog is dropped and the next call
                // waits for new frames.
                if(outqueue[currentFrame] == null)
                {
                    currentFrame = -1;
                    framesRead = framesWritten;
                }
            }
            else
            {
                // Nothing is queued; handleRTPEvent makes the next completed frame the start.
                currentFrame = -1;
            }
            
            if(frame.getRetryCount() > 1)
                SipLogger.debug("Frame read : " + frame.getPictureId() + " / " + currentFrame + " / " + available() + " / " + frame.getRetryCount() + " / " + frame.getTimestamp());

            if(startRead == 0)
            {
                startRead = System.currentTimeMillis();
            }

            fpsRead++;
        }
        return frame;
    }

    /**
     * Marks the stream closed and wakes the reader, so readFrame returns null.
     */
    @Override
    public void notifyClose()
    {
        open = false;
       
        synchronized(__LOCK__)
        {
            __LOCK__.notifyAll();
        }
    }
    
    public boolean isOpen() {
        return open;
    }
    
    /**
     * Frames read per second since the previous call or the first read; the count then restarts.
     */
    public int getFpsRead()
    {
        int fps = (int)(fpsRead / ((System.currentTimeMillis() - startRead )/Float.valueOf(1000)));
        startRead = System.currentTimeMillis();
        fpsRead = 0;
        return fps;
    }

    public int getFramesRead()
    {
        return framesRead;
    }


    public int getLostPacketCount()
    {
        return lostPacketCount;
    }


    /**
     * Lost slots counted since the previous call.
     */
    public int getLostPacketCountSinceLastInterval()
    {
        int lp = lostPacketCount - lastLostPacketCount;
        lastLostPacketCount = lostPacketCount;
        return lp;
    }
    
    public long getSsrc()
    {
        return ssrc;
    }

    public void setSsrc(long value)
    {
        this.ssrc = value;
    }
}
