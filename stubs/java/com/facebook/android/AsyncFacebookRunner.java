/*
 * STAND-IN for the Facebook Android SDK's asynchronous Graph API runner
 * (com.facebook.android.AsyncFacebookRunner). The Graph API can't be reached from here: every
 * request fails, on a thread of its own, with an IOException to the listener.
 */
package com.facebook.android;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(String graphPath, RequestListener listener) {
		request(graphPath, new Bundle(), "GET", listener, null);
	}

	public void request(final String graphPath, Bundle parameters, final String httpMethod, final RequestListener listener, final Object state) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Ignores the parameters and never calls onComplete, whereas the SDK's runner
				// sends them with the request and hands the answer to onComplete.
				listener.onIOException(new IOException("Facebook Graph API not reachable (stand-in): " + httpMethod + " " + graphPath
						+ (facebook.isSessionValid() ? "" : ", no session")), state);
			}
		}, "AsyncFacebookRunner").start();
	}
}
