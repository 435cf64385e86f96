/*
 * Drives a login screen by wiring listeners onto the views its holder supplies and then filling
 * the fields from remembered preferences. The login button starts disabled, and two flags shared
 * by the text watchers enable it only while both fields hold text. A click sends the entered
 * credentials and the checkbox state to an asynchronous login; on result 0 the main screen opens
 * and a finish event is fired.
 */
package com.belmevia.sdk.pub.gui.login.controller;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.login.LoginManager2;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.prefs.GlobalPrefs;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCFinishEvent;

public class SCLoginController extends SCBaseController<ILoginViewHolder> implements ILoginController  {

	/**
	 * Written by the username and password watchers respectively; each watcher enables the login
	 * button only when both flags are true.
	 */
	private boolean _nameHasValue;
	private boolean _passwordHasValue;
	
	public SCLoginController(View root, SCViewDescription description) {
		super(root, description);
	}

	@Override
	public void onButtonLoginClick(View view) {
		// The remember flag is read from the holder at click time, so a checkbox toggle made after
		// binding counts.
		LoginManager2.getInstance().loginAsync(getContext(), getUsernameForLogin(), getPasswordForLogin(), getViewHolder().isRememberPasswordEnabled(), null, new LoginManager2.ResultListener() {
			@Override
			public void onResult(int result) {
				switch(result) {
				// 0: login succeeded
				case 0:
					// The main screen is opened before the finish event is fired; any other result
					// falls through the switch with no action.
					onStartMainActivity();
					fireEvent(new SCFinishEvent());					
					break;
				}
			}
		});
	}
	
	public String getUsernameForLogin() {
		return getViewHolder().getUsername();
	}
	
	public String getPasswordForLogin() {
		return getViewHolder().getPassword();
	}

	@Override
	public void onButtonForgotPasswordClick(View itemButtonForgotPassword) {
		C2CallSdk.startControl().openForgotPassword(getContext(), itemButtonForgotPassword, R.layout.sc_forgot_password, StartType.Auto);		
	}
	
	@Override
	public boolean onPasswordEditAction(TextView v, int actionId, KeyEvent event) {
		// Returning false leaves the editor action unconsumed, so the keyboard's default handling
		// applies; subclasses can override this.
		return false;
	}

	@Override
	public boolean onUsernameEditAction(TextView v, int actionId, KeyEvent event) {
		return false;
	}

	@Override
	protected ILoginViewHolder onCreateViewHolder(View root,
			SCViewDescription description) {
		return new SCLoginViewHolder(root, description);
	}

	@Override
	protected void onBindViewHolder(final ILoginViewHolder holder) {
		// Order matters: the button is disabled before the watchers are attached and before
		// remembered text is set, so filling remembered values fires the watchers and can
		// re-enable it.
		onBindItemForgotPassword(holder);
		onBindItemLoginButton(holder);
		onBindItemUsername(holder);
		onBindItemPassword(holder);
		loadRemberedData(holder);
		
	}

	/**
	 * Returns true only when the stored remember flag is set, after both fields receive the stored
	 * values (possibly null) and the checkbox is checked; an exception is caught and yields false.
	 */
	private boolean loadRemberedData(final ILoginViewHolder viewHolder) {
		try {
			final String  username = GlobalPrefs.getInstance().getString("sc_login_email", null);
			final String password = GlobalPrefs.getInstance().getString("sc_login_password", null);
			final boolean savePass = GlobalPrefs.getInstance().getBoolean("sc_login_remember", false);
			
			Ln.d("fc_tmp", "DefaultLoginMediator.loadRememberedData() - %s / %b", username, savePass);

			// Without the remember flag nothing is filled in, even if a username was stored.
			if(!savePass) {
				return false;
			}
			
			if(viewHolder.getItemEditUsername() != null) {
				((EditText)viewHolder.getItemEditUsername()).setText(username);						
			}
			if(viewHolder.getItemEditPassword() != null) {
				((EditText)viewHolder.getItemEditPassword()).setText(password);
			}
			viewHolder.setRememberPassword(savePass);						
			return true;
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return false;
		
	}

	protected void onBindItemPassword(final ILoginViewHolder viewHolder) {
		EditText editPass = (EditText)viewHolder.getItemEditPassword();
		if(editPass != null) {
			editPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					return onPasswordEditAction(v, actionId, event);
				}
			});
			editPass.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Example: with the username already non-empty, typing one password character
					// sets this flag true and enables the button; deleting it disables the button
					// again.
					_passwordHasValue = !StringUtils.isEmpty(s.toString());
					View buttonLogin = viewHolder.getItemButtonLogin();
					if(buttonLogin != null) {
						if(_nameHasValue && _passwordHasValue)
							buttonLogin.setEnabled(true);
						else 
							buttonLogin.setEnabled(false);
					}
					
				}
			});
		}
	}

	protected void onBindItemUsername(final ILoginViewHolder viewHolder) {
		EditText editUserName = (EditText)viewHolder.getItemEditUsername();
		if(editUserName != null) {
			if(editUserName != null) {
				editUserName.setSelectAllOnFocus(true);
				// The username gets an email-address keyboard variation, matching the
				// sc_login_email key it is remembered under.
				editUserName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS); 
				editUserName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						return onUsernameEditAction(v, actionId, event);
					}
				});
				editUserName.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						// Both watchers recompute the same enable rule from the two shared flags,
						// so whichever field changed last settles the button state.
						_nameHasValue = !StringUtils.isEmpty(s.toString());
						View buttonLogin = viewHolder.getItemButtonLogin();
						if(buttonLogin != null) {
							if(_nameHasValue && _passwordHasValue)
								buttonLogin.setEnabled(true);
							else 
								buttonLogin.setEnabled(false);
						}
						
					}
				});
			}
		}
		
	}

	protected void onBindItemLoginButton(final ILoginViewHolder viewHolder) {
		View button = viewHolder.getItemButtonLogin();
		if(button != null) {
			button.setEnabled(false);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onButtonLoginClick(v);
				}
			});
		}
		
	}

	protected void onBindItemForgotPassword(final ILoginViewHolder viewHolder) {
		View button = viewHolder.getItemButtonForgotPassword();
		if(button != null) {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onButtonForgotPasswordClick(v);
				}
			});
		}
	}	

	@Override
	public void onStartMainActivity() {
		// Overriding this changes where a successful login leads, since the result listener calls
		// it on result 0.
		C2CallSdk.instance().getStartControl().openMain(getContext());
	}
	


}
