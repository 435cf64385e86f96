package com.telnevex.RTP.Packets;

/**
 * Plain holder for decoded header fields and payload; the fields are not checked against their bit
 * widths.
 */
public class RTPPacket {
    /**
     * Version (V)Indicates the version of this RTP implementation
     * Padding (P): A padding bit allows the RTP RECEIVER to detect if Byte padding has been added to the end of the RTP Packet (the last octet of this padded data includes the padding count)
     * eXtension (X): An extension field may be included within the RTP Packet (the first 32 bits of this field contain a vendor / application identifier, and the second 32 bits an extension length).  This is an optional feature.
     * CSRC CoUNT (CC):  The number of Contribution SouRCes (following the header) that are present.     *    must not exceed 15 (4 bits).
     * MARKer (M): This marker MAY be defined by a profile (an example could be a marker bit in an audio stream to show the beginning of speech)
     * Payload Type (PT):  The type of data being carried within the RTP packet(i.e.  Speex)
     */
    public long SequenceNumber;         // increased by one very time the packet sent
    /**
     * The units are clock ticks of the payload's sampling rate, not wall time; for 8000 Hz audio,
     * 20 ms is 160 ticks.
     */
    public long TimeStamp;              // depends on(!) Payload Type used for this RTP Packet -- see RFC 3550
    /**
     * Stored in a long so that the unsigned 32-bit value never turns negative.
     */
    public long SSRC;                   // Synchronization SouRCe Identifier.  SSRC collisions must be handled
    /**
     * Only the count is kept; the CSRC identifiers themselves are not stored in this class.
     */
    public long CSRCCount;              // This is the same size as the CC value within the RTP header(4 bit)
    public byte[] data;                 // The actual data carried within the RTP packet
}
