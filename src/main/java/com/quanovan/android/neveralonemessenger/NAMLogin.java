/*
 * Collects a user name and password, saves them to the private "nampref" preferences through
 * NAMPreferences, and closes with an OK result. If either field is empty the screen stays open and
 * shows a toast. Settings are loaded in onCreate, so the NAMPreferences object holds the current
 * values before onClick replaces the pair.
 */
package com.quanovan.android.neveralonemessenger;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Login form opened by NAMStartUp: stores the C2Call user name and password it is given and
 * returns RESULT_OK, after which NAMStartUp reloads them and logs in. Back returns RESULT_CANCELED.
 */
public class NAMLogin extends Activity implements View.OnClickListener {

	protected NAMPreferences m_Preferences = null;

	EditText m_UserEdit = null;

	EditText m_PassEdit = null;

	protected Button m_Login = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		SharedPreferences prefs_data = getSharedPreferences("nampref",
				Context.MODE_PRIVATE);
		m_Preferences = new NAMPreferences();
		m_Preferences.readSettings(prefs_data);

		m_UserEdit = (EditText) findViewById(R.id.unameEditText);
		m_PassEdit = (EditText) findViewById(R.id.upassEditText);

		m_Login = (Button) findViewById(R.id.log_log_button);
		m_Login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.log_log_button) {
			// Both fields must be non-empty; whitespace counts as input, so a single space in each
			// passes this check and is stored.
			if (m_UserEdit.getText().length() != 0 && m_PassEdit.getText().length() != 0) {
				// This is the same preferences file NAMMain reads, so the pair stored here is what
				// the next screen loads.
				SharedPreferences prefs_data = getSharedPreferences("nampref",
						Context.MODE_PRIVATE);
				m_Preferences.setUserNameAndPass(prefs_data,
						m_UserEdit.getText().toString(), m_PassEdit.getText().toString());
				// The OK result only signals that new credentials are stored; no data Intent is
				// returned.
				setResult(RESULT_OK);
				finish();
			}
			else {
				Toast.makeText(getApplicationContext(), "Insert user name and password!", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
