package com.telnevex.RTP.Packets;

/**
 * Sender-only statistics; the NTP time is split into two 32-bit halves held in longs so they stay
 * unsigned.
 */
public class SenderInfo
{


    /* RTP timestamp */
    public long RTPTimeStamp;



    /* Total packets sent */
    public long SenderPacketCount;



    /* Total octet count */
    public long SenderOctetCount;




    /* NTPTimeStamp MSW */
    public long NTPTimeStampMostSignificant;


    /* NTPTimeStamp LSW */
    public long NTPTimeStampLeastSignificant;


}
