/*
 * Runs a Job on an AsyncTask background thread and shows a ProgressDialog only if the job is still
 * running after a delay. Back on the main thread, onPostExecute closes the dialog, shows the
 * success or failure message as a toast or alert, then runs the matching callback. A Timer
 * schedules the dialog, and the finished flag, read and written under the instance lock, stops a
 * dialog that was built late from appearing after the job ends. run starts an AsyncTask, so it is
 * called on the main thread.
 */
package com.belmevia.sdk.lib.util.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.core.C2CallSdk;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public final class ProgressTask implements Runnable {

	/**
	 * Held weakly so a pending task does not keep the context alive; if the context is gone when
	 * the delay ends, no dialog is built.
	 */
	final WeakReference<Context> contextRef;
	ProgressDialog progressDialog;
	String title = null, message = null;
	private String successMessage = null, failureMessage = null;
	/**
	 * showToast starts as true, so failure messages appear as toasts unless it is changed.
	 */
	private boolean succeeded, showToast = true, finished = false;
	private Runnable onSuccess, onFailure;
	final private Job job;
	private MessageProvider resultMessageSource = null;
	private final Timer timer = new Timer();
	private TimerTask timerTask;
	/**
	 * Delay in ms before the dialog appears. 0 schedules it at once, and a negative value from
	 * setDelay means no dialog is shown.
	 */
	private long duration = 0;
	boolean cancelable = false;
	boolean visible = true;
	
	/**
	 * Counts live instances: it rises on each construction and falls on finalization.
	 */
	private static int instanceCount = 0;

	
	@Override
	protected final void finalize() throws Throwable {
		super.finalize();
		
		--instanceCount;
	}
	
	public ProgressTask(Context context, Job handler, String title, String message) {
		this(context, handler, title, null, null, message);
	}
	
	public ProgressTask(Context context, Job job) {
		this(context, job, null, null, null, null);
	}
	
	/**
	 * A null job throws IllegalArgumentException. When a context is given, message becomes the
	 * please-wait string, and a null message becomes empty.
	 */
	private ProgressTask(Context context, Job job, String title, String message, String successMessage, String failureMessage) {
		if(job == null)
			throw new IllegalArgumentException();
		
		if(context != null)
			message = context.getResources().getString(R.string.sc_std_label_please_wait);

		this.job = job;
		
		this.title = title;
		this.message = message == null ? "" : message;
		this.successMessage = successMessage;
		this.failureMessage = failureMessage;
		this.contextRef = new WeakReference<Context>(context);
		
		++instanceCount;
	}
	
	public final void setOnSuccess(Runnable onSuccess) { this.onSuccess = onSuccess; }
	public final void setOnFailure(Runnable onFailure) { this.onFailure = onFailure; }
	
	public final void setDelay(long delay) { this.duration = delay; }
	
	@Override
	public final void run() {
		// The background thread only runs the job; all UI work happens in onPreExecute and
		// onPostExecute on the main thread.
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {  
			@Override  
			protected final Boolean doInBackground(Void... arg0) {
				return job.run();
			 }  
			  
			 @Override  
			 protected final void onPostExecute(Boolean result) {
				 try {
					 succeeded = result;
					 // Cancelling the timer discards the dialog task if its delay has not passed
					 // yet, so a fast job never shows a dialog.
					 if(timer != null)
						 timer.cancel();
					 // finished is set under the same lock that guards show, so a dialog posted
					 // after this point sees it and stays hidden.
					 synchronized(ProgressTask.this) {
						finished = true;
						if(progressDialog != null) {
							try {
								progressDialog.cancel();
							}
							catch(Exception ex) {
								ex.printStackTrace();
							}
							progressDialog = null;
						}
					}
					
					// A success uses successMessage. A failure prefers the error text from
					// resultMessageSource, then failureMessage. A null message shows nothing.
					String msg = null;
					if(result == true)
						msg = successMessage;
					else if(resultMessageSource != null) {
						final int resultCode = job.getResultCode(); 
						msg = resultMessageSource.getErrorMessage();
					}
					else {
						msg = failureMessage;
					}
					
					if(msg != null) {
						// A success always shows a toast. A failure shows a toast while showToast
						// is true, and otherwise opens an Error alert if the SDK context is not
						// null.
						if(showToast || succeeded) {
							Toast.makeText(C2CallSdk.instance().getContext(), msg, Toast.LENGTH_SHORT).show();
						}
						else if(C2CallSdk.instance().getContext() != null) {
							AlertDialog dlg = new AlertDialog.Builder(C2CallSdk.instance().getContext())
						    .setTitle("Error")
						    .setMessage(msg)
						    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialog, int which) {
								}
							})
						    .show();
						}
					}

					if(result == true) {
						if(onSuccess != null)
							onSuccess.run();
					}
					else {
						if(onFailure != null)
							onFailure.run();
					}
					// Clearing the callbacks and the message source drops references to caller
					// objects once the result has been handled.
					resultMessageSource = null;
					onFailure = null;
					onSuccess = null;
					timerTask = null;
				} catch (Exception e) {
					e.printStackTrace();
				} 
			 }  
			  
			 @Override  
			 protected final void onPreExecute() {
				if(duration >= 0) {
					// shows the progress dialog only if the job is still running after the delay
					ProgressTask.this.timerTask =  new TimerTask() {
						@Override
						public final void run() {
							// The TimerTask runs on the Timer's own thread, so it posts through a
							// no-op AsyncTask whose onPostExecute builds the dialog on the main
							// thread.
							AsyncTask<Void, Void, Void> task2 = new AsyncTask<Void, Void, Void>() {  
								@Override  
								protected final Void doInBackground(Void... arg0) {
									return null;
								 }  
								  
								 @Override  
								 protected final void onPostExecute(Void object) {
									 try {
										 Context c = contextRef.get();
										 // No dialog is built if the context was collected or
										 // visible is false, and a null SDK context also leaves
										 // progressDialog null.
										 if(c != null && visible) {
											if(C2CallSdk.instance().getContext() == null) {
												progressDialog = null;
											}
											else {
												try {
													progressDialog = new ProgressDialog(c);
													progressDialog.setCancelable(cancelable);
													if(!StringUtils.isEmpty(title))
														progressDialog.setTitle(title);
													if(!StringUtils.isEmpty(message))
														progressDialog.setMessage(message);
												}
												catch(Exception e) {
													e.printStackTrace();
													// A failed construction leaves progressDialog null,
													// so the show step below skips it.
													progressDialog = null;
												}
											}
						    			}
										 // The dialog is shown only if the job has not finished in
										 // the meantime.
										 synchronized(ProgressTask.this) { 
											if(progressDialog != null && visible && !finished)
												progressDialog.show();
										}
										 
									}
									catch(Exception ex) {
										 ex.printStackTrace();
									}
								 }  
							};
							
							task2.execute();  
						}
					};
					
					
					ProgressTask.this.timer.schedule(ProgressTask.this.timerTask, duration);
				}
			 }  
		};
		task.execute();
	}
}
