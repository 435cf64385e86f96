/*
 * Turns RTP packets delivered to handleRTPEvent into a blocking byte stream backed by a
 * 200000-byte ring buffer. Each packet is checked against the expected sequence number. Late
 * packets are dropped, and a gap can open a short window in which early packets are held in a
 * sorted map and later flushed in sequence order. checkDelay discards a share of packets when too
 * much audio is queued, and addData copies accepted payloads into the ring and records each
 * payload length. Readers block in read() until handleRTPEvent or close() calls notifyGroup, and
 * read(byte[], int, int) returns at most one recorded packet per call.
 */
package com.telnevex.RTP;

import com.telnevex.RTP.Packets.RTPActionListener;
import com.telnevex.RTP.Packets.RTPPacket;
import com.telnevex.logger.SipLogger;
import com.telnevex.util.NotifyInputStream;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;

public class RTPSourceStream 
extends NotifyInputStream 
implements RTPActionListener
{
    /**
     * Ring buffer of payload bytes; addData refuses a payload that would fill the last free byte,
     * so equal read and write positions can stand for empty.
     */
    protected byte[] data = null;

    /**
     * Write position in data, not a byte count; addData wraps it to the start with a modulo.
     */
    protected int dataSize = 0;

    /**
     * Read position in data; read() wraps it with a modulo before taking each byte.
     */
    private int dataPos = 0;

    /**
     * Next expected RTP sequence number, kept in 0..65535 once set; -1 until the first packet
     * arrives.
     */
    private long seqNum = -1;
    
    /**
     * Early packets held while a reorder window is open, keyed by sequence number so iteration
     * yields them in ascending order.
     */
    private TreeMap<Long,RTPPacket> reorderBuf = null;
    
    /**
     * Wall-clock time in milliseconds at which the current reorder window closes, or -1 when none
     * is open.
     */
    private long reorderTimer = -1;

    private boolean open = true;
    
    /**
     * Multiplied by 1000 and passed to waitGroup while read() waits for data.
     */
    private long timeout = 900;
    
    private long localTimeStamp = 0;

    private long firstPktTimeStamp = 0;

    private long lastPktTimeStamp = 0;

    private long reportTimer = 0;
    
    private long bufferTimer = 0;

    /**
     * Elapsed wall-clock time since the first packet minus elapsed RTP timestamp; a value of 1000
     * or more keeps new reorder windows from opening.
     */
    private long delay = 0;

    /**
     * Counts packets handed to checkDelay, which discards on multiples of 5 or 10 of this count.
     */
    private long packetCount = 0;

    /**
     * Bytes of the current recorded packet that read(byte[], int, int) has not yet returned.
     */
    private int restFrameLen = 0;

    /**
     * Length of each payload stored by addData, in order; read(byte[], int, int) takes lengths
     * from the front. Both methods synchronize on this list before changing it.
     */
    private LinkedList<Integer> packetList = new LinkedList<>();

    private Session session;

    public RTPSourceStream(Session s) throws IOException
    {
        super();
        this.session = s;
        open = true;
        s.addRTPActionListener(this);
        
        data = new byte[200000];
        dataSize = 0;
        reorderBuf = new TreeMap<Long, RTPPacket>();
    }

    @Override
    public void handleRTPEvent(RTPPacket pkt)
    {
        if(pkt != null)
        {
            try 
            {                       
                // A zero firstPktTimeStamp marks the first packet, which fixes the RTP and
                // wall-clock reference points; later packets update delay only when their
                // timestamp moves forward.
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
                            // Assumes each packet covers 20 ms: 3200 buffered bytes with 160-byte
                            // payloads give 20 packets, or 400 ms.
                            delayInMs = (this.available() / pkt.data.length)*20;
                        } catch (IOException e1) {
                        }
                        SipLogger.debug("Current Delay : "+delayInMs+ " / " +this.delay+" / p:"+pktDiff + " / l:"+localDiff);
                    }
                }
                
                // Init
                if(this.seqNum == -1)
                {
                    this.seqNum = pkt.SequenceNumber;
                }
                // Overflow
                if(pkt.SequenceNumber < 50 || pkt.SequenceNumber > 65435)
                {
                    this.seqNum = pkt.SequenceNumber;
                }
                

                // Correct Packet ordering
                if(this.seqNum != pkt.SequenceNumber)
                {
                    // A sequence number below the expected one counts as a drop only when
                    // session.getAverageDropTime() exceeds 500; the packet is discarded either
                    // way.
                    if(pkt.SequenceNumber < this.seqNum)
                    {
                        if(session.getAverageDropTime() > 500)
                        {
                            session.addDropedPacket();
                        }
                        //drop late packet
                        return;
                    }
                    long seqDiff = pkt.SequenceNumber - this.seqNum;
                    
                    // DROPPED
                    session.addDropedPacket();
                    
                    // A window opens only when none is active, at least two packets are missing
                    // and delay is under 1000; expected 100 and received 103 opens a 100 ms
                    // window.
                    if(this.reorderTimer == -1 && seqDiff > 2 && delay <1000)
                    {
                        // RECEIVED OUT OF ORDER
                        // seq in future, check order
                        SipLogger.debug("Got out of order packet : "+this.seqNum + " / "+pkt.SequenceNumber);

                        this.reorderTimer = System.currentTimeMillis() + 100;
                    }
                    
                    
                    // At most three packets are held. Once the window has passed or three are
                    // held, the packet falls through to the flush below; with no window (-1) a gap
                    // of one or two is skipped and the packet is written directly.
                    if(reorderTimer > System.currentTimeMillis() && this.reorderBuf.size() < 3)
                    {
                        // hold back until the missing packets arrive
                        this.reorderBuf.put(new Long(pkt.SequenceNumber), pkt);
                        return;
                    }
                }
                
                // Adds the current packet to the held ones, writes them all in ascending order,
                // sets the expected number after the last one and closes the window.
                if(this.reorderBuf.size() > 0)
                {
                    reorderBuf.put(new Long(pkt.SequenceNumber),pkt);
                    
                    Iterator<RTPPacket> it = this.reorderBuf.values().iterator();                
                    while(it.hasNext())
                    {
                        RTPPacket packet = it.next();
                        // fill hole
                        packetCount++;
                        if(checkDelay(packet.data.length) == false)
                            addData(packet.data);
                        seqNum = packet.SequenceNumber +1;
                        // Keeps the expected number in 16 bits: 65535 + 1 becomes 0.
                        seqNum = seqNum%((long)0x10000);
                    }

                    reorderBuf.clear();
                    reorderTimer = -1;
                } 
                else
                {
                    // ordered Packet
                    packetCount++;
                    
                    // A packet rejected by checkDelay is neither written nor recorded in
                    // packetList, but the expected number still moves past it.
                    if(checkDelay(pkt.data.length) == false)
                        addData(pkt.data);
                    this.seqNum = pkt.SequenceNumber +1;
                    this.seqNum = seqNum%((long)0x10000);
                }
   
            }
            catch (Exception e) 
            {
                SipLogger.error("handleRTPEvent",e);
            }
            finally
            {
                // Runs after held, late or failed packets too, since the early returns above still
                // pass through finally.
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
     * Returns true when the packet should be discarded to shrink the backlog. Above 50 ms and
     * below 500 ms every tenth counted packet goes, from 500 ms every fifth; 4800 bytes of
     * 160-byte payloads are 600 ms, so packetCount 35 is discarded. A zero pktSize throws
     * ArithmeticException, which handleRTPEvent logs.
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
    
    /**
     * Appends a payload at the write position, splitting it across the end of data when needed,
     * and records its length. A payload that does not fit leaves all state unchanged.
     */
    protected void addData(byte[] payload)
    {
        // Bytes stored; once the write position has wrapped behind the read position this is the
        // tail plus the head.
        int used = (this.dataSize >= this.dataPos)
            ? this.dataSize - this.dataPos
            : this.data.length - this.dataPos + this.dataSize;
        if(payload.length >= this.data.length - used)
        {
            SipLogger.debug("Buffer Overflow, discard packet!");
            return;
        }

        // Check for buffer overrun
        if(this.dataSize+payload.length>this.data.length)
        {
            SipLogger.debug("Handle Ring Buffer!");
            int i = this.dataSize+payload.length;
            int newDataSize = i%this.data.length;
            
            
            if(newDataSize >= this.dataPos)
            {
                SipLogger.debug("Buffer Overflow, discard packet!");
                // Buffer Overrun, throw away
                return;
            } 
            else
            {
                // Do Ringbuffer && handle Overflow
                int rest = this.data.length-this.dataSize;
                // With 200000 bytes, write position 199900 and a 160-byte payload, 100 bytes go to
                // the end, 60 to the start, and the write position becomes 60.
                if(rest>0)
                {
                    System.arraycopy(payload, 0, this.data, this.dataSize, rest);
                    System.arraycopy(payload, rest, this.data, 0, payload.length-rest);
                } 
                else
                {
                    System.arraycopy(payload, 0, this.data, 0, payload.length);
                }
                this.dataSize += payload.length;
                this.dataSize = this.dataSize % this.data.length;
            }            
            
        } else
        {
            System.arraycopy(payload, 0, this.data, this.dataSize, payload.length);
            this.dataSize += payload.length;
            
        }
        synchronized (this.packetList)
        {
            // remember packet sizes
            this.packetList.addLast(new Integer(payload.length));
        }        
    }
    
    @Override
    public int available() throws IOException
    {
        // With the write position wrapped behind, the count is tail plus head: read 199950 and
        // write 40 give 50 + 40 = 90.
        if(this.dataSize >= this.dataPos)
        {
            return this.dataSize-this.dataPos;
        }
        
        // overflow
        int l = this.data.length-this.dataPos;
        return l + this.dataSize;
    }

    @Override
    public int read() throws IOException 
    {
        // Waits while empty; close() clears open and notifies, ending the wait. Once closed, -1 is
        // returned even if bytes remain.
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
        // do modulo to handle ring buffer overrun 
        this.dataPos = this.dataPos % this.data.length;
        int i = data[this.dataPos] & 
            0xFF;
        this.dataPos ++;
        
        return i;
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
        
        // Frame length is the unread rest of the last packet, else the next recorded payload
        // length, else len when nothing is recorded.
        int frameLen = this.restFrameLen;            

        synchronized (this.packetList) 
        {
            if (frameLen == 0) 
            {
                if (!this.packetList.isEmpty()) 
                {
                    frameLen = this.packetList.removeFirst().intValue();
                }
                else 
                {
                    frameLen = len;
                }
            }
        } 
                
        //calculate the maximum frame length for returning Frame-Based
        if (frameLen < len)
        {
            // A 160-byte packet and len 100 return 100 bytes and leave 60 in restFrameLen; the
            // next call returns those 60 before moving on.
            len = frameLen;
        }

        if (frameLen >= len)
        {
            this.restFrameLen = frameLen - len;
        }

        int i = 1;
        
        try 
        {
            // Each further byte comes from read(), which may block; a -1 after close ends the loop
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
        // Notifying after clearing open wakes any reader blocked in read(), which then returns -1.
        super.close();
        this.open=false;
        SipLogger.debug("Closing RTPSourceStream!");
        this.notifyGroup();
    }

    @Override
    public void notifyClose() 
    {
        try 
        {
            SipLogger.debug("notifyClose()");
            this.close();
        }
        catch (IOException ioe) 
        {
        }	
    }
     
}
