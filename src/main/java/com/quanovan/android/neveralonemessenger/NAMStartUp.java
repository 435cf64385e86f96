/*
 * Startup screen that decides, from stored settings, whether to open the registration form,
 * register the account with the call service, or log in and then open the main screen. onCreate
 * clears a first-launch flag, loads the "nampref" settings and builds m_User. If the service is
 * not yet connected and the account is unregistered, registration waits for a connection listener;
 * otherwise it starts at once. onActivityResult sends returns from the registration (12345), login
 * (12344) and main (12342) screens back into register or login, or closes this activity. Services
 * run only between onResume and onPause, and onDestroy removes the listeners that onCreate added.
 */
package com.quanovan.android.neveralonemessenger;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.belmevia.sdk.pub.c2callclient.events.ErrorEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCCallStatus;
import com.belmevia.sdk.pub.common.SCGroupCall;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.core.IServiceListener;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.quanovan.android.neveralonemessenger.user.NAMUser;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class NAMStartUp extends Activity implements View.OnClickListener, NAMEventMediator.IEventListener {
	
	/**
	 * Facade fetched once when the class loads; the event listener and login go through it, while
	 * the other calls fetch it again with instance().
	 */
	private static SCCoreFacade __facade= SCCoreFacade.instance();
	private IServiceListener _serviceListener;
	
	protected boolean m_bFirstTime = false;
	NAMUser m_User = null;
	protected NAMPreferences m_Preferences = null;
	private final Handler _handler = new Handler();
	private final NAMEventMediator _c2callEventListener = new NAMEventMediator(this);
	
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
		setContentView(R.layout.activity_startup);
		
		m_Preferences = new NAMPreferences();
		SharedPreferences prefs = getSharedPreferences("general", MODE_PRIVATE); 		
		// Defaults to true when the key is missing, so a fresh install counts as the first launch.
		m_bFirstTime = prefs.getBoolean("firsttime", true);
		SharedPreferences prefs_data = getSharedPreferences("nampref", MODE_PRIVATE); 	
		
		// The flag is saved as false before the defaults are written, so the next launch reads the
		// saved settings instead of resetting them.
		if (m_bFirstTime)
		{
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("firsttime",false);
			edit.apply();
			
			m_Preferences.firstTimeSetter(prefs_data);
		}
		else
			m_Preferences.readSettings(prefs_data);

		Log.e( "CONNECTEDA", "AAA" );
		// Any step other than 2, for example 0 or 1, means registration is unfinished and opens
		// the registration form.
		if (m_Preferences.getRegistrationSteps() != 2)
			noCodeEntered();
		else
		{
			m_User = m_Preferences.toUser();
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			// Added before register or login starts, so events raised during them reach this
			// activity; onDestroy removes it.
			__facade.addEventListener(_c2callEventListener);
			if (SCCoreFacade.instance().isConnectedToService() ) {
				Log.e("CONNECTEDA", "A");
				//register
				if (!m_User.m_bIsRegistered)
					onRegister();
				//login
				else
					onLoginClicked();
			}
			else
			{
				// A registered user logs in without waiting for the connection; only an
				// unregistered user waits for onConnected.
				if (m_User.m_bIsRegistered)
					//login
					onLoginClicked();
				else {
					// Kept in a field so onDestroy can remove it; it stays null on every other
					// path.
					_serviceListener = new IServiceListener() {
						@Override
						public void onDisconnected() {
							Log.e("DISCONNECTED", "DIS");
						}
						@Override
						public void onConnected() {
							Log.e("CONNECTEDB", "B");
							//register
							if (!m_User.m_bIsRegistered)
							{
								onRegister();
							}
							//login	
							else
							{
								onLoginClicked();							  
							}
						}
					};
					Log.e( "CONNECTEDA2", "A2" );
					SCCoreFacade.instance().addServiceConnectionListener(_serviceListener);
				}
			}
		}
	}
	
	private boolean isConnected() {
		return SCCoreFacade.instance().isConnectedToService() && SCCoreFacade.instance().isSessionValid();
	}
	
	@Override
	public void onClick(View v) {
	   
	}
	
	private void noCodeEntered()
	{
		// Its result comes back in onActivityResult under request code 12345.
		Intent intent = new Intent(this, NAMRegister.class);
		startActivityForResult(intent, 12345);
	}
	
	public void onRegister() {
				new AsyncTask<Void, Void, Integer>() {
					protected void onPreExecute()
					{
					}
					
					@Override
					protected Integer doInBackground(Void... params) {
						
						// Stays null if registration throws, which onPostExecute treats as a
						// failure.
						Integer ret = null;
						try{
							SCRegistrationData data = new SCRegistrationData();
							data.setFirstName(" ");
							data.setLastName(" ");
							data.setPassword(m_User.m_sPassword);
							data.setEmail(m_User.m_sUserName);
							// Registers with the stored password and the user name as the email; 0
							// means success and any other code is an error.
							ret = SCCoreFacade.instance().registerNewUser(data);
							// check if everything was ok
							if(ret != 0) {
								onC2CallError(new ErrorEvent("registration error: " + ret));
							}
							
						}catch(Exception e){ e.printStackTrace(); }
						return ret;
					}
					
					protected void onPostExecute(Integer result) {
						// Only a result of 0 counts. The stored settings are updated through
						// setRegisteredC2C before the login starts.
						if(result != null && result.intValue() == 0)
						{
							SharedPreferences prefs_data = getSharedPreferences("nampref", MODE_PRIVATE); 	
							m_Preferences.setRegisteredC2C(prefs_data);
							//and finally perform a login
							onLoginClicked();

						}
						else
						{
							Toast.makeText(getApplicationContext(), "Registration error!",
									Toast.LENGTH_SHORT).show();
							// Any failure, including an exception, closes the startup screen.
							finish();
						}
					};
				}.execute();
	}
	
	/*---------------------
	 * onLoginClicked
	 * 
	 * Logs in asynchronously and starts the main activity on success.
	 *---------------------*/
	public void onLoginClicked(){
		// no stored account: the login form stores one, and 12344 comes back here
		if (m_User.m_sUserName.isEmpty() || m_User.m_sPassword.isEmpty()) { mustLogin(); return; }
		//async login
		
			new AsyncTask<Void, Void, Integer>() {
	
				@Override
				protected void onPreExecute() {
				}
	
				@Override
				protected Integer doInBackground(Void... params) {
					Integer ret = null;
					try {
						// Blocking login, run on the background thread.
						ret = __facade.login(m_User.m_sUserName, m_User.m_sPassword);
						Log.e("LOGIN" , Integer.toString(ret));
						// check if everything was ok
						if(ret != 0) {
							onC2CallError(new ErrorEvent("login error: " + ret));
						}
						else
						{
							// Called from the background thread right after a successful login, so
							// the main screen opens before onPostExecute runs.
							startMain();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						ret = null;
					}
					return ret;
				}
	
				protected void onPostExecute(Integer result) { 
					// A null result (exception) or a non-zero code shows a toast and finishes. On
					// success this activity stays open under the main screen.
					if(result == null || result != 0)
					{
						Toast.makeText(getApplicationContext(), "Login error!",
								Toast.LENGTH_SHORT).show();
						finish();
					}
				};
	
			}.execute();
		
	}
	
	private void mustLogin()
	{
		Intent intent = new Intent(this, NAMLogin.class);
		startActivityForResult(intent, 12344);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The registration form returned OK. Settings are reloaded so that m_User holds the
		// account it saved, and then registration runs.
		if (requestCode == 12345 && resultCode == RESULT_OK)//Registration activity
		{
			String platform = data.getData().toString();
			
			reloadPrefs();
			onRegister();
		}	
		else if (requestCode == 12345 && resultCode == RESULT_CANCELED)
		{
			finish();
		}
		else if (requestCode == 12344 && resultCode == RESULT_CANCELED)
		{
			finish();
		}
		else if (requestCode == 12344 && resultCode == RESULT_OK)
		{
			// The login form stored an account; it is reloaded and the login is tried again.
			reloadPrefs();
			onLoginClicked();
		}
		else if (requestCode == 12343 && resultCode == RESULT_CANCELED)
		{
			finish();
		}
		else if (requestCode == 12342)//coming from main activity
			finish();
	}

	private void startMain()
	{
		Intent intent = new Intent(this, NAMMain.class);
		// Request code 12342 lets onActivityResult finish this activity once the main screen
		// returns.
		startActivityForResult(intent, 12342);
	}
	
	private void reloadPrefs()
	{
		// Re-reads the settings and rebuilds m_User, so the next register or login uses the latest
		// stored account.
		SharedPreferences prefs_data = getSharedPreferences("nampref", MODE_PRIVATE); 	
		m_Preferences.readSettings(prefs_data);
		m_User = m_Preferences.toUser();
	}
	
	
	@Override
	public void onC2CallNewRelations(Set<String> relations) {
		
	}

	@Override
	public void onC2CallOnlineStatusChanged(SCOnlineStatus status) {
		
	}

	@Override
	public void onC2CallCallStatusChanged(String sPeer, SCCallStatus status) {
		
	}

	@Override
	public void onC2CallIncomingCall(String sPeer, SCCallStatus status,
			boolean hasvideo) {
		
	}

	@Override
	public void onGroupCallEvent(SCGroupCall groupcall) {
		
	}

	@Override
	public void onPresenceUpdate(Map<String, SCOnlineStatus> data) {
		
	}

	@Override
	public void onC2CallError(ErrorEvent errorEvent) {
		
	}
	@Override
	public void onUpdateFriends(List<SCFriendData> friends) {
		
	}
	@Override
	public void onGroupCallStarted(final String groupid, final SCEventSource source) {
		
	}
	@Override
	public void onGroupCallTerminated(final String groupid, final SCEventSource source) {
		
	}
	
	@Override
	protected void onDestroy() {
		// Only the unregistered, not-yet-connected path in onCreate sets this listener.
		if(_serviceListener != null) 
		{
			SCCoreFacade.instance().removeServiceConnectionListener(_serviceListener);
		}
		SCCoreFacade.instance().removeEventListener(_c2callEventListener);
		super.onDestroy();
	}
}
