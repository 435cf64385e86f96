/*
 * Resolves the verify-number views once, at construction, from a main view and a view description.
 * It then hands them out through the IVerifyNumberViewHolder getters. Each view is looked up by an
 * index constant taken from nextVdIndex.
 */
package com.belmevia.sdk.pub.gui.verifynumber.controller;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCVerifyNumberViewHolder extends SCBaseViewHolder 
                                    implements IVerifyNumberViewHolder {
    
    /**
     * Indices come from nextVdIndex in declaration order when the class initialises. Reordering
     * these fields changes which index each view uses, and the view description must match that
     * order.
     */
    public static final int VD_EDIT_NUMBER = nextVdIndex();
    public static final int VD_TEXT_NUMBER_INFO = nextVdIndex();
    public static final int VD_BUTTON_BROWSE_AREAS = nextVdIndex();
    public static final int VD_VIEW_PIN_CODE_INFO = nextVdIndex();
    public static final int VD_EDIT_PIN_CODE = nextVdIndex();
    public static final int VD_CONTAINER_PIN_CODE = nextVdIndex();
    public static final int VD_TEXT_ENTER_PIN_CODE = nextVdIndex();
    public static final int VD_BUTTON_SUBMIT = nextVdIndex();
    public static final int VD_BUTTON_CANCEL = nextVdIndex();
    
    /**
     * All fields are final and set once in the constructor, so each getter returns the same object
     * every time and never looks a view up again.
     */
    private final EditText _editNumber;
    private final TextView _textNumberInfo;
    private final View _buttonBrowseAreas;
    private final View _viewPinCodeInfo;
    private final EditText _editPinCode;
    private final TextView _textEnterPinCode;
    private final View _buttonSubmit;
    private final View _buttonCancel;
    private final View _containerPinCode;
    
    // *********************************
    // * Public
    // *********************************
    
    
    public SCVerifyNumberViewHolder(final View mainView, final int[]... views) {
        // Convenience form that wraps the raw int arrays in an SCViewDescription before resolving
        // views.
        this(mainView, new SCViewDescription(views));
    }
    public SCVerifyNumberViewHolder(final View mainView, final SCViewDescription vd) {
        super(vd);
        // The EditText and TextView casts throw ClassCastException if the description maps an
        // index to a view of another type; the other views are kept as plain View.
        _editNumber =  (EditText)vd.getView(mainView, VD_EDIT_NUMBER);
        _textNumberInfo =  (TextView)vd.getView(mainView, VD_TEXT_NUMBER_INFO);
        _buttonBrowseAreas =  vd.getView(mainView, VD_BUTTON_BROWSE_AREAS);
        _viewPinCodeInfo =  vd.getView(mainView, VD_VIEW_PIN_CODE_INFO);
        _editPinCode =  (EditText)vd.getView(mainView, VD_EDIT_PIN_CODE);
        _textEnterPinCode =  (TextView)vd.getView(mainView, VD_TEXT_ENTER_PIN_CODE);
        _buttonSubmit =  vd.getView(mainView, VD_BUTTON_SUBMIT);
        _buttonCancel =  vd.getView(mainView, VD_BUTTON_CANCEL);
        _containerPinCode =  vd.getView(mainView, VD_CONTAINER_PIN_CODE);
    }
    
    // *********************************
    // * Interface IVerifyNumberViewHolder
    // *********************************
    
    @Override
    public View getItemButtonCancel() {
        // Returns the view resolved in the constructor; the controller checks these for null
        // before use in several places.
        return _buttonCancel;
    }
    @Override
    public EditText getItemEditNumber() {
      return _editNumber;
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
    public View getItemViewPinCodeInfo() {
        return _viewPinCodeInfo;
    }
    @Override
    public EditText getItemEditPinCode() {
        return _editPinCode;
    }
    @Override
    public TextView getItemTextEnterPinCode() {
        return _textEnterPinCode;
    }
    @Override
    public View getItemButtonSubmit() {
        return _buttonSubmit;
    }
    @Override
    public View getItemContainerPinCode() {
        return _containerPinCode;
    }
    

}
