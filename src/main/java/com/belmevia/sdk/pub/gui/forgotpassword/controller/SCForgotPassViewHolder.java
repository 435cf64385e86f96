/*
 * Looks up the email field and the submit button from a root view through an SCViewDescription,
 * once in the constructor, and returns them through the IForgotPassViewHolder getters. Both fields
 * are final, so the views cannot be swapped after construction.
 */
package com.belmevia.sdk.pub.gui.forgotpassword.controller;

import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

public class SCForgotPassViewHolder extends SCBaseViewHolder implements IForgotPassViewHolder {
    public static final int VD_EDIT_EMAIL = nextVdIndex();
    public static final int VD_BUTTON_SUBMIT = nextVdIndex();

    private final TextView _editEmail;
    private final View _buttonSubmit;

    public SCForgotPassViewHolder(View root, SCViewDescription vd) {
        super(vd);

        // The cast throws ClassCastException if the view found for VD_EDIT_EMAIL is not a
        // TextView.
        _editEmail = (TextView) vd.getView(root, VD_EDIT_EMAIL);
        _buttonSubmit = vd.getView(root, VD_BUTTON_SUBMIT);
    }

    @Override
    public TextView getItemEditEmail() {
        return _editEmail;
    }

    @Override
    public View getItemButtonSubmit() {
        return _buttonSubmit;
    }
}
