/*
 * Output format for PhoneNumberConverter: E164 normalises numbers, None makes format return null.
 */
package com.belmevia.sdk.lib.phone;

public enum NumberFormat2 
{
	None, E164
}
