/*
 * Draws a drawable resource as a textured quad with alpha blending. setFrameSize renders the
 * drawable into a power-of-two texture and scales the texture coordinates to the used part of that
 * texture. fitVertices sets the quad's screen position and shifts its edges by a few image pixels.
 * update binds the program and texture, and draw submits the vertex and texture-coordinate buffers
 * as two triangles. Both do nothing useful until setProgram and setFrameSize have given a program
 * and texture.
 */
package com.belmevia.sdk.lib.video.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.MathUtils;
import com.belmevia.sdk.lib.p.shape.ShapeBuffer;
import com.belmevia.sdk.lib.video.slot.gl.SimpleProgram;
import com.belmevia.sdk.pub.video.SCVideoCallLayoutFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TextureRectangle extends ShapeBuffer {
	// - DATA ------------------------------------------------------
	private int      textureId = -1;
	private final int      resourceId;	
	/**
	 * Number of image pixels by which fitVertices moves the quad's edges.
	 */
	final private  int     scale = 5;
	
	private SimpleProgram 				program;
	private short[]     				indices;
	private float[]                 	vertices;
	private float[]                 	texCoords;
	private int      frameWidth = -1;
	private int      frameHeight = -1;
	/**
	 * Working copy of the texture coordinates; setFrameSize rewrites it with scaled values while
	 * the base buffer keeps the unscaled ones.
	 */
	private FloatBuffer 	   vertexBuffer3;
	
	// - PUBLIC METHODS --------------------------------------------
	 public TextureRectangle(int resId) {
		 this.resourceId = resId;
		 
		 // Sized to four bytes for each float of getVertexData, i.e. 8 floats for the four
		 // corners.
		 vertexBuffer3 = ByteBuffer.allocateDirect(getVertexData().length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		 vertexBuffer3.position(0);
		 vertexBuffer3.put(getVertexBuffer2());
		 getVertexBuffer2().position(0);
		 vertexBuffer3.position(0);

	 }
	 
	 public final void setProgram(SimpleProgram prg) {
		 this.program = prg;
	 }
	 
	 /**
	  * Vertex coords, normalized screen coordinates, starts bottom/left clockwise.
	  * @param vetices
	  * @param imgWidth - for normalization
	  * @param imgHeight - for normalization
	  */
	 public final void fitVertices(float[] vetices, int imgWidth, int imgHeight) {
		 this.vertices = vetices;
		 
		 initVertexBuffer();
		 
		 // One image pixel in normalized units times scale, e.g. imgWidth 500 gives 5/500 = 0.01.
		 float unitX = scale * (1.f / imgWidth);
		 float unitY = scale * (1.f / imgHeight);
		
		 this.getVertexBuffer().position(0);
		 
		 // Reads with absolute gets while writing with relative puts from position 0, so each
		 // value lands back at its own index. Values 0 and 3 (x of vertices 0 and 1) gain unitX, 6
		 // and 9 lose it; y values 1 and 10 lose unitY while 4 and 7 gain it.
		 for(int i = 0; i < getVertexCoords().length; ++i){
			 float val = getVertexBuffer().get(i);
			 if(i == 0 || i == 3){
				 val += unitX;
			 }
			 else if(i == 6 || i == 9){
				 val -= unitX;
			 }
			 else if(i == 1 || i == 10)
				 val -= unitY;
			 else if(i == 4 || i == 7)
				 val += unitY;
			 this.getVertexBuffer().put(val);			 
		 }
		 this.getVertexBuffer().position(0);
	 }
	 
	@Override
	protected final float[] getVertexCoords() {
		if(vertices == null)
			vertices = SCVideoCallLayoutFactory.INVISIBLE;
		return vertices;
	}

	@Override
	protected final float[] getVertexData() {
		if(this.texCoords == null) {
			this.texCoords = new float[]{0, 0,    	// bottom/left
				    					0, 1.f,    	// top/left
				      					1.f, 1.f,  	// top/right
				        				1.f, 0,    	// bottom/right
				    };
		}
		return this.texCoords;
	}

	@Override
	protected final short[] getIndexData() {
		if(indices == null) {
			// Two triangles, (0,1,2) and (0,2,3), cover the four corners.
			indices = new short[] {0, 1, 2, 0, 2, 3};
		}
		return indices;
	}

	@Override
	protected final void draw() {
		if(this.textureId >= 0){
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			
			this.getVertexBuffer().position(0);
			// Strides are in bytes: 3 floats of 4 bytes for positions and 2 floats for texture
			// coordinates.
			GLES20.glVertexAttribPointer(this.program.getPositionAttr(), 3, GLES20.GL_FLOAT, false, 4 * 3, this.getVertexBuffer());
	
			vertexBuffer3.position(0);
			GLES20.glVertexAttribPointer(this.program.getTexCoordAttr(), 2, GLES20.GL_FLOAT, false, 4 * 2, vertexBuffer3);
				
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, this.getIndexBuffer());
		}
	}
	
	@Override
	protected final void update() {

		if(this.textureId >= 0 && this.program != null){
			this.program.useProgram();
			this.program.enableAttributes();
			
			// The texture is bound to unit 0, and the sampler uniform is set to that unit.
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
			GLES20.glUniform1i(this.program.getTextureUniform(), 0);
			
		}
		else{
			Ln.e("fc_video", "* * * Error: GlTextureRectangle.onPrepareDraw() - Program: %s; Texture: %d!", this.program, this.textureId);
		}
	}
	
	public final void setFrameSize(Context context, int width, int height) {
		width = alignWidth(width);
		height = alignHeight(height);
		
		// A texture is created only when the aligned size changes.
		if(width != this.frameWidth || height != this.frameHeight) {
			this.frameWidth = width;
			this.frameHeight = height;
			
			this.textureId = createTexture(context, width, height);			
			
			
			// The texture is padded to a power of two, so coordinates are scaled to the part
			// holding the image, e.g. width 300 in a 512 texture gives 0.586.
			float ratioX = (float) width / MathUtils.nextPowerOfTwo(width);
			float ratioY = (float) height / MathUtils.nextPowerOfTwo(height);
			
			// Reads from the unscaled buffer each time, so repeated size changes do not compound
			// the scaling.
			FloatBuffer tmp = this.getVertexBuffer2();
			vertexBuffer3.rewind();
			for(int i = 0; i < tmp
					.capacity()-1; i+=2 ) {
				float x = tmp.get(i);
				float y = tmp.get(i+1);
				
				x *= ratioX;			
				y *= ratioY;			
				
				vertexBuffer3.put(x);
				vertexBuffer3.put(y);				
			}	
			vertexBuffer3.position(0);

		}
	}
	
	/**
	 * The view width in pixels cut down to the width this rectangle's vertices cover, so the
	 * drawable is rendered at the size it is shown at. (Animation2's scalers are crossed:
	 * getScaledHeight takes the width.)
	 */
	private int alignWidth(int viewWidth) {
		return getScaledHeight(viewWidth);
	}

	private int alignHeight(int viewHeight) {
		return getScaledWidth(viewHeight);
	}
	
	// - PROTECTED METHODS -----------------------------------------	
	protected int createTexture(Context context, int width, int height) {
		// Needs a current GL context on the calling thread, as with every GLES20 call.
		int w = (int)MathUtils.nextPowerOfTwo(width);
		int h = (int)MathUtils.nextPowerOfTwo(height);

		Drawable drawable = context.getResources().getDrawable(resourceId);
		drawable.setBounds(0, 0, width, height);
		
		Bitmap origTexture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(origTexture);
		drawable.draw(canvas);

		// create an empty bitmap of the size we are going to use
		Bitmap newTexture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		int[] pixels = new int[origTexture.getWidth() * origTexture.getHeight()]; //The array that holds the pixels of origTexture

		origTexture.getPixels(pixels, 0, origTexture.getWidth(), 0, 0, width, height); //Get the pixels of origTexture
		// Copies the drawn pixels into the top-left corner of the larger bitmap; the rest stays
		// empty.
		newTexture.setPixels(pixels, 0, origTexture.getWidth(), 0, 0, origTexture.getWidth(), origTexture.getHeight()); //Set the pixels of origTexture onto newTexture

		origTexture.recycle();

		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);

		// Set filtering
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
				GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
				GLES20.GL_LINEAR);
		
		// Load the texture bitmap into the OpenGL texture
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, newTexture, 0);
		
		int textureId = textures[0];
		
		newTexture.recycle();
		
		return textureId;
	}
}
