package com.quanovan.android.neveralonemessenger.fragments;

import android.app.Fragment;

/**
 * Fragment with no content of its own.
 */
public class NAMChatFrag extends Fragment 
{
}
