/*
 * Activity for the code step. onCreate restores the stored number as a user, onClick sends the
 * entered code to NAMRegisterService with this activity as the callback, and onResult or
 * onResultError handles the backend's answer. Progress is kept in the "nampref" preferences
 * through NAMPreferences, and returnToRegister reports the outcome to the calling activity as the
 * result's data URI.
 */
package com.quanovan.android.neveralonemessenger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quanovan.android.neveralonemessenger.register.NAMIRegisterResult;
import com.quanovan.android.neveralonemessenger.register.NAMRegisterService;
import com.quanovan.android.neveralonemessenger.user.NAMUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Code entry after NAMRegister: sends the code received for the stored number to the backend and,
 * once accepted, stores the C2Call account the backend answers with and returns "CODE".
 * "Wrong number" returns "NUMBER", so NAMRegister clears the number; back returns RESULT_CANCELED.
 */
public class NAMCode extends Activity implements View.OnClickListener, NAMIRegisterResult {

	protected NAMRegisterService m_Service = null;

	protected NAMPreferences m_Preferences = null;

	protected NAMUser m_User = null;

	protected EditText m_CodeEdit = null;

	protected Button m_Confirm = null;

	protected Button m_Back = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code);

		m_Service = new NAMRegisterService(this);

		m_Preferences = new NAMPreferences();
		SharedPreferences prefs_data = getSharedPreferences("nampref",
				Context.MODE_PRIVATE);
		m_Preferences.readSettings(prefs_data);
		// The number saved by NAMRegister.prepareForCode is the one the code belongs to.
		m_User = m_Preferences.toUser();

		m_CodeEdit = (EditText) findViewById(R.id.confirmEditText);

		m_Confirm = (Button) findViewById(R.id.confirm_button);
		m_Confirm.setOnClickListener(this);

		m_Back = (Button) findViewById(R.id.confirm_back);
		m_Back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirm_button) {
			if (m_CodeEdit.getText().length() != 0) {
				// Only a non-empty code is sent; the answer comes back through onResult or
				// onResultError.
				m_Service.verifyUser(m_User, m_CodeEdit.getText().toString(), this);
			}
			else {
				Toast.makeText(getApplicationContext(), "Insert code!", Toast.LENGTH_SHORT).show();
			}
		}
		else if (v.getId() == R.id.confirm_back) {
			// Wrong number: back to step 0, NAMRegister then asks for the number again.
			SharedPreferences prefs_data = getSharedPreferences("nampref",
					Context.MODE_PRIVATE);
			m_Preferences.setNumberWrong(prefs_data);
			returnToRegister("NUMBER");
		}
	}

	private void returnToRegister(String i_sText) {
		Intent data = new Intent();
		// The word becomes the result's data URI, "CODE" or "NUMBER", which the caller reads back
		// through getData().
		data.setData(Uri.parse(i_sText));
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Same envelope as the register answer: "error" 0 is success, and then "user" and "pass" hold
	 * the C2Call account; anything else shows the backend's message and keeps the screen open.
	 */
	@Override
	public void onResult(JSONObject Result) {
		String sErrorMsg;
		boolean bError = true;

		// A missing or null "error" key counts as failure.
		if (Result.isNull("error")) {
			sErrorMsg = "Generic Error";
		} else {
			try {
				// getInt throws when "error" holds no number, which lands in the Generic Error
				// branch.
				int err = Result.getInt("error");
				if (err == 0) {
					// If "user" or "pass" is missing, getString throws before any call, so neither
					// the account nor the code step is saved and the toast reads "Generic Error".
					SharedPreferences prefs_data = getSharedPreferences("nampref",
							Context.MODE_PRIVATE);
					// The account comes first, so step 2 is never stored without it.
					m_Preferences.setUserNameAndPass(prefs_data,
							Result.getString("user"), Result.getString("pass"));
					m_Preferences.setCodeOk(prefs_data);
					bError = false;
					sErrorMsg = "Code accepted!";
				}
				else {
					sErrorMsg = getServiceError(Result);
				}
			} catch (JSONException e) {
				sErrorMsg = "Generic Error";
			}
		}

		// Shown for success and failure alike; after a failure the screen stays open for another
		// try.
		Toast.makeText(getApplicationContext(), sErrorMsg, Toast.LENGTH_SHORT).show();
		NAMBuild.NAMLog(Result.toString());

		if (bError == false) {
			returnToRegister("CODE");
		}
	}

	/**
	 * Uses the server's "message" when present, otherwise "Generic Error".
	 */
	private String getServiceError(JSONObject i_Result) {
		// For example {"error":3,"message":"Invalid code"} shows "Invalid code"; without a message
		// the generic text stays.
		String tmp = "Generic Error";
		if (!i_Result.isNull("message")) {
			try {
				tmp = i_Result.getString("message");
			} catch (JSONException e) {
			}
		}
		return tmp;
	}

	@Override
	public void onResultError() {
		// Only a toast; the screen stays open and the code can be sent again.
		Toast.makeText(getApplicationContext(),
				"Temporary Error", Toast.LENGTH_SHORT).show();
		NAMBuild.NAMLog("error");
	}

}
