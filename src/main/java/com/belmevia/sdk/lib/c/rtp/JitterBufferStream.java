/*
 * Buffers RTP packets between handleRTPEvent and read in a synchronized set sorted by timestamp,
 * so read always takes the earliest one. Each kept arrival notifies lock. When the set is empty,
 * read waits on lock for up to 60 seconds and returns null if it is still empty. Delay is
 * estimated from the packet count. As it grows, arrivals are dropped more often, and read trims a
 * buffer of more than 100 packets down to 50. close wakes all waiting readers, which then throw
 * StreamClosedException.
 */
package com.belmevia.sdk.lib.c.rtp;

import com.telnevex.rtpv2.RTPPacket;
import com.telnevex.rtpv2.RTPSession;
import com.telnevex.rtpv2.RTPStreamV2;
import com.belmevia.lib.androidlog.Ln;

import java.util.Collections;
import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Jitter buffer that keeps incoming packets ordered by timestamp and drops
 * packets when the buffered delay grows.
 */
public final class JitterBufferStream extends RTPStreamV2 { 

    public JitterBufferStream(RTPSession session) {
        super(session);
        this.closed = false;
    }

    @Override
    public final int available()
    {
        return this.packets.size();
    }
    
    @Override
    public final void handleRTPEvent(RTPPacket packet)
    {   
        if (packet == null) {
            return;
        }
    
        // The set compares by timestamp only, so a packet whose timestamp is already buffered
        // counts as a duplicate and is ignored without advancing packetCounter.
        if (this.packets.contains(packet)) {
            return;
        }
        
        //---- the larger the buffered delay, the more often a packet is dropped
        boolean dropPacket = false;
        long bufferedDelay = this.getBufferedDelay();
        // Example: 10 buffered packets give 200 ms, so an arrival is dropped whenever
        // packetCounter is a multiple of 30. Under 100 ms (fewer than 5 packets) nothing is
        // dropped.
        if (bufferedDelay >= 100 && bufferedDelay < 250)
            dropPacket = (this.packetCounter % 30 == 0);
        else if (bufferedDelay >= 250 && bufferedDelay < 500)
            dropPacket = (this.packetCounter % 20 == 0);
        else if (bufferedDelay >= 500 && bufferedDelay < 1500)
            dropPacket = (this.packetCounter % 15 == 0);
        else if (bufferedDelay >= 1500)
            dropPacket = (this.packetCounter % 10 == 0);
        
        dropPacket = dropPacket && !this.packets.isEmpty();
        if (!dropPacket) {
            this.packets.add(packet);
            synchronized(this.lock){
                this.lock.notify();
            }
        }
        else {
            Ln.d("AudioPlay", "dropping packet...");
        }
        // Counts kept and dropped arrivals alike, so the modulo spacing above is measured in
        // arrivals.
        packetCounter++;
    }

    @Override
    public final synchronized RTPPacket read()throws RTPStreamV2.StreamClosedException
    {
        synchronized(this.lock){
            if (this.packets.isEmpty()) {
                try{
                    // Waits only once. If a notify, a timeout or a spurious wake-up leaves the set
                    // empty, read returns null instead of waiting again.
                    this.lock.wait(60000);
                }
                catch(InterruptedException e){
                    e.printStackTrace();
                }    
            }
        }
        
        // Checked after the wait so that close() unblocks a waiting reader. It throws even if
        // packets remain.
        if(this.closed)
            throw new RTPStreamV2.StreamClosedException();
        
        
        RTPPacket packet = null;
        if (this.packets.isEmpty()) {
            Ln.d("AudioPlay", "Buffer is empty!");
        }
        else {
            this.trimBuffer();
            packet = this.packets.first();
            this.packets.remove(packet);
            
            if (this.readCounter % 50 == 0) {
                Ln.d("AudioPlay", "Delay (Time/Packets): %d / %d", this.getBufferedDelay(), this.packets.size());
            }
            this.readCounter++;
        }
        
        return packet;
    }

    private void trimBuffer() {
        int packetCount = this.packets.size();
        if (packetCount <= 100) {
            return;
        }
        
        int dropped;
        // The synchronized wrapper uses itself as its mutex, so this block keeps concurrent adds
        // out of the trimming loop.
        synchronized (this.packets) {
            dropped = 0;
            while (this.packets.size() > 50) {
                this.packets.remove(this.packets.first());
                dropped++;
            }
        }
            
        Ln.d("AudioPlay", "*** handled massive delay and dropped %d packets", dropped);
    }

    // every buffered packet stands for 20 ms
    private long getBufferedDelay() {
        return this.packets.size() * 20;
    }

    @Override
    public final void close()
    {
        super.close();
        this.closed = true;
        
        synchronized(this.lock){
            this.lock.notifyAll();
        }
    }

    private Object lock = new Object();
    private boolean closed = false;
    private SortedSet<RTPPacket> packets = Collections.synchronizedSortedSet(new TreeSet<RTPPacket>(new Comparator<RTPPacket>() {
        @Override
        public int compare(RTPPacket p1, RTPPacket p2)
        {
            return p1.getTimeStamp() > p2.getTimeStamp() ? 1 : (p1.getTimeStamp() < p2.getTimeStamp() ? -1 : 0);
        }
    }));
    private long packetCounter = 0;
    private long readCounter = 0;
}
