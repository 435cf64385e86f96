/*
 * Runs a dial pad screen. It binds listeners to the widgets in the view holder and passes every
 * edit of the number field to an SCPhoneNumberInputHandler, which produces the E.164 number. Each
 * edit cancels the pending price lookup, and once the number has two or more characters it starts
 * a new background AsyncTask whose result fills the price text. A credit listener is registered in
 * onCreate and removed in onDestroy, and it posts each credit update to the controller's handler.
 * The input handler exists only after onBindViewHolder, so any method that uses it without a null
 * check depends on binding having run first.
 */
package com.belmevia.sdk.pub.gui.dialpad.controller;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.call.CallPane;
import com.belmevia.sdk.lib.phone.PhoneNumberConverter;
import com.belmevia.sdk.lib.phone.PhoneNumberFormatter;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.lib.util.ContactExtra;
import com.belmevia.sdk.lib.util.IntentUtils;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.activities.SCNewMessageActivity;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCCurrency;
import com.belmevia.sdk.pub.common.SCPhoneNumberLocation;
import com.belmevia.sdk.pub.data.IDataChangedListener;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.common.SCPhoneNumberInputHandler;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.dialog.SCDialogDialAssist;
import com.belmevia.sdk.thirdparty.analytics.AnalyticsEvent;
import com.belmevia.sdk.thirdparty.analytics.FlurryFacade;

public class SCDialpadController extends SCBaseController<IDialpadViewHolder> implements IDialpadController {

	// //////////////////////////////////////
	// private data
	// //////////////////////////////////////

	private SCPhoneNumberInputHandler _phoneNumberInputHandler;

	private SCDialogDialAssist _dialogDialAssist;
	/**
	 * Passed to the number formatter when a character is deleted.
	 */
	private SCPhoneNumberLocation _currentLocation;

	/**
	 * Holds the most recent price lookup so the next text change can cancel it.
	 */
	private GetPriceInfoThread _priceInfoThread;
	
	// //////////////////////////////////////
	// ctor
	// //////////////////////////////////////	
	public SCDialpadController(View v, SCViewDescription vd) {
		super(v, vd);
	}

	// //////////////////////////////////////
	// public methods
	// //////////////////////////////////////	

	public SCPhoneNumberInputHandler getPhoneNumberInputHandler() {
		return _phoneNumberInputHandler;
	}

	@Override
	public void onCreate(Activity ctx, SCActivityResultDispatcher dispatcher) {
		super.onCreate(ctx, dispatcher);
		// Matched by the removal in onDestroy, so the listener lives only as long as the
		// controller.
		ServiceAccessor.getRepository().addDataChangedListener(_creditChangeListener);
		// The refresh is requested after the listener is registered, so a resulting credit change
		// can reach it.
		C2CallServiceMediator.getInstance().refreshUserCredit();

	}

	@Override
	public synchronized void onDestroy() {
		ServiceAccessor.getRepository().removeDataChangedListener(_creditChangeListener);
		super.onDestroy();
	}
	// //////////////////////////////////////
	// implements IDialpadController
	// //////////////////////////////////////

	@Override
	public void setNumber(String e164Number) {
		String formatted = PhoneNumberConverter.getDefault().format(e164Number, true);
		setText(getViewHolder().getItemEditNumber(), formatted);		
	}

	@Override
	public void onSmsClick(View v) {
		// A failure while building or starting the message screen is only printed, and the dial
		// pad stays as it is.
		try {
			Intent intent = new Intent(getContext(), SCNewMessageActivity.class);
			intent.putExtra("sc_extra_contact",
					ContactExtra.createFriendData(_phoneNumberInputHandler.getE164Number()));
			getContext().startActivity(intent);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	@Override
	public void onAddSignClick(View v) {
		// The "+" is accepted only while the field is empty, so it can only lead the number.
		if (isAddSignValid() && getViewHolder().getItemEditNumber()!=null)
			getViewHolder().getItemEditNumber().append("+");
	}

	@Override
	public void onDeleteClick(View v) {
		if (getViewHolder().getItemEditNumber() != null) {
			String num = getRawNumber();
			// The guard matters because cutting the last character of an empty string would throw.
			if (num.length() != 0) {
				// The number is reduced to dial characters, its last character is dropped, and the
				// rest is reformatted. For example, if stripping turns "030 12" into "03012", the
				// field is reformatted from "0301".
				String n = PhoneNumberConverter.stripNonDialChars(num);
				n = n.substring(0, n.length() - 1);
				String formattedNumber = PhoneNumberFormatter.getInstance().formatNumber(n, _currentLocation);
				getViewHolder().getItemEditNumber().setText(formattedNumber);
			}
		}
	}

	@Override
	public void onDeleteLongClick(View v) {
		if (getViewHolder().getItemEditNumber() != null) {
			getViewHolder().getItemEditNumber().setText("");
			// After the field is cleared, the input handler is refreshed with true.
			_phoneNumberInputHandler.update(true);
		}
	}

	@Override
	public void onCallClick(View v) {
		Ln.d("fc_tmp", "DefaultDialpadMediator.onCallClick() - %s", _phoneNumberInputHandler.getE164Number());
		// A call is placed only when handleMustBeOnline returns false and the E.164 number is not
		// empty.
		if (!handleMustBeOnline()) {
			if (StringUtils.isEmpty(_phoneNumberInputHandler.getE164Number()) == false) {
				FlurryFacade.logEvent(AnalyticsEvent.CallByDialpad);
				CallPane.getInstance().call(this, _phoneNumberInputHandler.getE164Number(), true, false, false);
			}
		}
	}

	@Override
	public void onExtraButton2Click(View v) {

	}

	@Override
	public void onExtraButton1Click(View v) {
		// The contacts button reaches the contact picker through this handler.
		pickNumber();
	}

	@Override
	public boolean pickNumber() {
		boolean result = false;
		// Asks for any activity that can pick a phone contact. Request code 1 is what
		// onActivityResult matches.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(Phone.CONTENT_TYPE);
		// Nothing is started if no installed activity can resolve the intent, and the method then
		// returns false.
		result = IntentUtils.canResolveIntent(getContext(), intent);
		if (result)
			startActivityForResult(intent, 1);
		return result;
	}

	@Override
	public void onBrowseAreas(View v) {
		Ln.d("fc_tmp", "DefaultDialpadMediator.onBrowseAreas()");
		if (_phoneNumberInputHandler != null) {
			_phoneNumberInputHandler.onNumberInfoClicked();
		}
	}

	@Override
	public void onNumberInfoClick(View v) {
		onBrowseAreas(v);
	}

	@Override
	public void onNumberChanged(Editable e) {
		if (_phoneNumberInputHandler != null) {
			// The handler re-parses the field first, so that getE164Number below reflects the new
			// text.
			_phoneNumberInputHandler.onEditNumberTextChanged(false, null);

			// A cancelled AsyncTask does not run onPostExecute, so a stale price never overwrites
			// a newer one.
			if (_priceInfoThread != null)
				_priceInfoThread.cancel(true);
			int len = _phoneNumberInputHandler.getE164Number().length();
			// Under two characters, the SMS button and the price are hidden. Otherwise the price
			// is shown, and the SMS button appears only past ten characters: "+4930123456" has 11,
			// so SMS is shown.
			if (len < 2) {
				setVisibility(getViewHolder().getItemButtonSMS(), View.INVISIBLE);
				setVisibility(getViewHolder().getItemTextPriceInfo(), View.INVISIBLE);
			} else {
				_priceInfoThread = new GetPriceInfoThread();
				_priceInfoThread.execute();
				setVisibility(getViewHolder().getItemTextPriceInfo(), View.VISIBLE);
				setVisibility(getViewHolder().getItemButtonSMS(), len > 10);
			}
		}
	}

	@Override
	public void onNumberClick(View v, int number) {
		if(_phoneNumberInputHandler != null) {
			// createNumber never returns null; a value outside 0 to 9 becomes None, which isNumber
			// rejects.
			DialButtonType bt = DialButtonType.createNumber(number);
			if(bt != null && bt.isNumber()) {
				if(getViewHolder().getItemEditNumber() != null) {
					String num = getRawNumber();
					// Appending fires the number field's text watcher, which leads to
					// onNumberChanged.
					getViewHolder().getItemEditNumber().append(bt.toString());
					getViewHolder().getItemEditNumber().setSelection(num.length());
				}
			}				
		}
	}
	
	// //////////////////////////////////////
	// overrides SCBaseController
	// //////////////////////////////////////

	@Override
	protected IDialpadViewHolder onCreateViewHolder(View v, SCViewDescription vd) {
		return new SCDialpadViewHolder(v, vd);
	}

	@Override
	protected void onBindViewHolder(IDialpadViewHolder h) {
		// Listeners are attached before the input handler exists, and onNumberChanged ignores any
		// edit made before that point.
		onBindItemTextCredits(h);
		onBindItemEditNumber(h);

		onBindItemButtonSMS(h);
		onBindItemTextPriceInfo(h);

		onBindItemTextNumberInfo(h);
		onBindItemButtonBrowseAreas(h);

		onBindItemButtonNumbers(h);
		onBindItemButtonAddSign(h);
		onBindItemButtonDelete(h);

		onBindItemButtonContacts(h);
		onBindItemButtonAssist(h);
		onBindItemButtonCall(h);

		// Wraps the number field, info text, flag and browse button, and is tied to this
		// controller's handler.
		_phoneNumberInputHandler = new SCPhoneNumberInputHandler(this, h.getItemEditNumber(),
				h.getItemTextNumberInfo(), h.getItemImageFlag(), h.getItemButtonBrowseAreas(), this.getHandler(), true);
		_phoneNumberInputHandler.setShowBrowseButton(false);

		Ln.d("fc_tmp", "DefaultDialpadMediator.onBindViewHolder() - browseAreas: %s", h.getItemButtonBrowseAreas());
	}

	
	private void onBindItemButtonCall(IDialpadViewHolder h) {
		View v = h.getItemButtonCall();
		if(v != null) {
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onCallClick(v);					
				}
			});
		}		
	}
	
	@Override
	public String getRawNumber() {
		// Returns an empty string when the field text is null, so callers can call length()
		// without a check.
		return getText(getViewHolder().getItemEditNumber()) != null ?
				getViewHolder().getItemEditNumber().getText().toString() : "";
	}
	
	@Override
	public String getE164Number() {
		// Requires onBindViewHolder to have created the input handler.
		return _phoneNumberInputHandler.getE164Number();
	}

	// //////////////////////////////////////
	// protected methods
	// //////////////////////////////////////
	protected void onBindItemTextCredits(IDialpadViewHolder h) {
		if (h.getItemTextCredits() != null) {

		}
	}

	protected void onBindItemEditNumber(IDialpadViewHolder h) {
		EditText v = h.getItemEditNumber();
		if (v != null) {
			v.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable e) {
					onNumberChanged(e);
				}
			});
		}
	}

	protected void onBindItemButtonSMS(IDialpadViewHolder h) {
		View v = h.getItemButtonSMS();
		Ln.d("fc_tmp", "DefaultDialpadMediator.onBindItemButtonSMS() - %s", v);
		if (v != null) {
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onSmsClick(v);
				}
			});
		}
	}

	protected void onBindItemTextPriceInfo(IDialpadViewHolder h) {
		if (h.getItemTextPriceInfo() != null) {

		}
	}

	protected void onBindItemTextNumberInfo(IDialpadViewHolder h) {
		TextView v = h.getItemTextNumberInfo();
		if (v != null) {
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onNumberInfoClick(v);
				}
			});
		}
	}

	protected void onBindItemButtonBrowseAreas(IDialpadViewHolder h) {
		View v = h.getItemButtonBrowseAreas();
		if (v != null) {
			Ln.d("fc_tmp", "DefaultDialpadMediator.onBindItemButtonBrowseAreas() - %s", h.getItemButtonBrowseAreas());
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onBrowseAreas(v);
				}
			});
		}
	}

	protected void onBindItemButtonNumbers(IDialpadViewHolder h) {
		// Each listener captures its own copy of the loop index, so key i always enters digit i.
		for(int i = 0; i < 10; i++) {			
			View v = h.getItemButtonNumber(i);
			if(v != null) {		
				final int number = i;
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onNumberClick(v, number);					
					}
				});				
			}
		}
	}

	protected void onBindItemButtonAddSign(IDialpadViewHolder h) {
		View v = h.getItemButtonAddSign();
		if (v != null) {
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onAddSignClick(v);
				}
			});
		}
	}

	protected void onBindItemButtonDelete(IDialpadViewHolder h) {
		View v = h.getItemButtonDelete();
		if (v != null) {
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onDeleteClick(v);
				}
			});
			// Returning true consumes the long press, so a long press clears the whole number and
			// does not also delete one character.
			v.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					onDeleteLongClick(v);
					return true;
				}
			});
		}
	}

	/**
	 * The contacts button is wired to extra button 1, which opens the contact picker.
	 */
	protected void onBindItemButtonContacts(IDialpadViewHolder h) {
		View v = h.getItemButtonContacts();
		if (v != null) {
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onExtraButton1Click(v);
				}
			});
		}
	}

	/**
	 * The assist button is wired to extra button 2.
	 */
	protected void onBindItemButtonAssist(IDialpadViewHolder h) {
		View v = h.getItemButtonAssist();
		if (v != null) {
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onExtraButton2Click(v);
				}
			});
		}
	}

	/**
	 * True only when the raw number is empty.
	 */
	protected boolean isAddSignValid() {
		boolean result = false;
		String num = getRawNumber();
		if (num != null && num.length() == 0)
			result = true;
		return result;
	}

	/**
	 * Copies the dialog's number into the field only when the dialog closed with a positive result
	 * and returned a number.
	 */
	protected void onAssistDismiss() {
		if (_dialogDialAssist != null) {
			if (_dialogDialAssist.getReturnType() == SCDialogDialAssist.ReturnType.Positive) {
				String num = _dialogDialAssist.getNumber();
				if (num != null && getViewHolder().getItemEditNumber() != null)
					getViewHolder().getItemEditNumber().setText(num);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Ln.d("fc_tmp", "DefaultDialpadMediator.onActivityResult() - resultCode: %d, requestCode: %d", resultCode,
				requestCode);
		// Results that are not RESULT_OK are ignored for every request code, including those that
		// would otherwise go to the base class.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				Uri contactData = data.getData();
				// Reads the contact row returned by the picker started in pickNumber.
				Cursor cursor = getContext().managedQuery(contactData, null, null, null, null);
				cursor.moveToNext();

				try {
					// DATA1 is the phone number column. A missing column or a formatting error
					// shows the generic error toast.
					int phoneColumnIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DATA1);
					String num = cursor.getString(phoneColumnIndex);
					String n = PhoneNumberConverter.getDefault().format(num, true);
					Ln.d("fc_tmp", "DefaultDialpadMediator.onActivityResult() - number: %s", n);
					setNumber(n);
				} catch (Exception exc) {
					exc.printStackTrace();
					Toast.makeText(getContext(), getContext().getString(R.string.sc_msg_unknown_error), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			default:
				// Request codes this class did not issue are left to the base controller.
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}
	}


	// //////////////////////////////////////
	// private helpers
	// //////////////////////////////////////

	private class GetPriceInfoThread extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Takes the VAT flag and the currency from the data providers and asks the mediator
			// for a per-minute price string for the current E.164 number.
			String result = null;
			try {
				boolean excl = C2CallServiceMediator.getInstance().getDataProviders().getVatProvider().getData().isVat();
				SCCurrency curr = C2CallServiceMediator.getInstance().getDataProviders().getCurrencyProvider().getData()
						.getCurrency();
				String e164 = _phoneNumberInputHandler.getE164Number();
				result = C2CallServiceMediator.getInstance().getPriceOfNumberString(e164, curr, excl,
						getContext().getString(R.string.sc_priceinfo_unit_minute));
				// A task cancelled during the query returns null. Any exception also leaves the
				// result null.
				if (isCancelled()) {
					result = null;
				}
			} catch (Exception e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result leaves the previous price text in place.
			if (result != null) {
				onPriceInfoChanged(result);
			}
		}
	}

	/**
	 * Credit updates are posted to the controller's handler rather than written directly. They are
	 * dropped when there is no handler or the credit is null.
	 */
	private final IDataChangedListener<SCCredit> _creditChangeListener = new IDataChangedListener<SCCredit>() {
		@Override
		public void onDataChanged(final SCCredit info) {
			Handler handler = getHandler();
			if (handler != null && info != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						setText(getViewHolder().getItemTextCredits(), info.toString());
					}
				});
			}
		}
	};

	protected void onPriceInfoChanged(String priceInfo) {
		// A null price is shown as an empty string.
		setText(getViewHolder().getItemTextPriceInfo(), StringUtils.nullToEmpty(priceInfo));
	}
}
