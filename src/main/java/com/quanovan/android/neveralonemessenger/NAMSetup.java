/*
 * Lets the user pick a nickname, which is set as the first name of the SDK profile from
 * SCCoreFacade. The facade's services start in onResume and stop in onPause. An event listener
 * wrapped in NAMEventMediator is added in onCreate and removed in onDestroy, and all its callbacks
 * here are empty. The profile is fetched only when the facade is connected; otherwise the activity
 * finishes at once. Submitting a nickname uploads the profile on a background thread. On success
 * it sets the setup flag in preferences and returns "SETUPOK" to the caller.
 */
package com.quanovan.android.neveralonemessenger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belmevia.sdk.pub.c2callclient.events.ErrorEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCCallStatus;
import com.belmevia.sdk.pub.common.SCGroupCall;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class NAMSetup extends Activity 
							implements View.OnClickListener,NAMEventMediator.IEventListener{

	
	/**
	 * A single facade reference shared by all instances. Other methods also call instance()
	 * directly.
	 */
	private static SCCoreFacade	__facade	=	SCCoreFacade.instance();
	
	SCProfile 						m_Profile = null;			
	
	protected NAMPreferences 		m_Preferences = null;
	
	private final Handler _handler = new Handler();	
	/** C2Call listener. */
	private final NAMEventMediator _c2callEventListener = new NAMEventMediator(this);
	
	EditText						m_NickEdit = null;
	protected Button 				m_Update = null;
	
	@Override
	protected void onResume() {
		super.onResume();
		SCCoreFacade.instance().startServices(this);	
	}
	
	@Override
	protected void onPause() {	
		SCCoreFacade.instance().stopServices(this);
		super.onPause();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);

		/**C2CALL */
		__facade.addEventListener(_c2callEventListener);
		
		SharedPreferences prefs_data = getSharedPreferences("nampref",
				Context.MODE_PRIVATE);
		m_Preferences = new NAMPreferences();
		m_Preferences.readSettings(prefs_data);
		
		m_NickEdit = (EditText)findViewById(R.id.unameEditText);
		m_NickEdit.setHint("Select name");
		
		m_Update = (Button) findViewById(R.id.nickname_button);
		m_Update.setOnClickListener(this);
		
		// Without a service connection the activity finishes without setting a result, and
		// m_Profile stays null.
		if (SCCoreFacade.instance().isConnectedToService()) {
			m_Profile = SCCoreFacade.instance().getProfile();
		}
		else {
			finish();
		}

		
	}
	
	private void updateProfile() {
		// doInBackground maps the facade reply to a code: true becomes 0, false becomes 1, and an
		// exception leaves null. onPostExecute runs on the UI thread and treats only 0 as success.
		AsyncTask<Void, Void, Integer> t = new AsyncTask<Void, Void, Integer>(){

			@Override
			protected void onPreExecute(){}
			
			@Override
			protected Integer doInBackground(final Void... params){
				Integer result = null;
				try{
					Boolean res = __facade.updateProfile(m_Profile);
					result = (!res.booleanValue()) ? 1 : 0;
				}catch(Exception e){
					e.printStackTrace();
				}
				return(result);
			}
			
			@Override
			protected void onPostExecute(final Integer result){
				// result is null when the update threw
				if (result != null && result == 0) {
					SharedPreferences prefs_data = getSharedPreferences("nampref",
							Context.MODE_PRIVATE);
					// The setup flag is committed before the result is set, so the caller can rely
					// on "bsetup" being true once it sees "SETUPOK".
					m_Preferences.setSetupC2C(prefs_data);
					Intent data = new Intent();
					String text = "SETUPOK";
					data.setData(Uri.parse(text));
					setResult(RESULT_OK, data);
					finish();					
				}
				else {
					Toast.makeText(getApplicationContext(), 
							"Update error!", Toast.LENGTH_SHORT).show();	
				}
			}			
		};
		t.execute();		
	}
	
	/**
	 * True only when the facade is connected and its session is also valid.
	 */
	private boolean isConnected(){
		return(SCCoreFacade.instance().isConnectedToService() && SCCoreFacade.instance().isSessionValid());
	}	
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.nickname_button) {
			if(m_NickEdit.getText().length() != 0) {
				// The nickname is written into the cached profile before the upload. If the upload
				// fails, the local profile keeps the new name.
				m_Profile.setFirstName(m_NickEdit.getText().toString());
				updateProfile();
			}
			else {
				Toast.makeText(getApplicationContext(), "Insert nickname!", Toast.LENGTH_SHORT).show();
			}

		}
		
	}

	    @Override
	    protected void onDestroy(){
	    	// Matches the addEventListener call in onCreate, so the facade stops delivering events
	    	// to this destroyed activity.
	    	__facade.removeEventListener(_c2callEventListener);
	    	super.onDestroy();
	    		    	
	    }

		/**
		 * The listener stays registered while the activity lives, but this screen reacts to none
		 * of the SDK events; every callback below is empty.
		 */
		@Override
		public void onC2CallNewRelations(Set<String> user_id) {
			
		}

		@Override
		public void onC2CallOnlineStatusChanged(SCOnlineStatus status) {
			
		}

		@Override
		public void onC2CallCallStatusChanged(String interlocutor,
				SCCallStatus status) {
			
		}

		@Override
		public void onC2CallIncomingCall(String interlocutor,
				SCCallStatus status, boolean video) {
			
		}

		@Override
		public void onGroupCallEvent(SCGroupCall event) {
			
		}

		@Override
		public void onPresenceUpdate(Map<String, SCOnlineStatus> list) {
			
		}

		@Override
		public void onC2CallError(ErrorEvent error) {
			
		}

		@Override
		public void onUpdateFriends(List<SCFriendData> result) {
			
		}

		@Override
		public void onGroupCallStarted(String action, SCEventSource source) {
			
		}

		@Override
		public void onGroupCallTerminated(String action, SCEventSource source) {
			
		}

	
	
}
