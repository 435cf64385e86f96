package com.belmevia.sdk.lib.callin;

import com.belmevia.sdk.lib.data.BaseDataProvider;
import com.belmevia.sdk.pub.common.SCCallInData;

public final class CallInInfo extends BaseDataProvider<SCCallInData> 
{

	
	private boolean enabled = false;
	private String token = null;
	
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	/**
	 * Returns the enabled flag, so listeners are notified only after setEnabled(true); the default
	 * is false.
	 */
	public boolean notifyListeners()
	{
		return enabled;
	}
	
	public void setToken(String token)
	{
		this.token = token;
	}
	
	public String getToken()
	{
		return this.token;
	}

}
