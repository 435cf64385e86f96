package com.belmevia.sdk.lib.util;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ByteBufferUtil {

	/**
	 * Copies only the bytes between position and limit into a new buffer of the same kind and
	 * order, starting at 0. The source position is restored afterwards.
	 */
	private static ByteBuffer duplicateBuffer(ByteBuffer byteBuffer){
		int originalPos = byteBuffer.position();
		try{
			ByteBuffer dupe;

			if (byteBuffer.isDirect()) {
			      dupe = ByteBuffer.allocateDirect(byteBuffer.remaining());
			    } else {
			      dupe = ByteBuffer.allocate(byteBuffer.remaining());
			    }
			
			  dupe.put(byteBuffer);
			  dupe.order(byteBuffer.order());
			  ((Buffer) dupe).position(0);			
			  return dupe;			
		}
		finally{			
			((Buffer) byteBuffer).position(originalPos);
		}
		
	}
	
	//Copies the whole content of a byte buffer, keeping its position and limit
	//NB: does not modify position or limit
	public static ByteBuffer copyBuffer(ByteBuffer bb) {
		  // Widens the view to the full capacity so the copy includes every byte, then applies the
		  // original position and limit to the copy.
		  int pos = bb.position();
		  int limit = bb.limit();
		  try {
		    ((Buffer) bb).position(0).limit(bb.capacity());//so all content returned
		    ByteBuffer usable = duplicateBuffer(bb);
		    ((Buffer) usable).position(pos).limit(limit);
		    return usable;
		  } finally {
		    // revert original limit & pos
		    ((Buffer) bb).position(pos).limit(limit);
		  } 
		}
}
