/*
 * Contract for decoding one received RTP packet into a caller-supplied buffer.
 */
package com.telnevex.sip.audio.decoder;

import com.telnevex.rtpv2.RTPPacket;

public abstract class AudioDecoder {
    
    /**
     * 解码收到来的音频报文数据
     */
    public abstract int decodePacket(RTPPacket pkt,byte [] decodefBuffer );
}
