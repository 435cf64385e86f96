/*
 * Asks the user for a code and sends it to NAMProfileService for verification, which reports back
 * through onResult or onResultError. A reply of "1" finishes the activity with RESULT_OK and the
 * code as intent data. Other replies and errors only show a toast and keep the screen open.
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

import com.quanovan.android.neveralonemessenger.profile.NAMIProfileResult;
import com.quanovan.android.neveralonemessenger.profile.NAMProfileService;

public class NAMProfileCode extends Activity 
							implements View.OnClickListener, NAMIProfileResult {

	protected NAMPreferences 		m_Preferences = null;
		
	EditText						m_NAMCodeEdit = null;
	
	protected Button 				m_Ok = null;
	
	NAMProfileService				m_ProfileService = null;

	/**
	 * Keeps the submitted text, so onResult returns exactly the code that was checked even if the
	 * field is edited while the request is pending.
	 */
	String							m_sCode = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_namprofile);
		SharedPreferences prefs_data = getSharedPreferences("nampref",
				Context.MODE_PRIVATE);
		m_Preferences = new NAMPreferences();
		m_Preferences.readSettings(prefs_data);
		
		m_ProfileService = new NAMProfileService(this);
		
		m_NAMCodeEdit = (EditText)findViewById(R.id.nampcodeEditText);
		m_NAMCodeEdit.setHint("Enter NAM code");
		
		m_Ok = (Button) findViewById(R.id.nampcode_button);
		m_Ok.setOnClickListener(this);

		
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.nampcode_button) {
			// An empty field shows a toast and makes no service call.
			if (m_NAMCodeEdit.getText().length() != 0) {
				m_sCode = m_NAMCodeEdit.getText().toString();
				m_ProfileService.verifyProfileCode(m_NAMCodeEdit.getText().toString(), this);
			}
			else {
				Toast.makeText(getApplicationContext(), "Insert code!", Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	/**
	 * The code travels back as the Intent data URI, parsed from the raw text, and the caller reads
	 * it with getData.
	 */
	private void returnOK(String i_sCode) {
		Intent data = new Intent();
		String text = i_sCode;
		data.setData(Uri.parse(text));
		setResult(RESULT_OK, data);
		finish();	
	}
	
	@Override
	public void onResult(String Result) {
		// Only the exact string "1" counts as success. Any other reply, such as "0", shows "Wrong
		// code!" and leaves the activity open.
		if (Result.contentEquals("1")) {
			returnOK(m_sCode);
		}
		else {
			Toast.makeText(getApplicationContext(), "Wrong code!", Toast.LENGTH_SHORT).show();
		}
		
		
	}

	@Override
	public void onResultError() {
		Toast.makeText(getApplicationContext(), "Error!", Toast.LENGTH_SHORT).show();
		
	}

}
