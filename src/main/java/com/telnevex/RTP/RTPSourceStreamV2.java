/*
 * Turns RTP packets into a blocking byte stream by keeping whole packets in a 2500-slot array
 * indexed by sequence number modulo 2500, instead of copying bytes. handleRTPEvent tracks delay,
 * lets checkDelay thin the backlog and passes the rest to addData. read() takes bytes from the
 * current packet, then walks the slots forward, counting empty ones as lost. dataSize and dataPos
 * are running totals of bytes accepted and read, so available() is their difference. addData and
 * the byte-taking block of read() share the stream's monitor, and waiting readers are woken
 * through notifyGroup.
 */
package com.telnevex.RTP;

import com.telnevex.RTP.Packets.RTPActionListener;
import com.telnevex.RTP.Packets.RTPPacket;
import com.telnevex.logger.SipLogger;
import com.telnevex.util.NotifyInputStream;

import java.io.IOException;

public class RTPSourceStreamV2 
extends NotifyInputStream 
implements RTPActionListener
{
    private boolean open = true;
    
    private long timeout = 900;
    
    private long reportTimer = 0;
    
    private long bufferTimer = 0;

    private long delay = 0;

    private long packetCount = 0;

    /**
     * Empty slots skipped by read() while looking for the next packet.
     */
    protected int lostPacketCount = 0;

    private int restFrameLen = 0;

    /**
     * Slot i holds the packet whose sequence number modulo numPackets is i until read() finishes
     * it; a packet 2500 numbers later maps to the same slot and is refused while it is occupied.
     */
    protected RTPPacket[] packetBuf = null;
    protected int numPackets = 2500;
    
    /**
     * Total payload bytes accepted since creation, not a position.
     */
    protected int dataSize = 0;

    /**
     * Total bytes returned by read() since creation.
     */
    protected int dataPos = 0;
    
    /**
     * Sequence number of the packet being read; -1 until the first packet is accepted.
     */
    protected long currentSeqNum = -1;
    protected long currentTStamp = 0;
    protected int currentIdx = 0;
    /**
     * Payload being read, with currentIdx its slot and currentPos the next byte; null when no
     * current packet is set.
     */
    protected byte[] currentBuf = null;
    protected int currentPos = 0;

    protected long localTimeStamp = 0;
    protected long firstPktTimeStamp = 0;
    protected long lastPktTimeStamp = 0;

    private Session session;

    public RTPSourceStreamV2(Session s) throws IOException
    {
        super();
        this.session = s;
        open = true;
        
        this.packetBuf = new RTPPacket[numPackets];
        s.addRTPActionListener(this);
    }

    @Override
    public void handleRTPEvent(RTPPacket pkt)
    {
        if(pkt != null)
        {
            try 
            {                       
                if(this.firstPktTimeStamp == 0)
                {
                    this.firstPktTimeStamp = pkt.TimeStamp;
                    this.lastPktTimeStamp = pkt.TimeStamp;
                    this.localTimeStamp = System.currentTimeMillis();                                           
                }
                else if(pkt.TimeStamp > this.lastPktTimeStamp)
                {                    
                    long pktDiff = pkt.TimeStamp - this.firstPktTimeStamp;
                    long localDiff = System.currentTimeMillis() - this.localTimeStamp;
                    // diff means, pkt is behind same timeStamp in  milliseconds
                    delay = localDiff - pktDiff;
                    this.lastPktTimeStamp = pkt.TimeStamp;
                    if(System.currentTimeMillis() > this.reportTimer)
                    {
                        this.reportTimer = System.currentTimeMillis()+10000;
                        int delayInMs = 0;
                        try {
                            delayInMs = (this.available() / pkt.data.length)*20;
                        } catch (IOException e1) {
                        }
                        SipLogger.debug("Current Delay : "+delayInMs+ " / " +this.delay+" / p:"+pktDiff + " / l:"+localDiff);
                    }
                }
                                                
                packetCount++;
                
                // A packet rejected by checkDelay never reaches packetBuf, so read() later counts
                // its slot as lost.
                if(checkDelay(pkt.data.length) == false)
                    addData(pkt);
   
            }
            catch (Exception e) 
            {
                SipLogger.error("handleRTPEvent",e);
            }
            finally
            {
                if(System.currentTimeMillis() > this.bufferTimer)
                {
                    this.bufferTimer = System.currentTimeMillis()+10000;
                    try {
                        SipLogger.debug("Current Buffer : "+this.available());
                    } catch (IOException e1) {
                    }
                }
                if(this.dataPos != this.dataSize)
                {
                    // Notify only if Data left
                    this.notifyGroup();
                }
            }
        }
    }

    /**
     * Same thinning rule as the byte-buffer stream: backlog in packets times 20 ms, discarding
     * every tenth counted packet above 50 ms and every fifth from 500 ms.
     */
    protected boolean checkDelay(int pktSize)
    {
        int delayInMs = 0;
        try {
            delayInMs = (this.available() / pktSize)*20;
        } catch (IOException e1) {
        }

        if(delayInMs > 50 && delayInMs < 500 && (packetCount % 10) == 0)
        {
            return true;
        }
        else if(delayInMs >= 500 && (packetCount % 5) == 0)
        {
            return true;
        }

        return false;
    }
    
    protected synchronized void addData(RTPPacket p)
    {
        int idx = (int)p.SequenceNumber % this.numPackets;
        // Accepts only a free slot whose packet is the first one or is newer than the packet being
        // read. The difference is narrowed to a signed int, so a wrapped timestamp still counts as
        // newer: current 4294967200 and new 100 give 196.
        if(this.packetBuf[idx] == null && (this.currentSeqNum == -1 || (int)(p.TimeStamp - this.currentTStamp) > 0))
        {
            this.packetBuf[idx] = p;
            this.dataSize += p.data.length;          
            
            // With nothing being read, the new packet becomes current at once, whatever its slot.
            if(this.currentBuf == null)
            {
                this.currentBuf = p.data;
                this.currentIdx = idx;
                this.currentSeqNum = p.SequenceNumber;
                this.currentTStamp = p.TimeStamp;
                this.currentPos = 0;
            }
        }
    }
    
    @Override
    public int available() throws IOException
    {
        // Both values are running totals, so no wrap handling is needed.
        return this.dataSize-this.dataPos;
    }

    @Override
    public int read() throws IOException 
    {
        // Waits while every accepted byte has been read; close() clears open and notifies, after
        // which -1 is returned.
        while (this.dataPos==this.dataSize && open)
        {
            waitGroup(this.timeout*1000);

            if(!open)
            {
                break;
            }
        }
        
        if(!open)
        {
            SipLogger.debug("Stream has been closed!");
            return -1;
        }        
        // Holds the same monitor as addData so the current packet and slots do not change
        // mid-step.
        synchronized (this)
        {
        int i = this.currentBuf[this.currentPos] & 0xFF;
        this.currentPos ++;
        this.dataPos++;
        if(this.currentPos >= this.currentBuf.length)
        {
            // Freeing the finished slot lets a later sequence number mapping there be accepted.
            this.packetBuf[this.currentIdx] = null;
            if(this.dataPos < this.dataSize)
            {
                this.currentIdx++;
                this.currentIdx %= this.numPackets;
                // find next valid packet
                int count = 0;
                // Finishing slot 10 with slots 11 and 12 empty and 13 filled skips two, adds 2 to
                // lostPacketCount and continues at 13. The scan stops after numPackets steps,
                // leaving currentBuf null if nothing is found.
                while(this.packetBuf[this.currentIdx] == null && count < this.numPackets)
                {
                    this.currentIdx++;
                    count++;
                    this.lostPacketCount++;
                    this.currentIdx %= this.numPackets;
                }
                if(count > 0)
                {
                    SipLogger.debug("Lost Packets : "+count);
                }
                this.currentPos = 0;
                if(this.packetBuf[this.currentIdx] == null)
                {
                    this.currentBuf = null;
                } else
                {
                    this.currentBuf = this.packetBuf[this.currentIdx].data;
                    this.currentSeqNum = this.packetBuf[this.currentIdx].SequenceNumber;
                    this.currentTStamp = this.packetBuf[this.currentIdx].TimeStamp;
                }
            }
            else
            {
                // No unread bytes remain, so the next accepted packet becomes current inside
                // addData.
                this.currentBuf = null;
                this.currentPos = 0;
            }
        }
        return i;
        }
    }
        
    @Override
    public int read(byte b[], int off, int len) throws IOException 
    {               
        if (b == null) 
        {
            throw new NullPointerException();
        } 
        else if (off < 0 || off > b.length || len < 0
            || (off + len) > b.length || (off + len) < 0) 
        {
            throw new IndexOutOfBoundsException();
        } 
        
        if (len == 0) 
        {
            return 0;
        }
                
        int c = read();
                
        if (c == -1) 
        {
            return -1;
        }
        
        b[off] = (byte)c;
        
        // Frame length is the unread rest of the previous call, else the current payload's length,
        // else len when no packet is current.
        int frameLen = this.restFrameLen;            

        if (frameLen == 0) 
        {
            if (this.currentBuf != null) 
            {
                frameLen = this.currentBuf.length;
            }
            else 
            {
                frameLen = len;
            }
        }
                
        //calculate the maximum frame length for returning Frame-Based
        if (frameLen < len)
        {
            len = frameLen;
        }

        if (frameLen >= len)
        {
            this.restFrameLen = frameLen - len;
        }

        int i = 1;
        
        try 
        {
            // Each further byte comes from read(), which may block; -1 after close ends the loop
            // and the count so far is returned.
            for (; i < len ; i++) 
            {
                c = read();
                
                if (c != -1)
                {
                    if (b != null) 
                    {
                        b[off + i] = (byte)c;
                    }
                }
                else 
                {
                    break;
                }
            }
        } 
        catch (IOException ee) 
        {
        }
        return i;
    }

    
    @Override
    public void close() throws IOException 
    {
        // Clearing open and notifying wakes any reader blocked in read().
        super.close();
        this.open=false;
        SipLogger.debug("Closing RTPSourceStream!");
        this.notifyGroup();
    }

    @Override
    public void notifyClose() 
    {
        // Closes the stream on this callback, discarding any IOException from close().
        try 
        {
            SipLogger.debug("notifyClose()");
            this.close();
        }
        catch (IOException ioe) 
        {
        }	
    }
    
    public static void main(String[] args)
    {
    }
}
