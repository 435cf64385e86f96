package com.telnevex.RTP.Packets;

/**
 * Holds only a single SDES item, so a packet carrying several items cannot be fully represented
 * here.
 */
public class RTCPSDESPacket
{


    /* Example SDESItem Block containing CNAME
     */
    public SDESItem SDESItem;

}
