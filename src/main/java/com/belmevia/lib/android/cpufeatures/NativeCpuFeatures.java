/*
 * Wraps a native CPU-detection library behind a singleton whose constructor loads it once at class
 * initialization. Each native query is reached only through a safe* method that catches any
 * Throwable, such as a link error when the library did not load, and returns a fallback value
 * instead. getEabiSuffix combines these queries into a suffix naming a CPU-specific library
 * variant.
 */
package com.belmevia.lib.android.cpufeatures;

import android.util.Log;

public class NativeCpuFeatures {
	public static final int CPU_FAMILY_UNKNOWN = 0;
	public static final int CPU_FAMILY_ARM = 1;
	public static final int CPU_FAMILY_X86 = 2;
	
	public static final int ERROR_LIBRARY_NOT_AVAILABLE = -1000;

	private native long getCpuFeatures();
	private native int getCpuFamily();
	private native int getCpuCount();
	private native boolean isNEON();
	private native boolean isVFPv3();
	private native boolean isARMv7();

	
	/**
	 * Created eagerly, so the library load happens when this class is first initialized.
	 */
	private static NativeCpuFeatures __instance = new NativeCpuFeatures();
	
	public static NativeCpuFeatures instance(){
		return __instance;
	}
	
	private NativeCpuFeatures(){
		try{
			System.loadLibrary("native_cpufeatures_jni");
			_isSuccessfullyLoaded = true;
			Log.d("fc_tmp", "NativeCpuFeatures - Library successfully loaded!");
		}
		catch(Throwable t){
			Log.e("fc_tmp", "* * * NativeCpuFeatures - Loading library failed!");        		
			t.printStackTrace();						
		}
		
	}
	
	public boolean isSuccessfullyLoaded(){
		return _isSuccessfullyLoaded;
	}
	
	/**
	 * Instance field initializers run before the constructor body, so this false does not
	 * overwrite the true set after a successful load.
	 */
	private boolean _isSuccessfullyLoaded = false;
	
	public String getEabiSuffix(){		
		String ret = "";
		
		try{
			int family = safeGetCpuFamily();
			Log.d("fc_tmp", "NativeCpuFeatures.getEabiSuffix() - cpu family: " + family);
			// Only a non-x86 ARMv7 CPU gets a suffix, and NEON wins over VFPv3: ARMv7 with both
			// gives "_neon", while failed queries give "".
			if(family != CPU_FAMILY_X86 && instance().safeIsARMv7()){
				if(instance().safeIsNEON()){
					ret = "_neon";
				}
				else if(instance().safeIsVFPv3()){
					ret = "_vfp3";
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public long safeGetCpuFeatures(){
		long ret = 0;
		
		try{
			ret = getCpuFeatures();			
		}
		catch(Throwable t){
			t.printStackTrace();
		}
		
		return ret;
	}
	
	public boolean safeIsNEON(){
		boolean ret = false;
		
		try{
			ret = isNEON();
		}
		catch(Throwable t){
			t.printStackTrace();
		}
		
		return ret;
	}
	
	public boolean safeIsVFPv3(){
		boolean ret = false;
		
		try{
			ret = isVFPv3();
		}
		catch(Throwable t){
			t.printStackTrace();
		}
		
		return ret;
	}
	
	public boolean safeIsARMv7(){
		boolean ret = false;
		
		try{
			ret = isARMv7();
		}
		catch(Throwable t){
			t.printStackTrace();
		}
		
		return ret;
	}
	
	public int safeGetCpuCount(){
		// Falls back to one CPU when the native query fails.
		int ret = 1;
		try{
			ret = getCpuCount();
		}
		catch(Throwable t){
			t.printStackTrace();
		}
		
		return ret;
	}
	
	public int safeGetCpuFamily(){
		int ret = 0;
		
		try{
			ret = getCpuFamily();
		}
		catch(Throwable t){
			t.printStackTrace();
		}
		return ret;
	}
}
