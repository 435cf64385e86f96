/*
 * Holds the drawing data for a three-plane YUV texture: vertex and texture-coordinate buffers, the
 * GL texture units and uniform locations for the Y, U and V planes, and a size. getXRange and
 * getYRange read texCoords as interleaved x,y pairs and return the spread of the x or the y
 * values.
 */
package com.belmevia.sdk.lib.video.gl;

import android.opengl.GLES20;

import com.belmevia.sdk.pub.video.YuvTextureData;

import java.nio.FloatBuffer;

public final class SlotGeometry
{
    public YuvTextureData texture;
    public FloatBuffer    vertices;
    public FloatBuffer    texCoords;
    public TextureHandles textureUnits  = new TextureHandles();
    public TextureHandles uniformHandles = new TextureHandles();
    public int width;
    public int height;
    
    public SlotGeometry()
    {
    }

    /**
     * Binds the Y, U and V planes to texture units 0, 1 and 2, in that order.
     */
    public SlotGeometry(int w, int h, int tid)
    {
        textureUnits.yIndex   = GLES20.GL_TEXTURE0;
        textureUnits.uIndex   = GLES20.GL_TEXTURE1;
        textureUnits.vIndex   = GLES20.GL_TEXTURE2;
    }
    
    public final float getXRange()
    {
        // -1 marks an unset bound; with no texCoords both bounds stay -1 and the range is 0.
        float xmin = -1;
        float xmax = -1;

        if (texCoords != null)
        {
            // Steps by two over x,y pairs, and the limit()-1 bound skips a trailing unpaired
            // value. For {0,0, 1,0, 0,1, 1,1} the x values are 0,1,0,1, giving a range of 1.
            for (int i = 0; i < (texCoords.limit() - 1); i += 2)
            {
                final float x = texCoords.get(i + 0);

                // A negative minimum counts as unset, so the first value, and any value after a
                // negative minimum, restarts both bounds.
                if (xmin < 0)
                {
                    xmin = x;
                    xmax = x;
                }
                else
                {
                    if (x < xmin)
                        xmin = x;
                    
                    if (x > xmax)
                        xmax = x;
                }
            } /* for */
        }

        return xmax - xmin;
    }
    
    public final float getYRange()
    {
        // Same scan as getXRange, but over the odd positions, which hold the y values.
        float ymin = -1;
        float ymax = -1;

        if (texCoords != null)
        {
            for (int i = 0; i < (texCoords.limit() - 1); i += 2)
            {
                final float y = texCoords.get(i + 1);

                if (ymin < 0)
                {
                    ymin = y;
                    ymax = y;
                }
                else
                {
                    if (y < ymin)
                        ymin = y;
                    
                    if (y > ymax)
                        ymax = y;
                }
            } /* for */
        }

        return ymax - ymin;
    }

}
