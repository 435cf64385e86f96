/*
 * Supplies a filter for SCBaseData items of type T with id type ID.
 */
package com.belmevia.sdk.pub.util;

import com.belmevia.sdk.pub.db.data.SCBaseData;
import com.belmevia.sdk.pub.gui.core.filter.IBaseFilter;

public interface IFilterProvider<T extends SCBaseData<ID>, ID> {
	public IBaseFilter<T, ID> onCreateFilter();
}
