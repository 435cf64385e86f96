/*
 * Defines the single callback through which the SDK presents an incoming call, given a Context and
 * the call's SCIncomingCallData.
 */
package com.belmevia.sdk.pub.call.incoming;

import android.content.Context;

import com.belmevia.sdk.pub.common.SCIncomingCallData;

/**
 * Called on an incoming call (from a worker thread) to show it to the user. Set your own through
 * C2CallSdk.setIncomingCallHandler() to open your own screen instead of the SDK's.
 */
public interface IIncomingCallHandler {

	void onIncomingCall(Context context, SCIncomingCallData data);
}
