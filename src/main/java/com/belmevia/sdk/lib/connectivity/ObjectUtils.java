/*
 * Helpers for checking varargs values against null and a class.
 */
package com.belmevia.sdk.lib.connectivity;

public final class ObjectUtils {

	@SuppressWarnings("rawtypes")
	public static boolean isInstanceOf(Class clazz, Object... args) {
		// Only exactly one argument is tested: isInstanceOf(String.class, "a", "b") is false, and
		// a single null argument is false too.
		if(args.length == 1 && !hasNull(clazz)) {
			return clazz.isInstance(args[0]);
		}
		return false;
	}
	
	/**
	 * Stops at the first null; no arguments gives false.
	 */
	public static boolean hasNull( Object... args ) {
		boolean ret = false;
		for( Object arg : args ) {
			if( arg == null) {
				ret = true;
				break;
			}
		}
		return ret;
	}
}
