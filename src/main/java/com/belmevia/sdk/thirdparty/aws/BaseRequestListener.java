package com.belmevia.sdk.thirdparty.aws;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Default handlers for request failures, so subclasses only need onComplete. Each failure is
 * logged under the "Facebook" tag and then reported to onRequestFailed.
 */
public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {

	@Override
	public void onIOException(IOException e, Object state) {
		// Log.e rejects a null message, and getMessage may be null. The catch still prints the
		// stack trace in that case.
		try {
			Log.e("Facebook", e.getMessage());
			e.printStackTrace();
		}
		catch(Exception ex) {
			e.printStackTrace();
		}
		onRequestFailed();
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e, Object state) {
		try {
			Log.e("Facebook", e.getMessage());
			e.printStackTrace();
		}
		catch(Exception ex) {
			e.printStackTrace();
		}
		onRequestFailed();
	}

	@Override
	public void onMalformedURLException(MalformedURLException e, Object state) {
		try {
			Log.e("Facebook", e.getMessage());
			e.printStackTrace();
		}
		catch(Exception ex) {
			e.printStackTrace();
		}
		onRequestFailed();
	}

	@Override
	public void onFacebookError(FacebookError e, Object state) {
		try {
			Log.e("Facebook", e.getMessage());
			e.printStackTrace();
		}
		catch(Exception ex) {
			e.printStackTrace();
		}
		onRequestFailed();
	}

	/**
	 * Called after each failure above, so a subclass can release whoever waits for its reply.
	 */
	protected void onRequestFailed() {
	}

}
