/*
 * A single-texture shader program that uses the a_position and a_texCoord attributes and looks up
 * the u_texture sampler location when the base constructor calls initUniforms.
 */
package com.belmevia.sdk.lib.video.slot.gl;

import android.content.Context;
import android.opengl.GLES20;

import com.belmevia.lib.androidlog.Ln;

public final class SimpleProgram extends TexturedProgram
{
    /**
     * Must have no initializer: it is set during the superclass constructor, before field
     * initializers run, and an initializer would overwrite it. Holds -1 if the uniform is absent.
     */
    private int textureUniform;

    public SimpleProgram(Context context, int vertexShaderResourceId, int fragmentShaderResourceId)
    {
        super(context, vertexShaderResourceId, fragmentShaderResourceId, "a_position", "a_texCoord");
    }

    @Override
    protected final void initUniforms()
    {
        final int r = getProgramId();
        textureUniform = GLES20.glGetUniformLocation(r, "u_texture");

        Ln.d("fc_video", "SimpleProgram.initUniforms() - %d / %d / %d / %d"
                , this.getProgramId()
                , this.getPositionAttr()
                , this.getTexCoordAttr()
                , this.textureUniform);
    }

    public final int getTextureUniform()
    {
        return textureUniform;
    }
}
