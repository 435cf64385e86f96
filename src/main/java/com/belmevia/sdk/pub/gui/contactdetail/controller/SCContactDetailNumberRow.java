/*
 * Displays one phone number of a contact as a table row, with a bold type label and an inflated
 * content layout. The content layout holds a read-only label, an edit field, a price label and SMS
 * and delete buttons. Normal and edit sections swap visibility through setModus or setEditing.
 * Typed text is mirrored into the label, so getNumber always reads the latest value. Clicks on the
 * row, SMS, delete and text edits are forwarded to the controller with the row's number type, and
 * the controller is held only weakly.
 */
package com.belmevia.sdk.pub.gui.contactdetail.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.call.CallPane;
import com.belmevia.sdk.lib.lifecycle.ConnectionGuard;
import com.belmevia.sdk.lib.phone.PhoneNumberConverter;
import com.belmevia.sdk.lib.util.ResourceIds;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.common.SCPhoneNumberType;
import com.belmevia.sdk.pub.db.datamanager.BaseFriendManager;

import java.lang.ref.WeakReference;

/**
 * The lint warning is suppressed because the row has no standard View(Context) constructor; it
 * needs a controller and a number.
 */
@SuppressLint("ViewConstructor")
public class SCContactDetailNumberRow extends TableRow  implements IContactDetailNumberRow{
	private final SCPhoneNumberType _type;
	private final Modus _modus;
	private final BaseFriendManager<?> _boundContact;
	/**
	 * The controller is held weakly so the row does not keep it alive; each callback re-reads it
	 * and drops the event once it has been collected.
	 */
	private final WeakReference<IContactDetailController> _controller;
	private TextView _contentNumber;
    private EditText _contentEditNumber;
	private TextView _contentPrice;
	private TextView _title;
	private Button _contentButtonDelete;
	private Button _contentButtonSms;
	private View _content;
	private View _sectionNormal;
	private View _sectionEdit;

	public SCContactDetailNumberRow(IContactDetailController controller, BaseFriendManager<?> boundContact, SCPhoneNumberType type, String number){
		this(controller, boundContact, type, number, Modus.Normal);
	}

	public SCContactDetailNumberRow(IContactDetailController controller, BaseFriendManager<?> boundContact, SCPhoneNumberType type, String number, Modus modus) {
		// The controller must be non-null here, because its context builds the row even though it
		// is stored weakly afterwards.
		super(controller.getContext());
        this.setBackgroundResource(R.drawable.sc_std_listitem_background);
		_type = type;
		_modus = modus;
		_boundContact = boundContact;
        _controller = new WeakReference<IContactDetailController>(controller);
        // initChildren must run before setModus, because setModus toggles the sections that
        // initContent inflates.
        initChildren(controller.getContext(), type, number);
        setModus(modus);

        int dist = controller.getContext().getResources().getDimensionPixelSize(R.dimen.sc_std_element_distance_small);
        setPadding(dist, dist, dist, dist);
        final LayoutParams llp = createCenteredLayoutParams();
        addView(_title, llp);
        addView(_content, createCenteredLayoutParams());
	}

	private void initChildren(Context context, SCPhoneNumberType type, String number) {
        this.initLabel(context, type.toString(context));
        this.initContent(context, number);
        this.initActionListeners();
		
	}

	private LayoutParams createCenteredLayoutParams() {
		LayoutParams params = new LayoutParams();
		params.gravity = Gravity.CENTER_VERTICAL;
		return params;
	}

	private void initContent(Context context, String number) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with a null parent, so its root layout params are ignored;
        // addView below supplies centered TableRow params instead.
        _content =  inflater.inflate(R.layout.sc_contact_detail_number_item, null);
        initContentViews();
        // Both views start with the same number, so either mode shows the same value at first.
        _contentNumber.setText(number);
        _contentEditNumber.setText(number);
	}


    private void initContentViews(){
        // Views are found by resource name at runtime; a missing id gives null, which is why the
        // listener setup checks each view.
        _contentNumber        = (TextView)_content.findViewById(ResourceIds.getResourceId("sc_number_row_label_number"));
        _contentEditNumber    = (EditText)_content.findViewById(ResourceIds.getResourceId("sc_number_row_edit_number"));
        _contentPrice        = (TextView)_content.findViewById(ResourceIds.getResourceId("sc_number_row_label_priceinfo"));
        _contentButtonSms     = (Button)_content.findViewById(ResourceIds.getResourceId("sc_number_row_btn_sms"));
        _contentButtonDelete      = (Button)_content.findViewById(ResourceIds.getResourceId("sc_number_row_btn_delete"));
        _sectionNormal = _content.findViewById(R.id.content_contact_detail_phone_data_section_normal);
        _sectionEdit = _content.findViewById(R.id.content_contact_detail_phone_data_section_edit);

    }

	
	private void initLabel(Context context, String labelText) {
        _title = new TextView(context);
        _title.setText(labelText);
        initLabelStyle();
	}

	private void initLabelStyle() {
        _title.setTextColor(getContext().getResources().getColor(R.color.std_label_color));
        _title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.std_label_textsize));
        _title.setTypeface(null, Typeface.BOLD);
	}

	private void initActionListeners() {
		// If the controller is already gone, no listener is attached at all, including the row's
		// own click.
		final IContactDetailController controller = _controller.get();
		if(controller != null){

            if (_contentButtonDelete != null) {
                _contentButtonDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDeleteClicked();

                    }
                });
            }
            if (_contentEditNumber != null) {
                _contentEditNumber.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                        onNumberTextChanged(charSequence);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {}
                });
            }
            if (_contentButtonSms != null) {
                _contentButtonSms.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onSmsClicked();
                    }
                });
            }
            // Tapping the row itself, outside the buttons, counts as a call request for this
            // number.
            setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    onThisClicked();
                }

            });
		}
	}


    @Override
    public String getNumber() {
        // This returns the label's text, not the edit field's, so it relies on onNumberTextChanged
        // keeping the label in sync.
        return _contentNumber.getText().toString();
    }


	private void onSmsClicked() {
		IContactDetailController controller = _controller.get();
		if(controller != null){
			controller.onNumberSmsClicked(this, _type, this.getNumber());
		}
	}
	
	private void onThisClicked() {
		IContactDetailController controller = _controller.get();
		if(controller != null){
			controller.onNumberCallClicked(this, _type, this.getNumber());
		}
	}
	
	private void onDeleteClicked() {
        // The label is cleared first, so getNumber returns an empty string for any read during or
        // after the controller's delete callback.
        _contentNumber.setText("");

		IContactDetailController controller = _controller.get();
		if(controller != null){
			controller.onNumberDeleteClicked(this, _type);
            // This assumes the row's parent is a TableLayout. The row removes itself only when the
            // controller still exists; otherwise it stays visible with an empty label.
            TableLayout parent = (TableLayout) this.getParent();
            parent.removeView(this);
		}
	}

    private void onNumberTextChanged(CharSequence charSequence) {
        // Mirroring each change into the label keeps getNumber current. For example, typing "5"
        // after "12" makes getNumber return "125" before the controller is notified.
        _contentNumber.setText(charSequence);
        IContactDetailController controller = _controller.get();
        if(controller != null){
            controller.onNumberTextChanged(this, _type, charSequence);
        }
    }

	@Override
	public SCPhoneNumberType getType() {
		return _type;
	}

    @Override
    public void setModus(Modus modus) {
        // Without a price view the method returns early, so the sections are not toggled either.
        if(_contentPrice == null)
            return;

        // Every mode change clears and hides the price; setPriceInfo must be called again to show
        // it.
        _contentPrice.setText("");
        _contentPrice.setVisibility(View.GONE);

        switch(modus){
        case Normal:
            _sectionNormal.setVisibility(View.VISIBLE);
            _sectionEdit.setVisibility(View.GONE);
            break;
        case Edit:
            _sectionNormal.setVisibility(View.GONE);
            _sectionEdit.setVisibility(View.VISIBLE);
            // Focus moves to the edit field so that typing goes there at once.
            _contentEditNumber.requestFocus();
            break;
        }

    }

    @Override
    public void setEditing(boolean editing) {
        Ln.d("fc_tmp", "ContactDetailNumberRow.setEditing() - %b", editing);
        if(_contentPrice != null){
            _contentPrice.setText("");
            _contentPrice.setVisibility(View.GONE);
        }
        if(editing){
            _sectionNormal.setVisibility(View.GONE);
            _sectionEdit.setVisibility(View.VISIBLE);
            _contentEditNumber.requestFocus();

        }
        else{
            _sectionNormal.setVisibility(View.VISIBLE);
            _sectionEdit.setVisibility(View.GONE);
        }

    }

	private boolean callNumber(String number){

		// shows a toast and gives up when offline
		if(ConnectionGuard.showOfflineToast(getContext(), null))
			return false;
		
		
		if(StringUtils.isEmpty(PhoneNumberConverter.stripNonDialChars(number)))
			return false;
		
		String dialNumber = PhoneNumberConverter.getDefault().format(number, true);
	
		if(StringUtils.isEmpty(dialNumber)){
			assert(false);
			return false;
		}
		CallPane.getInstance().call(_controller.get(), dialNumber, true, false, false);
		
		return true;
	}
	
	private boolean smsNumber(String number){

		if(ConnectionGuard.showOfflineToast(getContext(), null))
			return false;
		
		if(StringUtils.isEmpty(PhoneNumberConverter.stripNonDialChars(number)))
			return false;
		
		String dialNumber = PhoneNumberConverter.getDefault().format(number, true);
	
		if(StringUtils.isEmpty(dialNumber)){
			assert(false);
			return false;
		}
		
		throw new UnsupportedOperationException("Not implemented yet");
	}


    @Override
    public void setPriceInfo(String priceInfoText) {
        if(_contentPrice != null){
            // A null price is shown as empty text; both null and empty hide the label. For
            // example, setPriceInfo(null) leaves the text "" and the visibility GONE.
            _contentPrice.setText(StringUtils.nullToEmpty(priceInfoText));
            if (StringUtils.isEmpty(priceInfoText)) {
                _contentPrice.setVisibility(View.GONE);
            }
            else {
                _contentPrice.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showSoftKeyboard(EditText view) {
        InputMethodManager mgr =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
