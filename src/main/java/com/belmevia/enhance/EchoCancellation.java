package com.belmevia.enhance;

import java.util.HashSet;
import java.util.Set;

public class EchoCancellation {

	/**
	 * Each handle is recorded in __ffts so that destroyFFTs() can release any still open when the
	 * instance is finalized.
	 */
	public final long fftInit(int size){
		long fft = fftInitInternal(size);
		__ffts.add(fft);
		return fft;
	}
	
	
	/**
	 * A zero handle is ignored. Removing the handle from __ffts first means destroyFFTs() will not
	 * free it a second time.
	 */
	public final void fftDestroy(long fft){
		if(fft != 0){
			__ffts.remove(fft);
			fftDestroyInternal(fft);
		}
	}
	
	private  native void fftDestroyInternal(long fft);
	private  native long fftInitInternal(int size); //will return a pointer (allocated by C)
	
	public native void fft(long fft, short[] in, short[] out);
	public native void ifft(long fft, short[] in, short[] out);
	

	private  synchronized native boolean open();

	private  synchronized native boolean close();
	
	public  synchronized native void reset();
	

	//Inits echo cancellation processor
	public  synchronized native void init(int sampleRate, int frameLen);
	
	public  synchronized native void echoCancellationWithError(short[] pNearNeg, short[] pFarPos, short[] pOut, short[] pError);

	
	public  synchronized native void echoCancellation(short[] pNearNeg, short[] pFarPos, short[] pOut);
	
	//Echo-cancels pNear from pFar
	public  synchronized native void echoCapture(short[] pNear, short[] pOut);
	
	//Stores pFar signal in buffer to be used by echoCapture()
	public  synchronized native void echoPlayback(short[] pFar);
	
	
	public synchronized native void preprocessRun(short[] pNear);
	
	public  native void initEchoDelay(int delay);
	
	public native int getEchoDelay(short[] pNear, short[] pFar);
	
	
	private static EchoCancellation __instance = null;
	/**
	 * Static and shared by all callers. It holds native handles that fftInit() returned and
	 * fftDestroy() has not yet released.
	 */
	private static Set<Long> __ffts = new HashSet<Long>();

	
	public static EchoCancellation instance(){
		return __instance;
	}

	// on class load time, load the shared library (.so) in which
	// those native functions will be included
	static {
			try{
				// This is the same library CodecSpeex loads. Loading it again from the same class
				// loader has no further effect.
				System.loadLibrary("speex_jni");			
				__instance = new EchoCancellation();
			}
			catch(Throwable e){
				e.printStackTrace();
			}
	}
	
	private EchoCancellation(){
		open();
	}
	
	// automatically called when the object is garbage collected
	// let the C codec instance be "finalized" (free allocated memory)
	@Override
	protected void finalize() throws Throwable {
	        // The echo processor is closed before the FFT handles left in __ffts are released.
	        close();
	        destroyFFTs();
			super.finalize();
	}
	
	private void destroyFFTs(){
		// iterate over a copy, fftDestroy() removes entries from __ffts
		for(Long curFFT : new HashSet<Long>(__ffts)){
			fftDestroy(curFFT.longValue());
		}
	}
}
