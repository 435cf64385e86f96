/*
 * Describes a source of country data: the current country, lookup by numeric code, lookup of an
 * area within a country, and a pass-through that halts deserialization.
 */
package com.belmevia.sdk.lib.country;

import android.content.Context;

import com.belmevia.sdk.pub.util.SCArea;
import com.belmevia.sdk.pub.util.SCCountry;

import java.io.Serializable;

public interface CountryProvider extends Serializable {
	public SCCountry getCurrentCountry();
	public void stopDeserialization(Object mon);
	public SCCountry getCountry(final Context context, int code);
	public SCArea getArea(final Context context, int countryCode, int areaPrefix);
}
