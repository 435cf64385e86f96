package com.telnevex.RTP.Packets;

/**
 * Common fields shared by sender and receiver reports; ReportBlock is meaningful only when
 * containsReportBlock is true.
 */
public class RTCPPacket
{


    /* Identifiers of the source sending the report, as used in the RTP packet header */
    public long SenderSSRC;


    /* Optional so parameter containsReportBlock determines if it's
     present or not  */

    public boolean containsReportBlock;


    /* Report Block containing statistics on a single source */
    public ReportBlock ReportBlock;



}
