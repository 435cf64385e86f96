/*
 * Positions one video frame's quad inside a view and crops or insets its texture coordinates
 * according to the chosen ScaleMethod, on top of the YUV texture handling inherited from
 * GlYuvRenderer. updateFrame recreates the plane textures when the frame size changes, and
 * updateLayout then rewrites the inherited vertex buffer (and, for FillScreen, the
 * texture-coordinate buffer) starting from the base array set by setVertices. The quad has four
 * vertices of three floats each, ordered top-left, bottom-left, bottom-right, top-right, so x
 * values sit at indices 0, 3, 6, 9 and y values at 1, 4, 7, 10. Every layout path except Original
 * with a fitting frame ends by insetting the edges by margin.
 */
package com.belmevia.sdk.lib.video.gl;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.common.SCRotation;
import com.belmevia.sdk.pub.video.FrameData;
import com.belmevia.sdk.pub.video.SCVideoCallLayoutFactory;
import com.belmevia.sdk.pub.video.ScaleMethod;

import java.nio.FloatBuffer;

public class GlVideoLayout extends GlYuvRenderer{

	/**
	 * Base quad coordinates from setVertices; each layout pass reads them through getVertexCoords
	 * as its starting point.
	 */
	private float[] 		vertices 		= null;
	private float[] 		textureCoords 	= null;
	private short[] 		indices 		= null;
	private boolean			initialized		= false;

	/**
	 * Inset in the same units as the width and height given to updateLayout, applied to each edge
	 * by adjustVertices and also used in the fitsX test.
	 */
	private final int 		margin			= 8;

	private ScaleMethod 	scaleMethod		= ScaleMethod.getDefault();


    /**
     * Stores the array reference as given; null makes getVertexCoords fall back to the invisible
     * layout. Takes effect on the next updateLayout.
     */
    public final void setVertices(float[] v) {
        vertices = v;
    }

    @Override
    protected final float[] getVertexCoords() {
        if(vertices == null) {
            vertices = SCVideoCallLayoutFactory.INVISIBLE;
        }
        return vertices;
    }

    @Override
	protected final float[] getTextureCoords() {
		if(textureCoords == null) {
            // Corners sit 0.005 inside the texture edges; the four pairs line up with the four
            // vertices in the same order.
            float t = 0.005f;
            float m = 0.995f;

            textureCoords = new float[]{
					    t, t,
                        t, m,
                        m, m,
                        m, t

            };
		}
		return textureCoords;
	}

	@Override
	protected final short[] getIndexData() {
		if(indices == null) {
	            // Two triangles, 0-1-2 and 0-2-3, share the top-left to bottom-right diagonal and
	            // cover the quad; draw() renders exactly these six indices.
	            indices = new short[] {
	                    0, 1, 2,
	                    0, 2, 3
	            };
		}
		return indices;
	}

    /**
     * Only a real change resets the texture coordinates through updateVertices, dropping any
     * FillScreen crop; vertex positions are recomputed only by the next updateLayout.
     */
    public final void setScaleMethod(ScaleMethod method) {
		if(method != scaleMethod) {
			scaleMethod = method;
			updateVertices();
		}
	}

    /**
     * Returns early without changes when data or its info is null. The frame's aspect ratio is
     * taken after swapping width and height for orientation 1 or 3, e.g. a 640x480 frame with
     * orientation 1 gives 480 / 640 = 0.75.
     */
    public void updateLayout(final FrameData data, int width, int height) {

        int w = getScaledHeight(width);
        int h = getScaledWidth(height);
        if(data == null || data.info == null)
            return;
        float frameRatio = 0.0f;

        frameRatio = (float)data.info.getWidth() / (float)data.info.getHeight();
        boolean fitsX = false;
        if(data.orientation == 1 || data.orientation == 3) {
            frameRatio = 1.0f / frameRatio;
            // fitsX holds when the frame, dimensions swapped here, is more than margin smaller
            // than w and than the raw height argument on each axis; only the Original case reads
            // it.
            fitsX = w - margin > data.info.getHeight() && height - margin > data.info.getWidth();
        }else {
            fitsX = w - margin > data.info.getWidth() && height - margin > data.info.getHeight();
        }

		switch (scaleMethod) {
        // None and FillRatio both keep the frame's aspect ratio through fitFrame.
        case None:
            fitFrame(frameRatio, w, h);
			break;
		case FillScreen:{
            // ratio above 1 means the frame is relatively wider than the view: a 16:9 frame
            // (1.778) in a 4:3 view (1.333) gives 1.333.
            float videoRatio = (float)w / (float)h;
				float ratio = frameRatio / videoRatio;

            getVertexBuffer().position(0);

            //reset vertex info
			if(getScaledHeight(w) < w - 1) {
				// This branch crops rather than stretches: the base quad is copied unchanged and
				// the texture coordinates are narrowed so the frame fills it.
				getVertexBuffer().put(getVertexCoords());

                int bmpW = data.info.getWidth();
                int bmpH = data.info.getHeight();
                if (data.orientation == 1 || data.orientation == 3) {
                    bmpW = data.info.getHeight();
                    bmpH = data.info.getWidth();
                }
                if(getTextures() != null) {
                    // Frame aspect over view aspect, the same quantity as ratio, recomputed from
                    // the orientation-swapped sizes.
                    float horizontalRatio = (float) bmpW / (float) bmpH / ((float) w / (float) h);
                    final int[] rotationIndices = getRotationIndices();

                    // Restores uncropped, size-scaled texture coordinates first, so the deltas
                    // below do not pile up across repeated layouts.
                    updateVertices();

                    //we need to zoom on texture coordinates here
                    if(horizontalRatio > 1.0f) {
                        // Frame relatively wider: trim equal amounts from both ends of one axis.
                        // For horizontalRatio 2, dx = (1 - 0.5) / 2 = 0.25, a quarter of the range
                        // off each end.
                        float dx = (1.0f - (1.0f / horizontalRatio)) / 2.0f;

                        float delta = 0.0f;

                        // delta turns the fraction into texture-coordinate units using the
                        // geometry's range for the axis the rotation selects.
                        if(getRotation() == SCRotation.Rotation_0 || getRotation() == SCRotation.Rotation_180) {
                            delta = dx * getTextures().getYRange();
                        } else{
                            delta = dx * getTextures().getXRange();
                        }

                        FloatBuffer tb = getTextures().texCoords;

                        // i walks the output slots while rotationIndices[i] names the base corner
                        // in slot i, so the corner, not the slot, decides whether its coordinate
                        // gets +delta or -delta.
                        for(int i = 0; i < rotationIndices.length; i++) {

                            final int tx = i * 2;    //x coord of texture vertex
                            final int ty = tx + 1;   //y coord of texture vertex

                            // For 90 and 270 degrees the crop moves y coordinates; for 0 and 180
                            // it moves x.
                            switch(getRotation()) {
                                case Rotation_90:
                                case Rotation_270:{
                                    //vertical
                                    switch (rotationIndices[i]) {
                                        // Corners 0 and 3 carry the small y and increase; corners
                                        // 1 and 2 carry the large y and decrease, pulling both
                                        // ends inward.
                                        case 0:
                                            tb.put(ty, tb.get(ty) + delta);
                                            break;
                                        case 3:
                                            tb.put(ty, tb.get(ty) + delta);
                                            break;
                                        case 1:
                                            tb.put(ty, tb.get(ty) - delta);
                                            break;
                                        case 2:
                                            tb.put(ty, tb.get(ty) - delta);
                                            break;
                                    }
                                }break;

                                case Rotation_0:
                                case Rotation_180:
                                    //horizontal
                                    switch (rotationIndices[i]) {
                                        // Corners 0 and 1 carry the small x and increase; corners
                                        // 2 and 3 carry the large x and decrease.
                                        case 0:
                                            tb.put(tx, tb.get(tx) + delta);
                                            break;
                                        case 1:
                                            tb.put(tx, tb.get(tx) + delta);
                                            break;
                                        case 3:
                                            tb.put(tx, tb.get(tx) - delta);
                                            break;
                                        case 2:
                                            tb.put(tx, tb.get(tx) - delta);
                                            break;
                                    }
                                    break;
                                default:
                                    break;

                            }
                        }
                        // Absolute get/put leave the position alone; rewinding sets it to 0 for
                        // later relative reads.
                        tb.rewind();
                    }else {
                        // Frame relatively taller or equal: trim the other axis. For
                        // horizontalRatio 0.5, dx = (1 - 0.5) / 2 = 0.25; at exactly 1, dx and
                        // delta are 0 and nothing moves.
                        float dx = (1.0f - horizontalRatio) / 2.0f;

                        float delta = 0.0f;

                        if(getRotation() == SCRotation.Rotation_0 || getRotation() == SCRotation.Rotation_180) {
                            delta = dx * getTextures().getXRange();
                        } else{
                            delta = dx * getTextures().getYRange();
                        }

                        FloatBuffer tb = getTextures().texCoords;

                        for(int i = 0; i < rotationIndices.length; i++) {

                            final int tx = i * 2;    //x coord of texture vertex
                            final int ty = tx + 1;   //y coord of texture vertex

                            // Same corner rules with the axes exchanged: 90 and 270 move x, 0 and
                            // 180 move y.
                            switch(getRotation()) {
                                case Rotation_90:
                                case Rotation_270:{
                                    //vertical
                                    switch (rotationIndices[i]) {
                                        case 0:
                                            tb.put(tx, tb.get(tx) + delta);
                                            break;
                                        case 1:
                                            tb.put(tx, tb.get(tx) + delta);
                                            break;
                                        case 3:
                                            tb.put(tx, tb.get(tx) - delta);
                                            break;
                                        case 2:
                                            tb.put(tx, tb.get(tx) - delta);
                                            break;
                                    }
                                }break;
                                case Rotation_0:
                                case Rotation_180:
                                    //horizontal
                                    switch (rotationIndices[i]) {
                                        // Corners 0 and 3 carry the small y and increase; 1 and 2
                                        // carry the large y and decrease.
                                        case 0:
                                            tb.put(ty, tb.get(ty) + delta);
                                            break;
                                        case 1:
                                            tb.put(ty, tb.get(ty) - delta);
                                            break;
                                        case 3:
                                            tb.put(ty, tb.get(ty) + delta);
                                            break;
                                        case 2:
                                            tb.put(ty, tb.get(ty) - delta);
                                            break;
                                    }
                                    break;
                                default:break;
                            }
                        }
                        tb.rewind();
                    }
                }
			}else{
				// Stretch branch: the quad is enlarged on one axis. ratio > 1 multiplies x values
				// (0, 3, 6, 9), e.g. x = 0.8 with ratio 1.5 becomes 1.2; otherwise y values (1, 4,
				// 7, 10) are divided by ratio, so ratio 0.5 doubles them. Values are written in
				// sequence from position 0.
				for(int i = 0; i < getVertexCoords().length; i++) {
					float f = getVertexCoords()[i];
					if(ratio > 1.0f) {
						if(i % 3 == 0) {
							f *= ratio;
						}
					}else{
						if((i + 2) % 3 == 0) {
							f /= ratio;
						}
					}
					getVertexBuffer().put(f);
				}
			}

            // Rewinds so adjustVertices and draw start at the first float.
            getVertexBuffer().position(0);

            // Works on the buffer just written, so the margin inset comes after the fill.
            adjustVertices(w, h);
			}
			break;
		case FillRatio:
            fitFrame(frameRatio, w, h);
            break;
		case Original:
        default:{
            // Original shows the frame at its own size when it fits, otherwise falls back to the
            // aspect-preserving fit.
            if(fitsX) {
                int ow = data.info.getWidth();
                int oh = data.info.getHeight();

                if (data.orientation == 1 || data.orientation == 3) {
                    ow = data.info.getHeight();
                    oh = data.info.getWidth();
                }
                // Share of the view each frame axis covers; a 320x240 frame in a 640x480 view
                // gives 0.5 on both.
                float frameRatioX = (float) ow / (float) w;
                float frameRatioY = (float) oh / (float) h;

                float viewHeight = getVertexHeight();
                float viewWidth = getVertexWidth();

                // shrink the quad to the frame's original size, centered
                float dy = (viewHeight - frameRatioY * viewHeight) / 2.0f;
                // With frameRatioX 0.5, dx = (W - 0.5 W) / 2 = W / 4 per side, W being
                // getVertexWidth().
                float dx = (viewWidth - frameRatioX * viewWidth) / 2.0f;

                getVertexBuffer().position(0);
                // Left x (0, 3) move right by dx and right x (6, 9) move left; top y (1, 10) move
                // down by dy and bottom y (4, 7) up. No margin inset follows in this path.
                for (int i = 0; i < getVertexCoords().length; i++) {
                    float f = getVertexCoords()[i];
                    switch (i) {
                        case 0:
                        case 3:
                            f += dx;
                            break;
                        case 1:
                        case 10:
                            f -= dy;
                            break;
                        case 4:
                        case 7:
                            f += dy;
                            break;
                        case 6:
                        case 9:
                            f -= dx;
                            break;
                    }
                    getVertexBuffer().put(f);
                }
                getVertexBuffer().position(0);
            }else{
                this.fitFrame(frameRatio, w, h);
            }
        } break;
		}
	}

    /**
     * Shrinks the quad on one axis to match the frame's aspect ratio, then insets by margin.
     * videoRatio is scaredHeight / scaledWidth, which callers fill with the view's w and h. For
     * ratio 1.778 / 1.333 = 1.333, top = (H - H / 1.333) / 2 = H / 8 comes off top and bottom, H
     * being getVertexHeight(); for ratio at most 1, left = (W - W * ratio) / 2 comes off each
     * side, and ratio exactly 1 gives 0.
     */
    private void fitFrame(float frameRatio, int scaredHeight, int scaledWidth) {
        float left = 0.0f;
        float videoRatio = (float) scaredHeight / (float) scaledWidth;

        float ratio = frameRatio / videoRatio;

        float viewHeight = getVertexHeight();
        float viewWidth = getVertexWidth();

        // letterbox vertically or pillarbox horizontally to keep the frame's aspect ratio
        float top;
        if(ratio > 1.0f) {
            top = (viewHeight - viewHeight / ratio) / 2.0f;
        }else{
            top = 0.0f;
            left = (viewWidth - viewWidth * ratio) / 2.0f;
        }

        getVertexBuffer().position(0);
        for (int i = 0; i < getVertexCoords().length; i++) {
            float f = getVertexCoords()[i];

            // Only y values (1, 10 top, 4, 7 bottom) or only x values (0, 3 left, 6, 9 right)
            // move, keeping the quad centered.
            if(ratio > 1.0f) {
                switch (i) {
                    case 1:
                    case 10:
                        f -= top;
                        break;
                    case 4:
                    case 7:
                        f += top;
                        break;
                }
            }else{
                switch (i) {
                    case 0:
                    case 3:
                        f += left;
                        break;
                    case 6:
                    case 9:
                        f -= left;
                        break;
                }
            }
            getVertexBuffer().put(f);
        }
        getVertexBuffer().position(0);
        adjustVertices(scaredHeight, scaledWidth);
    }

	/**
	 * Moves each edge inward by margin scaled to the size: width 800 gives dx = 8 / 800 = 0.01.
	 * Reads the vertex buffer rather than the base array, so it builds on what the preceding
	 * layout step wrote and must run after it; a second call insets again.
	 */
	private void adjustVertices(int width, int height) {
		float dx = margin * (1.0f / (float)width);
		float dy = margin * (1.0f / (float)height);

		getVertexBuffer().position(0);
		for(int i = 0; i < getVertexCoords().length; i++) {
            float f = getVertexBuffer().get(i);
            switch(i){
                case 0:
                    f += dx;
                    break;
                case 1:
                    f -= dy;
                    break;
                case 4:
                    f += dy;
                    break;
                case 6:
                    f -= dx;
                    break;
                case 3:
                    f += dx;
                    break;
                case 7:
                    f += dy;
                    break;
                case 9:
                    f -= dx;
                    break;
                case 10:
                    f -= dy;
                    break;
            }
            getVertexBuffer().put(f);
		}
		getVertexBuffer().position(0);
	}

	/**
	 * Returns true without GL work when an earlier call has run, sizes match and isReady() holds;
	 * otherwise, with non-null info, stores the size and recreates the textures. Returns false
	 * only for null info; data itself must not be null. initialized is set in finally, so the
	 * first call always recreates.
	 */
	public final boolean updateFrame(FrameData data) {

        try {
            if((initialized && data.info != null
                    && getTextures().width == data.info.getWidth() && getTextures().height == data.info.getHeight()
                    && isReady())){
                return true;
            }

            if(data.info != null) {
                Ln.d("fc_video", "GlVideoCanvas.update() - %s -- %dx%d / %dx%d - %b",
                        this,
                        getTextures().width, getTextures().height,
                        data.info.getWidth(), data.info.getHeight(),
                        isReady());

                // The size must be stored before createTextures, which reads it to allocate planes
                // and rescale texture coordinates.
                getTextures().width = data.info.getWidth();
                getTextures().height = data.info.getHeight();

                Ln.d("fc_video", "Texture: %dx%d", (int) data.info.getWidth(), (int) data.info.getHeight());

                createTextures();

                return true;
            }else{
                Ln.d("fc_video", "* * * FrameInfo is null!");
            }
        }finally {
            initialized = true;
        }
        return false;
	}
}
