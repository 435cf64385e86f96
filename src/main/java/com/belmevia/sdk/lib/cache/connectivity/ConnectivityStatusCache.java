/*
 * BaseDataProvider specialised to SCConnectivityStatus values, with no behaviour of its own.
 */
package com.belmevia.sdk.lib.cache.connectivity;

import com.belmevia.sdk.lib.data.BaseDataProvider;
import com.belmevia.sdk.pub.common.SCConnectivityStatus;

public final class ConnectivityStatusCache extends BaseDataProvider<SCConnectivityStatus>{
}
