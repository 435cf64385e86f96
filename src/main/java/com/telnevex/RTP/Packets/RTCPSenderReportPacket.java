package com.telnevex.RTP.Packets;

/**
 * A sender report is a receiver report plus the SenderInfo section.
 */
public class RTCPSenderReportPacket extends RTCPPacket
{

    /* An extra Sender Info section contained in a RTCP sender report packet */
    public SenderInfo SenderInfo;
}
