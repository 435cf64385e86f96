package com.belmevia.sdk.lib.callin;

import com.belmevia.sdk.lib.call.CallState;
import com.belmevia.sdk.lib.data.BaseDataProvider;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.pub.common.SCCallInData;

public final class CallInInfo extends BaseDataProvider<SCCallInData> 
{

	
	private boolean enabled = false;
	private String token = null;
	private boolean callInVisible = false;
	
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

	/**
	 * Set while the incoming-call screen is shown.
	 */
	public void setCallInVisible(boolean visible)
	{
		this.callInVisible = visible;
	}

	/**
	 * A call is active while its incoming-call screen is shown or the current call rings or is
	 * connected.
	 */
	public boolean isActive()
	{
		final CallState session = ServiceAccessor.getSessionInfo();
		return callInVisible || (session != null && session.isActive());
	}

}
