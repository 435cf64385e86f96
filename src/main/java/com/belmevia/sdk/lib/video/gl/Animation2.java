/*
 * Base for drawable GL quads that run a one-shot timed animation. The constructor builds direct
 * vertex and index buffers from the abstract data methods, and refresh drives each frame by
 * calling update then draw. Timing state moves one way only: start records the start time, and
 * finish then freezes the elapsed time.
 */
package com.belmevia.sdk.lib.video.gl;

import android.annotation.SuppressLint;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

@SuppressLint("WrongCall")
public abstract class Animation2 {

	public interface AnimationListener {
		void onAnimationStarted(Animation2 anim);
		void onAnimationFinished(Animation2 anim);
	};
	private boolean finished = false;
	private boolean started = false;
	private long startTime;
	private long endTime;
	/**
	 * A weak reference means the animation does not keep its listener alive, so the caller must
	 * hold a strong reference to it.
	 */
	private WeakReference<AnimationListener> listener = new WeakReference<AnimationListener>(
			null);
	private boolean enabled = true;
	
	/** The vertex buffer. */
	private FloatBuffer vertexBuffer;

	/** The index buffer. */
	private final ShortBuffer indexBuffer;

	protected abstract float[] getVertexCoords();

	protected abstract short[] getIndexData();

	protected abstract void draw();

	protected abstract void update();

	/**
	 * The abstract data methods run here, before subclass field initializers, so their results
	 * must not depend on subclass instance fields.
	 */
	public Animation2() {
		initVertexBuffer();

		// Set up the buffer for the index data
		indexBuffer = ByteBuffer.allocateDirect(getIndexData().length * 2)
				.order(ByteOrder.nativeOrder()).asShortBuffer();
		indexBuffer.put(getIndexData()).position(0);
	}

	/**
	 * The buffer is allocated only on the first call, at 4 bytes per float; later calls overwrite
	 * it in place, so later coordinate arrays must not be longer than the first one or put will
	 * overflow.
	 */
	protected final void initVertexBuffer() {
		if(vertexBuffer == null){
			vertexBuffer = ByteBuffer.allocateDirect(
					getVertexCoords().length * 4).order(ByteOrder.nativeOrder())
					.asFloatBuffer();
		}
		vertexBuffer.rewind();
		vertexBuffer.put(getVertexCoords()).position(0);
	}

	protected final FloatBuffer getVertexBuffer() {
		return vertexBuffer;
	}

	protected final ShortBuffer getIndexBuffer() {
		return indexBuffer;
	}

	public final void refresh() {
		update();
		draw();
	}

	public final int getScaledWidth(int h) {
		// Half the vertex extent is used because GL clip space spans 2 units, so a quad with
		// extent 2 returns h unchanged.
		return (int) ((getVertexHeight() / 2) * h);
	}

	public final int getScaledHeight(int w) {
		return (int) ((getVertexWidth() / 2) * w);
	}
	
	public final float getVertexWidth(){
		// Coordinates are read as x,y,z triples, so index 0 and index 6 are the x values of
		// vertices 0 and 2; at least 7 coordinates are needed.
		return Math.abs(getVertexCoords()[0] - getVertexCoords()[6]);
	}

	public final float getVertexHeight(){
		return Math.abs(getVertexCoords()[1] - getVertexCoords()[4]);
	}
	
	public final void setListener(AnimationListener listener) {
		this.listener = new WeakReference<AnimationListener>(listener);
	}

	/**
	 * This runs only once, since started is never reset, and the listener is notified only if it
	 * is still reachable.
	 */
	public final void start(){
		if(!isStarted()){
			startTime = System.currentTimeMillis();
			started = true;
			if(listener.get() != null)
				listener.get().onAnimationStarted(this);
		}
	}

	protected final void finish(){
		if(isRunning()){
			endTime = System.currentTimeMillis();
			finished = true;
			if(listener.get() != null)
				listener.get().onAnimationFinished(this);
		}
	}
	
	protected final long getElapsedTime(){
		// Once finish has run, the elapsed time is fixed at the recorded duration.
		return isFinished() ? endTime - startTime : System.currentTimeMillis() - startTime;
	}
	
	protected final boolean isFinished(){
		return finished;
	}

	protected final boolean isStarted(){
		return started;
	}
	
	protected final boolean isRunning(){
		return isStarted() && !isFinished();
	}
	
	public final void setEnabled(boolean enabled){
		this.enabled = enabled;
	}
	protected final boolean isEnabled(){
		return enabled;
	}
}
