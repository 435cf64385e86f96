/*
 * Ways a screen can be shown, as resolved by SCStartControl's methods.
 */
package com.belmevia.sdk.pub.core;

public enum StartType
{
	Auto,
	
	FragmentActivity,
	
	Activity,
	
	Popup, 
	
	FloatWindow,
	
}
