/*
 * Drives an add-friend form: it wires an edit field and a submit button from its view holder and
 * keeps the button enabled only while the field has text. On a submit click or an editor action it
 * sends a hashed form of the entered value to the service in the background. onBindViewHolder
 * attaches listeners that route back into the public handlers, and both submit paths converge on
 * onSubmit.
 */
package com.belmevia.sdk.pub.gui.addfriend.controller;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.HashedContactXml;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.dialog.SCMessageBox;

public class SCAddFriendController 
	extends SCBaseController<IAddFriendViewHolder>
	implements IAddFriendController{

	public SCAddFriendController(View view, SCViewDescription vd) {
		super(view, vd);
	}

	@Override
	public void onButtonSubmitClick(View v) {
		Ln.d("fc_tmp", "DefaultAddFriendMediator.onButtonSubmitClick()");
		onSubmit(getFriend());
	}


	@Override
	public boolean onEditFriendAction(TextView v, int id, KeyEvent keyEvent) {
		// Always returns true, consuming every editor action; each one submits the current text.
		Ln.d("fc_tmp", "DefaultAddFriendMediator.onEditFriendAction() - %d, event: %s", id, keyEvent);
		onSubmit(getFriend());
		return true;
	}

	

	@Override
	public void onEditFriendChanged(View v, Editable e) {
		// Re-evaluated on each text change so the submit button tracks the field.
		onValidate();
	}

	protected void onValidate(){
		String number = getFriend();
		// The button is enabled only when StringUtils.isEmpty does not report the entered text as
		// empty.
		setEnabled(getViewHolder().getItemButtonSubmit(), !StringUtils.isEmpty(number));
	}
	
	
	@Override
	protected IAddFriendViewHolder onCreateViewHolder(View root, SCViewDescription vd) {
		return new SCAddFriendViewHolder(root, vd);
	}

	@Override
	protected void onBindViewHolder(IAddFriendViewHolder vh) {
		// Fails fast on a null holder; the binding helpers below read the holder through
		// getViewHolder() rather than their vh parameter.
		if(vh == null){
			throw new IllegalStateException("ViewHolder must not be null!");
		}
		onBindEditFriend(vh);
		onBindButtonSubmit(vh);
	}
	
	private void onBindEditFriend(IAddFriendViewHolder vh){
		bindEditActionListener(getViewHolder().getItemEditFriend(), new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return onEditFriendAction(v, actionId, event);
			}
		});
	}
	
	private void onBindButtonSubmit(IAddFriendViewHolder vh){
		bindClickListener(getViewHolder().getItemButtonSubmit(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonSubmitClick(v);
			}
		});
	}
	
	private String getFriend(){
		return getText(getViewHolder().getItemEditFriend());
	}
	
	protected void onSubmit(String value){
		// The hash is computed on the calling thread before the task starts; only the upload runs
		// in the background.
		final String hash = HashedContactXml.getHashedContactXml(getContext(), value);
		new AsyncTask<String, Void, Boolean>(){
				
			@Override
			protected void onPreExecute() {
				// The info dialog appears before the upload begins, and its OK button calls the
				// controller's finish() whether or not the upload has completed or succeeded.
				SCMessageBox.show(getContext(), null, 
						R.string.sc_add_friend_title, 
						R.string.sc_add_friend_info_background_task, 
						R.string.sc_std_btn_ok, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
			}

			@Override
			protected Boolean doInBackground(String... params) {
				Boolean result = false;
				try{
					// A missing or empty parameter list leaves the result false.
					if(!(params == null || params.length == 0)){
						result = C2CallServiceMediator.getInstance().commitAddresses(params[0]);
							
					}
				}
				catch(Exception e){
					// A thrown exception is printed and the result stays false.
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// The outcome is only logged; the user has already seen the dialog.
				Ln.d("fc_tmp", "ViewAddFriend.sendHashedFriendToServer() - success: %b", result);
			}
		}.execute(hash);
	}
}
