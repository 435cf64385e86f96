/*
 * One int per Y, U and V plane, each -1 until assigned.
 */
package com.belmevia.sdk.lib.video.gl;

public final class TextureHandles
{
    public int yIndex = -1;
    public int uIndex = -1;
    public int vIndex = -1;
}
