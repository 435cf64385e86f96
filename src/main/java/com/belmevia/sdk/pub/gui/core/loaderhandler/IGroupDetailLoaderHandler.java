/*
 * Extends the loader handler contract so callers can set a list mode and a friend group.
 */
package com.belmevia.sdk.pub.gui.core.loaderhandler;

import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.gui.core.common.SCListModus;
import com.belmevia.sdk.pub.gui.core.controller.ILoaderhandler;

public interface IGroupDetailLoaderHandler<L>  extends ILoaderhandler<L>  {
	void setListModus(SCListModus modus);
	void setGroup(SCFriendGroup group);
}
