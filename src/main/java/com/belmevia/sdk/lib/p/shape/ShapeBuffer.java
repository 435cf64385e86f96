/*
 * Adds a second native-order direct float buffer, filled once at construction from getVertexData.
 * It is built after Animation2's own vertex and index buffers, and its data is never refreshed
 * afterwards.
 */
package com.belmevia.sdk.lib.p.shape;

import com.belmevia.sdk.lib.video.gl.Animation2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public abstract class ShapeBuffer extends Animation2{
	private final FloatBuffer vertexBuffer2;
	
	protected abstract float[] getVertexData();

	public ShapeBuffer() {
		vertexBuffer2 = ByteBuffer.allocateDirect(
				getVertexData().length * 4).order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		vertexBuffer2.put(getVertexData()).position(0);
	}

	public final FloatBuffer getVertexBuffer2() {
		return vertexBuffer2;
	}
}
