/*
 * Draws a YUV frame as a textured quad with OpenGL ES 2.0, owning the three plane textures, the
 * rotation and the texture-coordinate buffers that subclasses lay out. setFrame hands in a frame,
 * update() uploads its Y plane at full size and its U and V planes at half width and height, and
 * draw() feeds the vertex and texture-coordinate buffers to the program and renders two triangles.
 * Textures are allocated at padded sizes from MathUtils.nextPowerOfTwo, so updateVertices scales
 * coordinates to the region a frame fills; createTextures and setRotation both end by calling it.
 * A program must be set before draw().
 */
package com.belmevia.sdk.lib.video.gl;

import android.graphics.Rect;
import android.opengl.GLES20;
import android.util.Log;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.ByteBufferUtil;
import com.belmevia.sdk.lib.util.CacheUtils;
import com.belmevia.sdk.lib.util.MathUtils;
import com.belmevia.sdk.lib.video.slot.gl.YuvProgram;
import com.belmevia.sdk.pub.common.SCRotation;
import com.belmevia.sdk.pub.video.YuvTextureData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

abstract public class GlYuvRenderer extends Animation2 {

    /**
     * Each table gives, per output slot, the base texture corner it takes; 90 degrees shifts
     * corners by one slot, 180 by two, 270 by three.
     */
    protected final static int[] identityIndices = new int[] {
        	0,1,2,3
        };

        protected final static int[] rotate90Indices = new int[] {
        	1,2,3,0
        };

        protected final static int[] rotate180Indices = new int[] {
        	2,3,0,1
        };

        protected final static int[] rotate270Indices = new int[] {
        	3,0,1,2
        };

        private YuvProgram      program         = null;
    private YuvTextureData previousFrame    = null;

    /**
     * vertices holds the base texture corners in rotated order; texCoords holds them scaled to the
     * used part of the padded textures and is what draw() sends to GL.
     */
    private final SlotGeometry              textures        = new SlotGeometry(GLES20.GL_TEXTURE0, GLES20.GL_TEXTURE1, GLES20.GL_TEXTURE2);
        private SCRotation			rotation		= SCRotation.Rotation_0;
        /**
         * Cleared by setFrame(null), which makes uploadPlane skip uploads and getCurrentFrame
         * return null.
         */
        private boolean             hasFrame        = true;
        private boolean             ready           = true;



        /**
         * getTextureCoords runs here, before subclass field initializers, so implementations must
         * work with their own fields unset. Buffers are direct and native-order at 4 bytes per
         * float, as GLES20 client arrays require.
         */
        public GlYuvRenderer() {
        	textures.vertices = ByteBuffer.allocateDirect(getTextureCoords().length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        	textures.texCoords = ByteBuffer.allocateDirect(getTextureCoords().length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        	textures.vertices.put(getTextureCoords()).position(0);
        }

        public final void setProgram(YuvProgram program) {
                this.program = program;
    }

    protected final SlotGeometry getTextures() {
        return textures;
    }

    public final YuvTextureData getCurrentFrame() {
            // Returns the frame that was current before the last non-null setFrame, or null after
            // setFrame(null).
            return hasFrame ? previousFrame : null;
    }

    public final void setRotation(SCRotation rotation) {
        if(rotation != this.rotation) {
        	if(textures == null || textures.vertices == null) {
        		return;
        	}
                this.rotation = rotation;


                final int[] v = indicesFor(rotation);
                        updateTextureCoords(v);
        }
    }


    public final SCRotation getRotation() {
            return rotation;
    }

    protected final int[] getRotationIndices() {
            return indicesFor(rotation);
    }

    /**
     * null and Rotation_0 both map to the identity order.
     */
    private static int[] indicesFor(SCRotation rot) {
            int[] v = identityIndices;
            if(rot != null) {
                    switch(rot) {
                    case Rotation_90:
                            v = rotate90Indices;
                            break;
                    case Rotation_180:
                            v = rotate180Indices;
                            break;
                    case Rotation_270:
                            v = rotate270Indices;
                            break;
                    default:
                            break;
                    }
            }
            return v;
    }


    @Override
    protected final void update() {

        if(program != null) {
    		program.useProgram();
    	}

            // Uploading needs texture ids, a frame and the program's sampler handles; without them
            // the call only activates the program.
            if(textures != null && textures.uniformHandles != null && textures.texture != null
                        && program != null && program.getHandles() != null) {
            final int h = textures.height;
            final int w = textures.width;

            final TextureHandles ti = program.getHandles();

                    // glActiveTexture takes a GL_TEXTUREn enum but the sampler uniform takes the
                    // plain unit number, so the 0, 1 and 2 set below must stay in step with
                    // textureUnits.
                    GLES20.glActiveTexture(textures.textureUnits.yIndex);
                        uploadPlane(textures.uniformHandles.yIndex, w, h, textures.texture.y);
                    GLES20.glUniform1i(ti.yIndex, 0);
                    textures.texture.u.rewind();

                        GLES20.glActiveTexture(textures.textureUnits.uIndex);
                        // Chroma planes are half size in both directions, e.g. 320x240 for 640x480
                        // luma; integer division drops an odd column or row.
                        uploadPlane(textures.uniformHandles.uIndex, w / 2, h / 2, textures.texture.u);
                    GLES20.glUniform1i(ti.uIndex, 1);
                    textures.texture.v.rewind();

                        GLES20.glActiveTexture(textures.textureUnits.vIndex);
                        uploadPlane(textures.uniformHandles.vIndex, w / 2, h / 2, textures.texture.v);
                    GLES20.glUniform1i(ti.vIndex, 2);
            }
    }

    @Override
	protected void draw() {
        getVertexBuffer().position(0);
        // Three floats per vertex with a 12-byte stride; texture coordinates are two floats with
        // an 8-byte stride.
        GLES20.glVertexAttribPointer(program.getPositionAttr(), 3, GLES20.GL_FLOAT, false,12, getVertexBuffer());

        textures.texCoords.position(0);
        GLES20.glVertexAttribPointer(program.getTexCoordAttr(), 2, GLES20.GL_FLOAT, false,8, textures.texCoords);

        // Six indices draw the two triangles from getIndexBuffer.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, getIndexBuffer());
        ready = true;
	}

    public final void setFrame(YuvTextureData yuvFrame) {
        // Cleared first so a null frame leaves nothing to upload; the displaced frame is kept as
        // previousFrame.
        hasFrame = false;
        if(yuvFrame != null) {
            previousFrame = textures.texture; //save the last frame
            if(this.textures != null) {
                    textures.texture = yuvFrame;
                    hasFrame = true;
            }
        }
    }

    protected final void createTextures() {

        // A non-negative y id means textures exist from an earlier call; all three are deleted
        // before new ones are made, and a failure there is printed without stopping the rebuild.
        if(textures.uniformHandles.yIndex >= 0) {
                Ln.d("fc_video", "Deleting old textures");
                try {
                        final TextureHandles ti = textures.uniformHandles;
                        IntBuffer ib = IntBuffer.allocate(3).put(ti.yIndex).put(ti.uIndex).put(ti.vIndex);
                        ib.rewind();
                        GLES20.glDeleteTextures(ib.capacity(), ib);
                }catch(Exception e) {
                    e.printStackTrace();
                }
        }

        final int h = textures.height;
        final int w = textures.width;

        textures.uniformHandles.yIndex  = createTexture(textures.textureUnits.yIndex, w, h);
        textures.uniformHandles.uIndex = createTexture(textures.textureUnits.uIndex, w / 2, h / 2);
        textures.uniformHandles.vIndex = createTexture(textures.textureUnits.vIndex, w / 2, h / 2);

        updateVertices();
    }

    /**
     * Allocates a zero-filled luminance texture, one byte per texel, at the padded size. The
     * product is computed as long so a size past Integer.MAX_VALUE is logged and -1 returned
     * instead of overflowing. Leaves the new texture bound on textureUnit.
     */
    private static int createTexture(int textureUnit, int width, int height) {

        int texture = -1;
        long w = MathUtils.nextPowerOfTwo(width);
        long h = MathUtils.nextPowerOfTwo(height);
        if((w * h) > Integer.MAX_VALUE){
            Log.e("error", "Texture dimension is too large: " + width + "x" + height);
        }else {
            int bufferSize = (int) (w * h);

            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            texture = textures[0];

            Ln.d("fc_video", "GLYuvRectangle.genTexture() - Dimen: %dx%d", w, h);
            CacheUtils.isEnabled();
            Ln.d("fc_video", "GLYuvRectangle.genTexture() - allocating: %d", bufferSize);

            ByteBuffer buffer = ByteBuffer.allocateDirect((int)(bufferSize));
            Ln.d("fc_video", "GLYuvRectangle.genTexture() - allocating done.");
            Ln.d("fc_video", "GLYuvRectangle.genTexture() - activate...");
            GLES20.glActiveTexture(textureUnit);
            Ln.d("fc_video", "GLYuvRectangle.genTexture() - bind..., id: %d, size: %dx%d", texture, w, h);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, (int) (w), (int) (h), 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buffer);

            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            Ln.d("fc_video", "GLYuvRectangle.genTexture() - done.");
        }
        return texture;
    }

    /**
     * Writes the base corners into vertices in the table's order: with rotate90Indices, slot 0
     * receives corner 1, slot 1 corner 2, and so on; then rescales through updateVertices.
     */
    protected final void updateTextureCoords(int[] rotationIndices) {
            textures.vertices.position(0);

            for(int i : rotationIndices) {
                    final int j = i * 2;
                    final float x = getTextureCoords()[j];
                    final float y = getTextureCoords()[j+1];
                    textures.vertices.put(x);
                    textures.vertices.put(y);
            }

            updateVertices();
    }

    /**
     * Scales each corner by frame size over padded size, e.g. padded 1024x512 for 640x480 gives
     * 0.625 and 0.9375. Reads the rotated corners from vertices and overwrites texCoords,
     * discarding any crop; the x and y offsets are zero.
     */
    protected final void updateVertices() {

            final int h = textures.height;
            final int w = textures.width;
            final long hp = MathUtils.nextPowerOfTwo(w);
            final long vp = MathUtils.nextPowerOfTwo(h);
            final float texW = (float)w / (float)hp;
            final float texH = (float)h / (float)vp;

            final FloatBuffer b = textures.vertices;

                final float x = 0.0f;
                final float y = 0.0f;

                final float tlx = (texW * b.get(0)) + x; //left top
                final float blx = (texW * b.get(2)) + x; //left bottom
                final float brx = (texW * b.get(4)) - x; //right bottom
                final float trx = (texW * b.get(6)) - x; //right top

                final float tly = (texH * b.get(1)) + y; //left top
                final float bly = (texH * b.get(3)) - y; //left bottom
                final float bry = (texH * b.get(5)) - y; //right bottom
                final float try_ = (texH * b.get(7)) + y; //right top

                textures.texCoords.rewind();
                textures.texCoords.put(tlx).put(tly).put(blx).put(bly).put(brx).put(bry).put(trx).put(try_);
                textures.texCoords.rewind();
    }

    protected abstract float[] getTextureCoords();

    /**
     * Rebinds the plane's texture and, only when a frame is present, replaces its top-left width
     * by height region; the padding stays as allocated.
     */
    private synchronized void uploadPlane(int index, int width, int height, ByteBuffer plane){

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, index);
        if(hasFrame) {
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBufferUtil.copyBuffer(plane));
        }
    }


    /**
     * Converts the base array's left and right x (indices 0, 6) and top and bottom y (1, 4) from
     * -1..1 to pixels, flipping y: x = -0.5 on a 1000-wide screen gives 250, y = 0.5 on an
     * 800-high screen gives 200.
     */
    public final Rect getRect(int screenWidth, int screenHeight) {

        float f1 = this.getVertexCoords()[0];
        float f2 = this.getVertexCoords()[6];

        float f3 = this.getVertexCoords()[1];
        float f4 = this.getVertexCoords()[4];

        float left = f1 + 1.0f;
        float right = f2 + 1.0f;
        float top = (-1 * f3) + 1.0f;
        float bottom = (-1 * f4) + 1.0f;

        Ln.d("fc_video", "getRect: %f, %f, %f, %f - %dx%d", left, top, right, bottom, screenWidth, screenHeight);

        return new Rect(
                (int)(left * (float)screenWidth / 2.0f),
                (int)(top * (float)screenHeight / 2.0f),
                (int)(right * (float)screenWidth / 2.0f),
                (int)(bottom * (float)screenHeight / 2.0f)
        );
    }

    public final boolean isReady() {
        return ready;
    }
}
