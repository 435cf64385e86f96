/*
 * Extends the linked program with the locations of its position and texture-coordinate attributes,
 * then lets each subclass fetch its uniforms through initUniforms.
 */
package com.belmevia.sdk.lib.video.slot.gl;

import android.content.Context;
import android.opengl.GLES20;

public abstract class TexturedProgram extends ShaderProgram
{
    private final int positionAttr;
    private final int texCoordAttr;

    public TexturedProgram(Context context, int vertexShaderResourceId, int fragmentShaderResourceId)
    {
        this(context, vertexShaderResourceId, fragmentShaderResourceId, "a_position", "a_texCoord");
    }

    public TexturedProgram(Context context, int vertexShaderResourceId, int fragmentShaderResourceId, String positionAttrName, String texCoordAttrName)
    {
        super(context, vertexShaderResourceId, fragmentShaderResourceId);

        final int r = getProgramId();

        // Each location is -1 when the name is not an active attribute of the program.
        positionAttr = GLES20.glGetAttribLocation(r, positionAttrName);
        texCoordAttr = GLES20.glGetAttribLocation(r, texCoordAttrName);

        // Runs before subclass constructors and field initializers, so subclasses can rely only on
        // base-class state here and must not give initializers to the fields they set in it.
        initUniforms();
    }

    protected abstract void initUniforms();

    public final int getPositionAttr()
    {
        return positionAttr;
    }

    public final int getTexCoordAttr()
    {
        return texCoordAttr;
    }

    public final void enableAttributes()
    {
        GLES20.glEnableVertexAttribArray(positionAttr);
        GLES20.glEnableVertexAttribArray(texCoordAttr);
    }
}
