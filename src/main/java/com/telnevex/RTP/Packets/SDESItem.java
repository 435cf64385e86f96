package com.telnevex.RTP.Packets;

public class SDESItem
{



    /**
     * SDES item type code; no constants are defined here, so callers must supply valid codes.
     */
    public int Type;

    /* This is an UTF-8 encoded string */

    public String Value;

}
