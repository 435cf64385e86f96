package com.telnevex.RTP.Packets;

/**
 * Interface to catch events from the Session(i.e. a
 * packet arrival) and process the RTPPacket sent.
 */
public interface RTPActionListener
{
    /**
     * Called once for each RTP packet that arrives; notifyClose signals that the session has
     * ended.
     */
    public void handleRTPEvent(RTPPacket packet);
    public  void notifyClose();
}
