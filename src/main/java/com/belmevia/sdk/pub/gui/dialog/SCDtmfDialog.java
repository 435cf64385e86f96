/*
 * Shows a keypad dialog whose twelve buttons, 0 to 9, * and #, send DTMF tones through
 * C2CallServiceMediator. onCreate removes the title, makes the window background transparent,
 * inflates the layout and then wires the buttons. Each button is tagged with its SCDtmfButtonType,
 * and one shared listener reads that tag and sends the tag's value. The tags must be set before
 * any click, and both steps happen inside onCreate.
 */
package com.belmevia.sdk.pub.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.pub.gui.core.common.SCDtmfButtonType;

public class SCDtmfDialog extends Dialog {

	private View _button0;
	private View _button1;
	private View _button2;
	private View _button3;
	private View _button4;
	private View _button5;
	private View _button6;
	private View _button7;
	private View _button8;
	private View _button9;
	private View _buttonAsterisk;
	private View _buttonSharp;
	
	public SCDtmfDialog(Context context) {
		super(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestFeature before any content is added, so this call must stay
		// ahead of setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0)); // Transparent window background
		
	    // The layout is inflated with no parent, and the resulting view becomes the whole dialog
	    // content.
	    setContentView(((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sc_dtmf, null));
	    initChildren();
	}

	private void initChildren() {
		_button0 = findViewById(R.id.sc_dtmf_btn_0);
		_button1 = findViewById(R.id.sc_dtmf_btn_1);
		_button2 = findViewById(R.id.sc_dtmf_btn_2);
		_button3 = findViewById(R.id.sc_dtmf_btn_3);
		_button4 = findViewById(R.id.sc_dtmf_btn_4);
		_button5 = findViewById(R.id.sc_dtmf_btn_5);
		_button6 = findViewById(R.id.sc_dtmf_btn_6);
		_button7 = findViewById(R.id.sc_dtmf_btn_7);
		_button8 = findViewById(R.id.sc_dtmf_btn_8);
		_button9 = findViewById(R.id.sc_dtmf_btn_9);
		_buttonAsterisk = findViewById(R.id.sc_dtmf_btn_asterisk);
		_buttonSharp = findViewById(R.id.sc_dtmf_btn_sharp);
		
		// Tags are set before listeners, so every click already finds its button type.
		setButtonTags();
		initActionListeners();
	}

	private void setButtonTags() {
		_button0.setTag(SCDtmfButtonType.Button0);
		_button1.setTag(SCDtmfButtonType.Button1);
		_button2.setTag(SCDtmfButtonType.Button2);
		_button3.setTag(SCDtmfButtonType.Button3);
		_button4.setTag(SCDtmfButtonType.Button4);
		_button5.setTag(SCDtmfButtonType.Button5);
		_button6.setTag(SCDtmfButtonType.Button6);
		_button7.setTag(SCDtmfButtonType.Button7);
		_button8.setTag(SCDtmfButtonType.Button8);
		_button9.setTag(SCDtmfButtonType.Button9);
		_buttonAsterisk.setTag(SCDtmfButtonType.ButtonAsterisk);
		_buttonSharp.setTag(SCDtmfButtonType.ButtonSharp);
	}

	private void initActionListeners() {
		// One listener instance serves all twelve buttons; it tells them apart only by their tags.
		OnNumberClickListener onNumberClick = new OnNumberClickListener();
		_button0.setOnClickListener(onNumberClick);
		_button1.setOnClickListener(onNumberClick);
		_button2.setOnClickListener(onNumberClick);
		_button3.setOnClickListener(onNumberClick);
		_button4.setOnClickListener(onNumberClick);
		_button5.setOnClickListener(onNumberClick);
		_button6.setOnClickListener(onNumberClick);
		_button7.setOnClickListener(onNumberClick);
		_button8.setOnClickListener(onNumberClick);
		_button9.setOnClickListener(onNumberClick);
		_buttonAsterisk.setOnClickListener(onNumberClick);
		_buttonSharp.setOnClickListener(onNumberClick);
	}

	private void handleNumberClicked(SCDtmfButtonType tag) {
		C2CallServiceMediator.getInstance().sendDTMF(tag.value());
	}

	private class OnNumberClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A clicked view that is not a Button sends nothing. The assert fails only when
			// assertions are enabled.
			if(!(v instanceof Button)) {
				assert(false);
				return;
			}
			Button button = (Button)v;
			// The cast relies on setButtonTags having stored an SCDtmfButtonType on every button.
			SCDtmfButtonType tag = (SCDtmfButtonType)button.getTag();
			handleNumberClicked(tag);
		}
	}

	

}
