package com.telnevex.RTP.Packets;

/**
 * Per-source reception statistics carried inside sender and receiver reports.
 */
public class ReportBlock {


    /**
     * Kept as a double, so it holds a ratio rather than the 8-bit fixed-point value sent on the
     * wire.
     */
    public double  FractionLost;

    /* Cumulative number of packets lost.  This should be signed, since if
     there are more duplicates than lost packets, this could be negative */
    public long  CumulativeNumberOfPacketsLost;

    /* Extended highest sequence number received. This is calculated as
     <Number of cycles of sequence numbers> << 16 | <Highest sequence
     number received */
    public long  ExtendedHighestSequenceNumberReceived;



    /* Relative time from Sender Reports */
    public double  InterarrivalJitter;


    /* Time last Sender Report was received*/
    public double LastSR;


    /* Time since last Sender Report was received*/
    public long  Delay_LastSR;

}
