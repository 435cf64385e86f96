/*
 * StringItemsProvider specialised to SortableContact items, adding no members.
 */
package com.belmevia.sdk.lib.cache.common;

import com.belmevia.sdk.lib.common.SortableContact;
import com.belmevia.sdk.lib.data.StringItemsProvider;

public final class CommonCache extends StringItemsProvider<SortableContact> {

}
