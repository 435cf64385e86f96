package com.belmevia.sdk.pub.gui.incomingcall.controller;

import android.app.Activity;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.notify.CallIndicator;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.lib.sip.SipMediator;
import com.belmevia.sdk.pub.common.SCCallInData;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.data.IDataChangedListener;
import com.belmevia.sdk.pub.db.datamanager.MissedCallManager;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.incomingcall.decorator.ICallInDecorator;
import com.belmevia.sdk.pub.gui.incomingcall.decorator.SCCallInDecorator;

/**
 * Drives the incoming-call screen: listens to call state, rings while visible, and routes take and
 * reject to the call service.
 */
public class SCIncomingCallController extends
		SCBasePictureController<IIncomingCallViewHolder> implements
		IDataChangedListener<SCCallInData>, IIncomingCallController {

	public SCIncomingCallController(View itemMain, SCViewDescription viewDescription) {
		super(itemMain, viewDescription);
	}


	@Override
	public void onCreate(Activity activity,
			SCActivityResultDispatcher activityResultDispatcher) {
		super.onCreate(activity, activityResultDispatcher);
		// Registering here pairs with the removal in onDestroy, so call-state updates only reach a
		// live screen.
		ServiceAccessor.getCallState().addDataChangedListener(this);
		ServiceAccessor.getCallState().setCallInVisible(true);
		CallIndicator.getInstance().indicate(activity);
	}

	@Override
	public void onDestroy() {
		// Undoes onCreate: stop listening, stop ringing, then mark the call-in screen hidden.
		ServiceAccessor.getCallState().removeDataChangedListener(this);
		CallIndicator.getInstance().stop();
		ServiceAccessor.getCallState().setCallInVisible(false);
		super.onDestroy();
	}
	
	@Override
	public void setData(SCCallInData data) {
		// Decorating on every set refreshes caller name and picture from the new data.
		_data = data;
		if(_decorator != null){
			_decorator.decorate(this);
		}
	}

	@Override
	public SCCallInData getData() {
		return _data;
	}

	@Override
	public void onButtonRejectClick(View view) {
		onReject();
	}

	@Override
	public void onButtonTakeAudioClick(View view) {
		onTake(false);
	}

	@Override
	public void onButtonTakeVideoClick(View view) {
		onTake(true);
	}


	/**
	 * Back counts as a reject and the event is consumed, so the screen never just closes while the
	 * call still rings.
	 */
	@Override
	public boolean onBackPressed() {
		onReject();
		return true;
	}
	
	
	
	@Override
	protected IIncomingCallViewHolder  onCreateViewHolder(View itemMain, SCViewDescription viewDescription){
		return new SCCallInViewHolder(itemMain, viewDescription);
	}
	
	@Override
	protected void onBindViewHolder(IIncomingCallViewHolder viewHolder){
		super.onBindViewHolder(viewHolder);
		onBindButtonReject(viewHolder);
		onBindButtonTakeAudio(viewHolder);
		onBindButtonTakeVideo(viewHolder);
	}
	
	private void onBindButtonReject(IIncomingCallViewHolder viewHolder){
		bindClickListener(viewHolder.getItemButtonReject(), new View.OnClickListener (){

			@Override
			public void onClick(View v) {
				onButtonRejectClick(v);
			}
			
		});
	}
	
	private void onBindButtonTakeAudio(IIncomingCallViewHolder viewHolder){
		bindClickListener(viewHolder.getItemButtonTakeAudio(), new View.OnClickListener (){

			@Override
			public void onClick(View v) {
				onButtonTakeAudioClick(v);
			}
			
		});
	}

	private void onBindButtonTakeVideo(IIncomingCallViewHolder viewHolder){
		bindClickListener(viewHolder.getItemButtonTakeVideo(), new View.OnClickListener (){

			@Override
			public void onClick(View v) {
				onButtonTakeVideoClick(v);
			}
			
		});
	}
	
	protected void onTake(boolean isVideo) {
		// Clearing the flag keeps a later termination status from being taken as a deliberate
		// reject.
		_rejected = false;
		CallIndicator.getInstance().stop();
		onOpenCallbar(isVideo);
		finish();
		// The invite-ok is sent last, after the call bar is opened and this screen finished.
		onSendInviteOk(isVideo);
	}
	
	
	private void onReject() {
		// Set before hangup so the termination update this causes does not log a missed call.
		_rejected = true;
		try {
			CallIndicator.getInstance().stop();
			MissedCallManager.clear(_interlocutorId);

			C2CallServiceMediator.getInstance().hangup();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The screen finishes even if stopping the ring or hanging up throws.
			finish();
		}
	}

	/**
	 * Sends the invite-ok response for the incoming call.
	 * 
	 * @param useVideo whether the call is taken with video
	 */
	protected void onSendInviteOk(final boolean useVideo) {
		// Runs off the UI thread because sending over SIP and reconnecting may block.
		new Thread() {
			@Override
			public void run() {
				// clear any MissedCall notifications for this caller
				MissedCallManager.clear(_interlocutorId);

				// If the INVITE_OK fails, we need to reconnect.
				if (!SipMediator.getSipHandler().sendInviteOK(useVideo)) {
					Ln.e("fc_error",
							"* * * Error - DefaultCallinMediator.onCall() -  sendInviteOk failed -> reconnect");
					C2CallServiceMediator.getInstance().reconnect(false);
				}

			}
		}.start();
	}

	protected void onOpenCallbar(boolean useVideo){
		// Throws if no call data has been set yet.
		C2CallSdk.startControl().openCallbar(getContext(), null, _data.getInterlocutorId(), getCallbarLayout(useVideo), StartType.Activity);
	}


	protected int getCallbarLayout(boolean useVideo) {
		// Video and audio both use the same layout; subclasses may choose by the flag.
		return R.layout.sc_callbar;
	}

	private final ICallInDecorator _decorator = new SCCallInDecorator();
	private boolean _rejected = false;
	private String _interlocutorId;
	private SCCallInData _data;

	/**
	 * Called with call-state changes; the UI work is posted to the handler thread.
	 */
	@Override
	public void onDataChanged(final SCCallInData cid) {
		Ln.d("fc_tmp", "DefaultCallInMediator.onDataChanged() - data");

		// We will store the interlocutor from the session if we get it.
		String sessionId = ServiceAccessor.getSessionInfo().getUserid();
		// A null session user leaves the last known interlocutor in place, so
		// MissedCallManager.clear still has an id.
		if (sessionId != null) {
			_interlocutorId = sessionId;
		}

		// Captured now so the posted task uses the interlocutor id known at this update.
		final String userid = _interlocutorId;
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				// check if the status terminates the connection. If so, 
				// register a missed call unless it was rejected.
				if (cid != null && cid.isValid(SCCallInData.ValidContent.Status)
						&& cid.getStatus().isTerminationStatus()) {
					Ln.d("fc_tmp",
							"DefaultCallInMediator.onDataChanged() - termination status: %s / rejected: %b",
							cid.getStatus(), _rejected);

					// Only an unanswered call that was not rejected is recorded as missed.
					if (!_rejected) {
						MissedCallManager.missedCall(userid);
					}

					finish();
				} else {
					setData(cid);
				}

			}
		});
	}

}
