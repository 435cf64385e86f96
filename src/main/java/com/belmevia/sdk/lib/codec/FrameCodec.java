package com.belmevia.sdk.lib.codec;

/**
 * Base for frame-oriented codecs; adds nothing to the interface.
 */
public abstract class FrameCodec implements Codec {

}
