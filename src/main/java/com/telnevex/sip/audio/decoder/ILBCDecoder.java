/*
 * Decodes an iLBC RTP payload with the SIP Communicator iLBC codec. It passes the whole payload
 * and the whole output buffer, and returns whatever the codec reports.
 */
package com.telnevex.sip.audio.decoder;

import com.telnevex.rtpv2.RTPPacket;

public class ILBCDecoder extends AudioDecoder {
    
    protected net.java.sip.communicator.impl.media.codec.ilbc.ILBCDecoder  decoder = 
	new net.java.sip.communicator.impl.media.codec.ilbc.ILBCDecoder();

    @Override
    public  int decodePacket( RTPPacket pkt,byte[] decodedBuffer ){

	return decoder.process(pkt.getData(),
	pkt.getData().length, decodedBuffer,
	decodedBuffer.length);
    
    }

}
