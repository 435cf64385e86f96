package com.telnevex.RTP.Packets;

/**
 * Plain data holder for an RTCP BYE report; it does no parsing or validation of its own.
 */
public class RTCPBYEPacket
{



    /* Identifier of the source being described */
    public long   SSRC;


    /* Text describing why the source is leaving. For instance,
     "Stopped the receiver".
     Optional (might be null)  */
    public String ReasonForLeaving;

}
