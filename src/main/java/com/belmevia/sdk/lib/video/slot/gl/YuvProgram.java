/*
 * A shader program for video in three planes that stores the sampler uniform locations for the Y,
 * U and V textures in a TextureHandles object.
 */
package com.belmevia.sdk.lib.video.slot.gl;

import android.content.Context;
import android.opengl.GLES20;

import com.belmevia.sdk.lib.video.gl.TextureHandles;

public final class YuvProgram extends TexturedProgram
{
    TextureHandles handles;

    public YuvProgram(Context context, int vertexShaderResourceId, int fragmentShaderResourceId)
    {
        super(context, vertexShaderResourceId, fragmentShaderResourceId);
    }

    @Override
    protected final void initUniforms()
    {
        final int r = getProgramId();
        // Null on the constructor call, since initUniforms runs inside the superclass constructor
        // before this class's fields are set.
        if(this.handles == null) {
            this.handles = new TextureHandles();
        }
        this.handles.yIndex = GLES20.glGetUniformLocation(r, "videoTex_y");
        this.handles.uIndex = GLES20.glGetUniformLocation(r, "videoTex_u");
        this.handles.vIndex = GLES20.glGetUniformLocation(r, "videoTex_v");
    }

    public final TextureHandles getHandles() {
        return handles;
    }

}
