/*
 * Empty abstract base that codecs extend to implement Codec; it adds no members.
 */
package com.belmevia.sdk.lib.codec;

public abstract class BaseCodec implements Codec {

}
