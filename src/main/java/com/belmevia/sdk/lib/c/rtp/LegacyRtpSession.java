package com.belmevia.sdk.lib.c.rtp;

import com.telnevex.rtpv2.RTPSession;
import com.belmevia.lib.video.VideoHandler;

import java.io.IOException;

/**
 * Extends the RTPSession class and overwrites the createVideoHandler() to
 * prevent the creation of the VideoHandler.
 */
public final class LegacyRtpSession extends RTPSession {
    
    public LegacyRtpSession(String host, int port) throws IOException {
        super(host, port);
    }



    /**
     * Any code path in the base session that asks for a video handler fails here with an
     * IllegalStateException, so this session supports no video.
     */
    @Override
    protected final VideoHandler createVideoHandler(){
        throw new IllegalStateException("This class should not be used anymore!");
    }
}
