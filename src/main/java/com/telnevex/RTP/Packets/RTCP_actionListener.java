package com.telnevex.RTP.Packets;

/**
 * Interface to catch events from the Session(i.e. a
 * packet arrival) and process the RTCPPacket sent by params.
 */
public interface RTCP_actionListener
{
    /**
     * One overload per packet type; an implementer must provide all four, even for types it
     * ignores.
     */
    public void handleRTCPEvent(RTCPReceiverReportPacket packet);
    public void handleRTCPEvent(RTCPSenderReportPacket packet);
    public void handleRTCPEvent(RTCPSDESPacket packet);
    public void handleRTCPEvent(RTCPBYEPacket packet);
}
