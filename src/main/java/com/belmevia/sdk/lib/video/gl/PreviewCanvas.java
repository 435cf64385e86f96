/*
 * Positions the local camera preview as an aspect-fitted quad in the top-left corner of the GL
 * viewport. Each frame, updateFrame wraps the raw YV12 bytes, hands them to the texture layer and
 * then calls updateLayout. updateLayout fits the frame ratio into the configured box, converts it
 * from pixels to clip space and writes four vertices. While the inherited animation runs, size and
 * position grow over 1500 ms. When the pixel size changes, it reports the new size to the video
 * slave and dispatches a preview-size event.
 */
package com.belmevia.sdk.lib.video.gl;

import com.belmevia.lib.android.nativevideo.core.ColorModel;
import com.belmevia.lib.android.nativevideo.core.FrameInfo;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.capture.GlobalCam;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.video.VideoCallManager;
import com.belmevia.sdk.pub.c2callclient.events.CamPreviewSizeChangeEvent;
import com.belmevia.sdk.pub.util.Dimension;
import com.belmevia.sdk.pub.video.FrameData;
import com.belmevia.sdk.pub.video.IVideoSlave;
import com.belmevia.sdk.pub.video.RawFrame;
import com.belmevia.sdk.pub.video.YuvTextureData;

import java.nio.ByteBuffer;

public final class PreviewCanvas extends GlVideoLayout{
	

	private int mode = 0;
	private float posX = 0;
	private float posY = 0;
	private float height = 144;
	private float width = 144;
	private int offsetX = 10;
	private int offsetY = 10;
	
	private float centerX;
	private float centerY;
	private float targetX;
	private float targetY;
	
	private boolean valid = true;
	private float lastWidth;
	private float lastHeight;
	private FrameData frameData;
	
	
	@Override
	public final void updateLayout(FrameData frameData, int viewportWidth, int viewportHeight){
		if(frameData == null)
			return;
		
		// The camera-to-device rotation overrides the frame's own orientation, and rotations 1 and
		// 3 swap the aspect ratio.
		frameData.orientation = GlobalCam.getInstance().getCamToDeviceRotation();
		
		if(frameData != null && frameData.info != null){
			float ratio = (float)frameData.info.getWidth() / (float)frameData.info.getHeight();
			
			if(frameData.orientation == 1 || frameData.orientation == 3)
				ratio = 1 / ratio;
			
			// Zero means no size has been set yet, so the first call starts from half the
			// viewport.
			if(centerX == 0){
				//initialize translation
				centerX = viewportWidth / 2f;
				centerY = viewportHeight / 2f;
				targetX = centerX;
				targetY = centerY;
			}
			// Clip space spans -1 to 1, so one pixel is 2/viewport units; for example, 144 px in a
			// 720 px viewport is 0.4.
			final float glWidthPerPx = 2f / viewportWidth;
			final float glHeightPerPx = 2f / viewportHeight;
			
			
			if (isRunning()) {
	   			// Here t goes from 0 to 1 over 1500 ms, and the box moves from the target size at
	   			// t=0 to the configured width and height at t=1.
	   			float t = (float)getElapsedTime() / 1500;
	   			
	   			float width = (targetX - this.width);
	   			float height = (targetY - this.height);
	   			centerY = targetY - height * t;
	   			centerX = targetX - width * t;
	   		}else if(isEnabled() && !isFinished()){
	   			// animation pending: keep the current values
	   		}else{
	   			centerX = this.width;
	   			centerY = this.height;
	   		}
			
			
			final float tmpWidth = centerX;
			final float tmpHeight = centerY;
			float currWidth;
			float currHeight;
			// This fits the ratio inside the box. For example, 640x480 gives a ratio of 1.333, so
			// in a 144x144 box the result is 144x108, leaving diffHeight 36, half of which is
			// added to the offset to center the picture.
			if(ratio > 1.0f){
				currWidth = tmpWidth;
				currHeight = currWidth / ratio;
			}else{
				currHeight = tmpHeight;
				currWidth = ratio * currHeight;
			}
					
			final float diffWidth = centerX - currWidth;
			final float diffHeight = centerY - currHeight;
			
			currWidth = currWidth * glWidthPerPx;
			currHeight = currHeight * glHeightPerPx;
			
			final float canvasWidth = this.width * glWidthPerPx;
			final float canvasHeight = this.height * glHeightPerPx;
			
			
			float tmpOffsetY = this.offsetY * glHeightPerPx + (diffHeight/2) * glHeightPerPx;
			float tmpOffsetX = this.offsetX * glWidthPerPx + (diffWidth/2) * glWidthPerPx;
			
			
			if (isRunning()) {
				posX = (float)getElapsedTime() / 1500;
				posY = posX;
				
				// The animation ends once the growing position passes the resting position of the
				// configured canvas.
				if(posX > -1 + tmpOffsetX + canvasWidth/2 || posY > 1 - tmpOffsetY - canvasHeight/2){
					finish();
				}
			}else if(isEnabled() && !isFinished()){
				// animation pending: keep the current values
			}else{
				// At rest, the quad's left edge sits at -1 plus the offset and its top edge at 1
				// minus the offset, because pos is the quad's center.
				posX = -1 + tmpOffsetX + currWidth / 2;
				posY = 1 - tmpOffsetY - currHeight / 2;
			}
			
			final float verticesX = posX + (currWidth / 2); 
			final float verticesY = posY + (currHeight / 2);
			
			getVertexBuffer().position(0);
			// Vertices are written in the order top-left, bottom-left, bottom-right and top-right,
			// with z always 0.
			getVertexBuffer()
	        .put(verticesX - currWidth).put(verticesY).put(0.0f)
	        .put(verticesX - currWidth).put(verticesY - currHeight).put(0.0f)
	        .put(verticesX).put(verticesY - currHeight).put(0.0f)
	        .put(verticesX).put(verticesY).put(0.0f);
			getVertexBuffer().position(0);
			
			// lastWidth and lastHeight update only when a slave exists, so the notification is
			// retried on every frame until one is available.
			if(lastWidth != currWidth || lastHeight != currHeight){
				IVideoSlave slave = VideoCallManager.getInstance().getVideoSlave(); 
				Ln.d("fc_tmp", "GlPreviewCanvas.scale() - %fx%f -- slave: %s", currWidth, currHeight, slave);
				if(slave != null){
					int pw = (int) (currWidth / glWidthPerPx); 
					int ph = (int) (currHeight / glHeightPerPx);
					
					slave.setPreviewDimen(new Dimension(pw, ph));
					C2CallServiceMediator.getInstance().dispatchEvent(new CamPreviewSizeChangeEvent(new Dimension(pw, ph)));
					
					lastWidth = currWidth;
					lastHeight = currHeight;
				}
				
			}
			
		}	
	
		
	}
	
	public final void setSize(int offsetX, int offsetY, int width, int height){
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.width = width;
		this.height = height; 
		
	}
	
	public final void setMode(int mode){
		// Returning early avoids rebuilding texture coordinates when the mode is unchanged; any
		// value outside 0 to 3 falls back to the identity indices.
		if(mode == this.mode)
			return;
		
		this.mode = mode;
		final int[] indices;
		switch(mode){
		case 0:
			indices = identityIndices;
			break;
		case 1:
			indices = rotate90Indices;
			break;
		case 2:
			indices = rotate180Indices;
			break;
		case 3:
			indices = rotate270Indices;
			break;
		default:
			indices = identityIndices;
		
		}
		updateTextureCoords(indices);
	}
	
	public final void updateFrame(RawFrame frame, int viewportWidth, int viewportHeight){
		if(frame != null){
			int width = frame.width;
			int height = frame.height;

			if(frameData == null || frameData.info.getWidth() != width || frameData.info.getHeight() != height || !valid){
				// YV12 stores a full-size luma plane plus two quarter-size chroma planes, so the
				// size is w*h*1.5; for example, 640x480 gives 460800 bytes.
				int size = (int) (width * height * 1.5);
				FrameInfo info = new FrameInfo(0, width, height, ColorModel.YV12, size, 0, 0);
				
				// A short buffer is only logged and the frame is still used.
				if(frame.data.length < size){
					Ln.w("fc_tmp", "* * * Warning: GlPreviewCanvas.updateFrame() - wrong buffer size: %d / %d", frame.data.length, size);
				}
				if(frameData == null)
					frameData = new FrameData(frame.data, info, 0);
				else
					frameData.info = info;
					
				valid = true;
			}
			
			
			// The byte array is wrapped again on every frame, so frameData always points at the
			// current frame's data.
			frameData.data = ByteBuffer.wrap(frame.data);
			setFrame(new YuvTextureData(frameData));
			updateFrame(frameData);
			if(frameData != null){
				updateLayout(frameData, viewportWidth, viewportHeight);
			}
		}
	}
	
	@Override
	protected final void draw(){
		if(!valid){
			Ln.w("fc_tmp", "* * * Warning: GlPreviewCanvas.onDraw() - buffer not valid!");
		}else
			super.draw();
	}
	
}
