/*
 * Contract for handing out generic data by take or by timed poll, plus a finish call.
 */
package com.belmevia.sdk.pub.data;

import java.util.concurrent.TimeUnit;

public interface IBlockingDataProvider<T> {
	T takeData();
	T pollData(long timeout, TimeUnit units);
	void finish();
}
