/*
 * Board fragment that only passes onActivityCreated through to its SDK base.
 */
package com.quanovan.android.neveralonemessenger.fragments;

import android.os.Bundle;

import com.belmevia.sdk.pub.fragments.SCBoardFragment;

public class NAMBoard extends SCBoardFragment
{
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}
	
	
}
