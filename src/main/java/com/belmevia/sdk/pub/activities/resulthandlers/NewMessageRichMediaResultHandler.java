/*
 * Turns each kind of picked rich media into the matching send object for the message being
 * written. Audio, vCard, video and image picks all become SCMediaSendObject and differ only in the
 * AwsBucket they name. Location, friend and place picks each get their own send object type. Every
 * action ends in onFinished, which logs the object and posts the listener call to the UI thread of
 * the activity found by getContext. The handler keeps no state of its own, so the one shared
 * instance serves every screen.
 */
package com.belmevia.sdk.pub.activities.resulthandlers;

import android.app.Activity;
import android.app.Fragment;
import android.location.Address;
import android.location.Location;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.richmessage.SCBaseRichMessageSendObject;
import com.belmevia.sdk.pub.richmessage.SCFriendSendObject;
import com.belmevia.sdk.pub.richmessage.SCGooglePlaceSendObject;
import com.belmevia.sdk.pub.richmessage.SCLocationSendObject;
import com.belmevia.sdk.pub.richmessage.SCMediaSendObject;
import com.belmevia.sdk.pub.richmessage.places.SimplePlace;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;

/**
 * Result handler of the new-message screen: each pick becomes the attachment (send object) of the
 * message being written, handed to the finish listener on the UI thread. Nothing is sent here; the
 * message goes out with the send button.
 */
public class NewMessageRichMediaResultHandler extends SCRichMediaResultHandler {
	/**
	 * Built eagerly when the class loads, so instance() needs no locking and always returns this
	 * same object.
	 */
	private static final NewMessageRichMediaResultHandler sInstance = new NewMessageRichMediaResultHandler();

	public static NewMessageRichMediaResultHandler instance() {
		return sInstance;
	}

	@Override
	protected void onActionAudio(Activity activity, Fragment fragment, OnFinishListener finishListener, String friendId, String audioPath) {
		onFinished(activity, fragment, finishListener, new SCMediaSendObject(friendId, AwsBucket.Audio, audioPath));
	}

	@Override
	protected void onActionLocation(Activity activity, Fragment fragment, OnFinishListener finishListener, String friendId, Location loc, Address address) {
		// Both the raw Location and the resolved Address go into the send object together.
		onFinished(activity, fragment, finishListener, new SCLocationSendObject(friendId, loc, address));
	}

	@Override
	protected void onActionVCard(Activity activity, Fragment fragment, OnFinishListener finishListener, String friendId, String vcardPath) {
		onFinished(activity, fragment, finishListener, new SCMediaSendObject(friendId, AwsBucket.Vcard, vcardPath));
	}

	@Override
	protected void onActionVideo(Activity activity, Fragment fragment, OnFinishListener finishListener, String friendId, String videoPath) {
		onFinished(activity, fragment, finishListener, new SCMediaSendObject(friendId, AwsBucket.Video, videoPath));
	}

	@Override
	protected void onActionImage(Activity activity, Fragment fragment, OnFinishListener finishListener, String friendId, String imagePath) {
		onFinished(activity, fragment, finishListener, new SCMediaSendObject(friendId, AwsBucket.Image, imagePath));
	}

	@Override
	protected void onActionFriend(Activity activity, Fragment fragment, OnFinishListener finishListener, String friendId, String[] richMsg) {
		// The friend data arrives as a string array and goes to SCFriendSendObject unchanged by
		// this handler.
		onFinished(activity, fragment, finishListener, new SCFriendSendObject(friendId, richMsg));
	}

	@Override
	protected void onActionPlace(Activity activity, Fragment fragment, OnFinishListener finishListener, String friendId, SimplePlace place) {
		onFinished(activity, fragment, finishListener, new SCGooglePlaceSendObject(friendId, place));
	}

	/**
	 * onActionFriend runs on a worker thread; the listener updates views, so it is called on the
	 * UI thread.
	 */
	private void onFinished(Activity activity, Fragment fragment, final OnFinishListener finishListener, final SCBaseRichMessageSendObject sendObject) {
		Ln.d("fc_tmp", "NewMessageRichMediaResultHandler.onFinished() - %s", sendObject);
		// The Runnable captures this call's send object as final, so each pick reaches the
		// listener with its own object even when several are posted in a row.
		getContext(activity, fragment).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If onFinished is already on the UI thread, runOnUiThread runs this at once, so
				// the listener may be called before onFinished returns.
				finishListener.onRichMediaSelectionFinished(sendObject);
			}
		});
	}
}
