/*
 * Empty subclass marking an RTCP packet as a receiver report.
 */
package com.telnevex.RTP.Packets;

public class RTCPReceiverReportPacket extends RTCPPacket
{


    public RTCPReceiverReportPacket()
    {

    }

}
