/*
 * Collects the dialpad's widgets from a root view into public fields, looking each one up in an
 * SCViewDescription by a static index constant, and hands them to callers through the
 * IDialpadViewHolder getters. All lookups happen once in the constructor. The varargs constructor
 * first wraps its id arrays in a new SCViewDescription and then takes the same path.
 */
package com.belmevia.sdk.pub.gui.dialpad.controller;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCDialpadViewHolder extends SCBaseViewHolder implements IDialpadViewHolder{

    /**
     * Static initializers run in textual order, so each constant here gets the value of a
     * nextVdIndex() call made in the order the declarations are written.
     */
    public static final int VD_TEXT_CREDITS = nextVdIndex();
    public static final int VD_TEXT_PRICE_INFO = nextVdIndex();
    public static final int VD_TEXT_NUMBER_INFO = nextVdIndex();
    public static final int VD_IMAGE_FLAG = nextVdIndex();

    public static final int VD_EDIT_NUMBER = nextVdIndex();

    public static final int VD_BUTTON_SMS = nextVdIndex();
    public static final int VD_BUTTON_BROWSE_AREAS = nextVdIndex();
    public static final int VD_BUTTON_0 = nextVdIndex();
    public static final int VD_BUTTON_1 = nextVdIndex();
    public static final int VD_BUTTON_2 = nextVdIndex();
    public static final int VD_BUTTON_3 = nextVdIndex();
    public static final int VD_BUTTON_4 = nextVdIndex();
    public static final int VD_BUTTON_5 = nextVdIndex();
    public static final int VD_BUTTON_6 = nextVdIndex();
    public static final int VD_BUTTON_7 = nextVdIndex();
    public static final int VD_BUTTON_8 = nextVdIndex();
    public static final int VD_BUTTON_9 = nextVdIndex();
    public static final int VD_BUTTON_ADD = nextVdIndex();
    public static final int VD_BUTTON_DELETE = nextVdIndex();


    // Handles for the additional buttons.
    public static final int VD_BUTTON_EXTRA_1 = nextVdIndex();
    public static final int VD_BUTTON_EXTRA_2 = nextVdIndex();
    public static final int VD_BUTTON_CALL = nextVdIndex();

    public ImageView _imageFlag;

    public EditText _editNumber;

    public TextView _textCredits;
    public TextView _textPriceInfo;
    public TextView _textNumberInfo;

    public View _buttonSms;
    public View _buttonAddSign;
    public View _buttonDelete;

    public View _buttonBrowseAreas;
    /**
     * Indexed by digit: slot n holds the view found for VD_BUTTON_n, so the array has exactly ten
     * slots, one per digit.
     */
    public View[] _buttonNumbers = new View[10];

    // Handles for the additional buttons.
    public View _buttonContacts;
    public View _buttonAssist;
    public View _buttonCall;


    public SCDialpadViewHolder(View root, SCViewDescription vd){
        super(vd);
        // Each cast throws ClassCastException if the view the description returns for that index
        // is not of the cast type.
        _textCredits = (TextView) vd.getView(root, VD_TEXT_CREDITS);
        _textPriceInfo = (TextView)vd.getView(root, VD_TEXT_PRICE_INFO);
        _textNumberInfo = (TextView)vd.getView(root, VD_TEXT_NUMBER_INFO);
        _editNumber = (EditText) vd.getView(root, VD_EDIT_NUMBER);

        _buttonBrowseAreas = vd.getView(root, VD_BUTTON_BROWSE_AREAS);
        _buttonSms = vd.getView(root, VD_BUTTON_SMS);
        _imageFlag = (ImageView) vd.getView(root, VD_IMAGE_FLAG);

        // Digits are stored under their own value, so getItemButtonNumber(7) later returns the
        // view found for VD_BUTTON_7.
        _buttonNumbers[0] = vd.getView(root, VD_BUTTON_0);
        _buttonNumbers[1] = vd.getView(root, VD_BUTTON_1);
        _buttonNumbers[2] = vd.getView(root, VD_BUTTON_2);
        _buttonNumbers[3] = vd.getView(root, VD_BUTTON_3);
        _buttonNumbers[4] = vd.getView(root, VD_BUTTON_4);
        _buttonNumbers[5] = vd.getView(root, VD_BUTTON_5);
        _buttonNumbers[6] = vd.getView(root, VD_BUTTON_6);
        _buttonNumbers[7] = vd.getView(root, VD_BUTTON_7);
        _buttonNumbers[8] = vd.getView(root, VD_BUTTON_8);
        _buttonNumbers[9] = vd.getView(root, VD_BUTTON_9);

        _buttonAddSign = vd.getView(root, VD_BUTTON_ADD);
        _buttonDelete = vd.getView(root, VD_BUTTON_DELETE);

        // Handles for the additional buttons.
        _buttonContacts = vd.getView(root, VD_BUTTON_EXTRA_1);
        // The extra indices map by position: VD_BUTTON_EXTRA_1 fills _buttonContacts and
        // VD_BUTTON_EXTRA_2 fills _buttonAssist, which the contacts and assist getters then
        // return.
        _buttonAssist = vd.getView(root, VD_BUTTON_EXTRA_2);

        // Call button.
        _buttonCall = vd.getView(root, VD_BUTTON_CALL);

    }

    /**
     * The id arrays go straight into a new SCViewDescription, then through the same lookups as the
     * other constructor.
     */
    public SCDialpadViewHolder(View root, int[]... ids) {
        this(root, new SCViewDescription(ids));
    }

    /**
     * These getters do no lookup of their own; they return the current field values, so assigning
     * one of the public fields later changes what its getter returns.
     */
    @Override
    public TextView getItemTextCredits() {
        return _textCredits;
    }

    @Override
    public EditText getItemEditNumber() {
        return _editNumber;
    }

    @Override
    public View getItemButtonSMS() {
        return _buttonSms;
    }

    @Override
    public TextView getItemTextPriceInfo() {
        return _textPriceInfo;
    }

    @Override
    public TextView getItemTextNumberInfo() {
        return _textNumberInfo;
    }

    @Override
    public View getItemButtonBrowseAreas() {
        return _buttonBrowseAreas;
    }

    @Override
    public View getItemButtonNumber(int num) {
        // num must be 0 to 9; any other value throws ArrayIndexOutOfBoundsException. Example: num
        // 0 returns the view found for VD_BUTTON_0.
        return _buttonNumbers[num];
    }


    @Override
    public View getItemButtonAddSign(){
        return _buttonAddSign;
    }

    @Override
    public View getItemButtonDelete(){
        return _buttonDelete;
    }

    @Override
    public View getItemButtonContacts(){
        return _buttonContacts;
    }

    @Override
    public View getItemButtonAssist(){
        return _buttonAssist;
    }

    @Override
    public View getItemButtonCall(){
        return _buttonCall;
    }

    @Override
    public ImageView getItemImageFlag() {
        return _imageFlag;
    }

}
