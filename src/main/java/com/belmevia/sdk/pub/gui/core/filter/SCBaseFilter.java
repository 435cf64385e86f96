/*
 * Base for the anonymous single-condition filters built by the factories; isValid always reports
 * true, so subclasses supply only filter.
 */
package com.belmevia.sdk.pub.gui.core.filter;

import com.belmevia.sdk.pub.db.data.SCBaseData;

public abstract class SCBaseFilter<T extends SCBaseData<ID>, ID> implements IBaseFilter<T, ID> {
	public boolean isValid(){
		return true;
	}
}
