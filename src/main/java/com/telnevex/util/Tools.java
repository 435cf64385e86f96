package com.telnevex.util;

public class Tools {

	/**
	 * Returns the default whenever value is null.
	 */
	public static String setString(String value, String Default) {
        return (value != null) ? value : Default;
    } 
	
 
	public static String setString(String value) {
        return setString(value,"");
    }
	
	/**
	 * Convert from an object[] to String[].
	 * @param objarray object Array
	 * @return String array
	 */
	public static String[] toStrArray(Object[] objarray)
	{
		// Throws ArrayStoreException if any element is not a String, and NullPointerException on a
		// null array.
		String[] strarray=new String[objarray.length];
		System.arraycopy(objarray,0,strarray,0,strarray.length);
		return strarray;
	}
}
