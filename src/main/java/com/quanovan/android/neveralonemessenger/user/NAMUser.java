/*
 * Plain mutable holder for a user's account and device details, with every string defaulting to
 * empty and both flags to false.
 */
package com.quanovan.android.neveralonemessenger.user;

public class NAMUser {
	
	public String m_sUserName = "";
	public String m_sPassword = "";
	public String m_sNAMVCode = "";
	public String m_sNumber = "";
	public String m_sBrand = "";
	public String m_sModel = "";
	public String m_sOS = "";
	public String m_sUID = "";
	public Boolean m_bIsRegistered = new Boolean(false);
	public Boolean m_bIsSetup = new Boolean(false);
	
	public NAMUser() {
		
	}		

}
