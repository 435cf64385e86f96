/*
 * BaseDataProvider specialised to SCProfile values, adding no members.
 */
package com.belmevia.sdk.lib.cache.profile;

import com.belmevia.sdk.lib.data.BaseDataProvider;
import com.belmevia.sdk.pub.common.SCProfile;

public  final class ProfileCache extends BaseDataProvider<SCProfile>{

}
