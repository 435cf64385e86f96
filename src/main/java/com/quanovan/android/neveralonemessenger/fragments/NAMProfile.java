/*
 * Profile fragment whose onActivityCreated only calls the SDK base implementation.
 */
package com.quanovan.android.neveralonemessenger.fragments;

import android.os.Bundle;

import com.belmevia.sdk.pub.fragments.SCProfileFragment;

public class NAMProfile extends SCProfileFragment
{
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}
	
	
}
