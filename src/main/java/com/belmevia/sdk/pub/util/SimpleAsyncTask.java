/*
 * Runs background work of type T while a progress dialog is shown, then reports success or failure
 * by toast and through overridable hooks. onPreExecute builds the dialog, from the factory when
 * one is set, and shows it at once or after a delay. onPostExecute cancels any pending show,
 * dismisses the dialog and picks the outcome from the result. Subclasses supply doInBackground and
 * may override onSuccess, onFailure, onFinished and the toast methods, since the two lifecycle
 * methods are final.
 */
package com.belmevia.sdk.pub.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.Toasts;

public abstract class SimpleAsyncTask<T> extends AsyncTask<Void, Void, T> {

	private final long _delay;
	private Context _context;
	private ProgressDialog _progressDialog;
	private boolean _isCancelable = false;
	private String _progressText;
	private String _succcessMessage;
	private String _failedMessage;
	private Handler _handler;
	private IProgressDialogFactory _progressDialogFactory;

	public SimpleAsyncTask(Context context) {
		this(context, 0L);
	}

	public SimpleAsyncTask(Context context, long delay) {
		// The failure message defaults to a string resource and no success message is set, so only
		// failures toast.
		this(context, delay, null, context
				.getString(R.string.sc_msg_unknown_error));
	}

	public SimpleAsyncTask(Context context, long delay, String succcessMessage) {
		this(context, delay, succcessMessage,
				context.getString(R.string.sc_msg_unknown_error));
	}

	public SimpleAsyncTask(Context context, long delay,
			String succcessMessage, String failedMessage) {
		_context = context;
		_delay = delay;
		// The progress text starts as a default resource string; setProgressText replaces it.
		_progressText = context.getString(R.string.sc_msg_std_please_wait);
		_failedMessage = failedMessage;
		_succcessMessage = succcessMessage;

	}

	public void setCancelable(boolean cancelable) {
		_isCancelable = cancelable;
	}

	public void setProgressDialogFactory(IProgressDialogFactory factory) {
		_progressDialogFactory = factory;
	}

	@Override
	protected final void onPreExecute() {
		if(_progressDialogFactory != null)
			_progressDialog = _progressDialogFactory.createProgressDialog(_context);
		
		// Falls back to a plain ProgressDialog when there is no factory or the factory returns
		// null.
		if(_progressDialog == null)
			_progressDialog = new ProgressDialog(_context);
			
		_progressDialog.setCancelable(_isCancelable);
		_progressDialog.setMessage(_progressText);
		// A delay of 0 shows the dialog now, a positive delay schedules it, and a negative delay
		// never shows it.
		if (_delay == 0L) {
			_progressDialog.show();
		} else if (_delay > 0L) {
			_handler = new Handler();
			// Posting to a Handler kept in a field lets onPostExecute cancel the show: with a 500
			// ms delay and a task that finishes in 200 ms, the dialog never appears.
			_handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					_progressDialog.show();

				}
			}, _delay);
		}
	}

	@Override
	protected final void onPostExecute(T result) {
		try {
			if (_handler != null)
				_handler.removeCallbacksAndMessages(null);
			// Dismiss errors are printed and ignored, so the result is still reported.
			_progressDialog.dismiss();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Failure means a null result or Boolean false; any other value, including Boolean true,
		// counts as success.
		boolean failed = result != null && result instanceof Boolean
				&& ((Boolean) result).booleanValue() == false;
				
		if ((result == null) || failed == true) {
			onShowFailure();
			onFailure();
		} else {
			onShowSuccess();
			onSuccess(result);
		}

		// onFinished runs after either branch; the context is released only afterwards because the
		// toast methods use it.
		onFinished();
		_context = null;
	}

	@Override
	protected void onCancelled() {
		try {
			if (_handler != null)
				_handler.removeCallbacksAndMessages(null);
			if (_progressDialog != null)
				_progressDialog.dismiss();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		_context = null;
	}

	public void setProgressText(String text) {
		_progressText = text;
		if (_progressDialog != null)
			_progressDialog.setMessage(text);
	}

	protected void onSuccess(T result) {

	}

	protected void onFailure() {

	}

	protected void onFinished() {

	}

	protected void onShowSuccess() {

		// No toast when no success message was given.
		if (!StringExtra.isNullOrEmpty(_succcessMessage))
			Toasts.showToast(_context, _succcessMessage, Toast.LENGTH_SHORT,
					Gravity.BOTTOM);

	}

	protected void onShowFailure() {

		if (!StringExtra.isNullOrEmpty(_failedMessage))
			Toasts.showToast(_context, _failedMessage, Toast.LENGTH_LONG,
					Gravity.CENTER);

	}

}
