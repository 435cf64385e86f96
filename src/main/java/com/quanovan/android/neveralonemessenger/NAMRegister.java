/*
 * Registration screen. The user picks a country from a spinner, which fills the dial prefix into
 * the code field, and enters a phone number. Sending builds a NAMUser from the number and device
 * details and passes it to NAMRegisterService. An error value of 0 in the JSON reply stores step 1
 * and the user in preferences, then opens NAMCode with request 12344. A "CODE" result from NAMCode
 * is passed on as this activity's result. At start, a stored non-zero step skips straight to
 * NAMCode.
 */
package com.quanovan.android.neveralonemessenger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.quanovan.android.neveralonemessenger.country.NAMCountries;
import com.quanovan.android.neveralonemessenger.country.NAMCountry;
import com.quanovan.android.neveralonemessenger.register.NAMIRegisterResult;
import com.quanovan.android.neveralonemessenger.register.NAMRegisterService;
import com.quanovan.android.neveralonemessenger.user.NAMUser;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class NAMRegister extends Activity implements View.OnClickListener,NAMIRegisterResult {

	protected NAMCountries m_Countries = null;

	/**
	 * Sorted copy of the country names that backs the spinner, so spinner positions index into
	 * this list.
	 */
	protected ArrayList<String> m_asCountryNames = null;

	protected EditText m_CodeEdit = null;

	protected EditText m_NumberEdit = null;
	
	protected NAMRegisterService m_Service = null;

	protected NAMPreferences m_Preferences = null;

	protected NAMUser m_User = null;

	protected Button m_Next = null;

	/**
	 * Last selected spinner position: first taken from the SIM country, then updated by the
	 * selection listener.
	 */
	protected int nPos = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setTitle(getString(R.string.app_register_name));	
		getActionBar().setIcon(getResources().getDrawable(R.drawable.ic_launcher));
		setContentView(R.layout.activity_register);
		m_Service = new NAMRegisterService(this);		
		m_Next = (Button) findViewById(R.id.register_button);
		m_Next.setOnClickListener(this);

		m_Preferences = new NAMPreferences();
		SharedPreferences prefs_data = getSharedPreferences("nampref",
				Context.MODE_PRIVATE);
		m_Preferences.readSettings(prefs_data);
		
		m_CodeEdit = (EditText) findViewById(R.id.codeEditText);
		m_NumberEdit = ((EditText) findViewById(R.id.numberEditText));
		
		
		m_NumberEdit.setHint(getString(R.string.app_register_name));
		// The keyboard send action does the same as the register button. Returning false leaves
		// the event unconsumed.
		m_NumberEdit.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					if (m_NumberEdit.getText().length() != 0) {					
						loadUserData();
						callRegisterService();
					}
					else {
						Toast.makeText(getApplicationContext(), 
								"Insert a number!", Toast.LENGTH_SHORT).show();
					}
				}
				return false;
			}
		});
		
		m_Countries = new NAMCountries(this);
        init();
        
        // ISO code of the SIM's country. Null or empty falls back to "us".
        String isouser = getUserCountry();
        
        NAMCountry country;
        
        if (isouser != null && !isouser.isEmpty()) {
        	NAMBuild.NAMLog(isouser);
        	country = m_Countries.getCountryByIso(isouser);
        }
        else
        {
        	isouser = "us";
        	country = m_Countries.getCountryByIso(isouser);
        }
        
        // country stays null when the ISO code has no match, which leaves the spinner at position
        // 0.
        if(country != null)
        	NAMBuild.NAMLog(country.m_sCountryIso);
        
        
        //load country names only
        m_asCountryNames = m_Countries.getCountryNamesArray();
        
        //load the array and sort
        m_asCountryNames = (ArrayList<String>)m_asCountryNames.clone();        
        Collections.sort(m_asCountryNames);

        //populate the spinner
        Spinner spinnerCategory = (Spinner)findViewById(R.id.countries_spinner);
        
        //array adapder wrapping the categories list
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, m_asCountryNames);
 
        //drop down style
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
 
        //attach adapter to spinner
        spinnerCategory.setAdapter(spinnerAdapter);

        
        
        // A name missing from the list gives -1, which resets to 0, the first name in sorted
        // order.
        nPos = 0;
        if (country != null) {
        	nPos = getSpinnerPositionFromName(country.m_sCountryName);
        	if (nPos != -1) {
        		spinnerCategory.setSelection(nPos);
        	}
        	else {
        		nPos = 0;
        	}
        }     
        
        //spinner item selection listener
        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

               @Override
               public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            	   nPos = pos; //store last position
                   updateFromName(m_asCountryNames.get(pos));
               }
 
               @Override
               public void onNothingSelected(AdapterView<?> arg0) {
 
               }
        });
 
        
        // Fills the prefix for the starting position directly, without waiting for a selection
        // event.
        updateFromName((String)spinnerCategory.getItemAtPosition(nPos));

       
      
    
		// Any stored step other than 0 (1 or 2) opens the code screen right away.
		if (m_Preferences.getRegistrationSteps()!=0) {
			
			needsCode();
		}
		

		
	
		
	}
	

	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    // Check which request we're responding to
	    if (requestCode == 12344) {
	        // Make sure the request was successful
	        if (resultCode == RESULT_OK) {
	        	// Only the data "CODE", compared case-insensitively, means the code was verified.
	        	// Any other OK result clears the number for a new attempt, and a cancel closes
	        	// this screen too.
	        	if (data.getData().toString().equalsIgnoreCase("CODE")) {
	        		returnToMainActivity();
	        	}
	        	else {
	        		m_NumberEdit.setText("");
	        	}

	        }
	        else if (resultCode == RESULT_CANCELED) {
	        	finish();
	        }
	    }
	}	
	
	
	/**
	 * The request code 12344 must match the check in onActivityResult.
	 */
	private void needsCode() {
		Intent intent = new Intent(this, NAMCode.class);
		startActivityForResult(intent, 12344);		
	}
	
	/**
	 * Requires every spinner name to resolve through getCountryByName, because the result is used
	 * without a check.
	 */
	private void updateFromName(String i_sName) {
		NAMCountry tmpcountry = m_Countries.getCountryByName(i_sName);
		this.m_CodeEdit.setText(tmpcountry.m_sCountryPrefix);
	}
	
	
	/**
	 * Case-insensitive linear search that returns the first matching index, or -1 when no name
	 * matches.
	 */
	private int getSpinnerPositionFromName(String i_sName) {
		int nReturn = -1;
		for (int i = 0; i < m_asCountryNames.size(); i++) {
			if (m_asCountryNames.get(i).equalsIgnoreCase(i_sName)) {
				nReturn = i;
				break;
			}
		}
		return nReturn;
	}

	/**
	 * Get user's country
	 * 
	 */
	private String getUserCountry() {
		TelephonyManager mgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		return mgr.getSimCountryIso();
		}
	
	/**
	 * Get device's unique id
	 * 
	 */
	private String getUserUID() {
		TelephonyManager mgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		return mgr.getDeviceId();
		}

	/**
	 * Loads the country list
	 * 
	 */
	private void init() {
		m_Countries.loadCountries();
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.register_button) {
			if(m_NumberEdit.getText().length() != 0) {
				loadUserData();
				callRegisterService();		
			}
			else {
				Toast.makeText(getApplicationContext(), "Insert a number!", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Uses the same "CODE" data convention that NAMCode uses to report back to this activity.
	 */
	private void returnToMainActivity() {
		Intent data = new Intent();
		String text = "CODE";
		data.setData(Uri.parse(text));
		setResult(RESULT_OK, data);
		finish();
	}
	
	/**
	 * Joins prefix and number with a dash, so a code field of "39" and a number of "123456" give
	 * "39-123456". The device id comes from TelephonyManager.
	 */
	private void loadUserData() {
		
		m_User = new NAMUser();
		String num = m_CodeEdit.getText().toString();
		num+="-";
		num+= m_NumberEdit.getText().toString();
				
		m_User.m_sNumber = num;
		
		m_User.m_sModel = android.os.Build.MODEL;
		m_User.m_sBrand = android.os.Build.BRAND;
        
		String myVersion = android.os.Build.VERSION.RELEASE;
		m_User.m_sOS = "Android " + myVersion;
		m_User.m_sUID = getUserUID();
	}
	
	private void callRegisterService() {
		m_Service.registerTest(m_User, this);
	}

	/**
	 * Only an integer "error" equal to 0 counts as success. A missing or non-integer "error" gives
	 * "Generic Error", and any other value uses the reply's message.
	 */
	@Override
	public void onResult(JSONObject Result) {
		String sErrorMsg;
		boolean bError = true;
		if (!Result.isNull( "errorException") ) {
		    try {
				String error = Result.getString("errorException");
			} catch (JSONException e) {
			}
		}
		
		if (Result.isNull( "error") ) {		  
		    sErrorMsg = "Generic Error";
		} else {
			try {
				int err = Result.getInt("error");
				if (err == 0) {
					bError = false;
					sErrorMsg = "Signup Successul!";							
				}
				else {
					sErrorMsg = getServiceError(Result);
				}
			} catch (JSONException e) {
				sErrorMsg = "Generic Error";
			}
		}
		
		// Progress is stored before NAMCode starts, so a later onCreate sees step 1 and reopens
		// the code screen.
		if (bError == false) {
			Toast.makeText(getApplicationContext(), sErrorMsg, Toast.LENGTH_SHORT).show();
			prepareForCode();
			needsCode();
		}
		else {
			Toast.makeText(getApplicationContext(), sErrorMsg, Toast.LENGTH_SHORT).show();
			NAMBuild.NAMLog(sErrorMsg);
		}
				
		
		NAMBuild.NAMLog(Result.toString());
		
	}
	
	/**
	 * Falls back to "Generic Error" when "message" is absent, null or unreadable.
	 */
	private String getServiceError(JSONObject i_Result) {
		String tmp = new String("Generic Error");
		if (!i_Result.isNull( "message") ) {		  
			try {
				tmp = i_Result.getString("message");
			} catch (JSONException e) {
			    
			}
		}
		return tmp;
	}
	
	
	
	@Override
	public void onResultError() {
		Toast.makeText(getApplicationContext(), 
				"Temporary Error", Toast.LENGTH_SHORT).show();					
		NAMBuild.NAMLog("error");
		
	}



	/**
	 * setNumberOk commits register=1. fromUser then copies the user and rewrites all keys, keeping
	 * register at 1 because the step is not copied.
	 */
	private void prepareForCode() {
		SharedPreferences prefs_data = getSharedPreferences("nampref",
															Context.MODE_PRIVATE);		
		// Saving shared prefs.
		m_Preferences.setNumberOk(prefs_data);
		m_Preferences.fromUser(m_User, prefs_data);
		
	}
	
}
