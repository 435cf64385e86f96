/*
 * Holds the views of the new-message screen, looked up once from a root view through an
 * SCViewDescription, so that the decorator and controller can reach them without repeated lookups.
 * Each VD_ constant is an index key. The constructor passes each key with the root view to
 * vd.getView and casts the result to the widget type that INewMessageViewHolder exposes. The
 * getters then return those cached references unchanged, including any that the lookup returned as
 * null.
 */
package com.belmevia.sdk.pub.gui.newmessage.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Only the constructor assigns the fields, and they are final, so the getters always return the
 * views found at construction time.
 */
public class SCNewMessageViewHolder extends SCBaseViewHolder implements INewMessageViewHolder {

    /////////////////////////////////////////////////////////////////////////
    // Constants
    /////////////////////////////////////////////////////////////////////////

    public static final int VD_TEXT_NAME  		  = nextVdIndex();
    /**
     * Each VD_ constant takes its value from nextVdIndex() in declaration order, so adding or
     * reordering declarations changes the index under which each view is looked up.
     */
    public static final int VD_TEXT_NUMBER  	  = nextVdIndex();
    public static final int VD_TEXT_TO  		  = nextVdIndex();

    public static final int VD_CONTAINER_SHARE	  = nextVdIndex();
    public static final int VD_CONTAINER_SMS_HEADER   = nextVdIndex();
    public static final int VD_TEXT_PRICE_INFO   = nextVdIndex();
    public static final int VD_TEXT_CHAR_COUNT   = nextVdIndex();
    public static final int VD_BUTTON_SHARE_FACEBOOK	= nextVdIndex();
    public static final int VD_EDIT_MESSAGE   	  = nextVdIndex();
    public static final int VD_BUTTON_SEND   	  = nextVdIndex();
    public static final int VD_BUTTON_ATTACH   	  = nextVdIndex();
    public static final int VD_IMAGE_PREVIEW   	  = nextVdIndex();
    public static final int VD_CONTAINER_TO       = nextVdIndex();

    /////////////////////////////////////////////////////////////////////////
    // Members
    /////////////////////////////////////////////////////////////////////////

    private final TextView _textName;
    private final TextView _textNumber;
    private final TextView _textTo;
    private final View _containerShare;
    private final View _containerSmsHeader;
    private final TextView _textPriceInfo;
    private final TextView _textCharCount;
    /**
     * Typed as CompoundButton, so callers can read and set its checked state, not only react to
     * clicks.
     */
    private final CompoundButton _buttonShareFacebook;
    private final TextView _editMessage;
    private final View _buttonSend;
    private final View _buttonAttach;
    private final ImageView _imagePreview;
    private final View _containerTo;

    /////////////////////////////////////////////////////////////////////////
    // Constructor
    /////////////////////////////////////////////////////////////////////////

    public SCNewMessageViewHolder(View root, SCViewDescription vd) {
        // The base class receives only the description; the root view is used just for the lookups
        // below.
        super(vd);

        // If the description maps an index to a view of a different widget type, the cast throws
        // ClassCastException. A null lookup result passes through as a null field, and the
        // decorator checks several of these views for null before using them.
        _textName = (TextView)vd.getView(root, VD_TEXT_NAME);
        _textNumber = (TextView)vd.getView(root, VD_TEXT_NUMBER);
        _textTo = (TextView)vd.getView(root, VD_TEXT_TO);

        _containerShare  = vd.getView(root, VD_CONTAINER_SHARE);
        _containerSmsHeader = vd.getView(root, VD_CONTAINER_SMS_HEADER);
        _textPriceInfo = (TextView)vd.getView(root, VD_TEXT_PRICE_INFO);
        _textCharCount = (TextView)vd.getView(root, VD_TEXT_CHAR_COUNT);
        _buttonShareFacebook = (CompoundButton) vd.getView(root, VD_BUTTON_SHARE_FACEBOOK);
        _editMessage = (TextView)vd.getView(root, VD_EDIT_MESSAGE);
        _buttonSend = vd.getView(root, VD_BUTTON_SEND);
        _buttonAttach = vd.getView(root, VD_BUTTON_ATTACH);
        _imagePreview = (ImageView)vd.getView(root, VD_IMAGE_PREVIEW);
        _containerTo = vd.getView(root, VD_CONTAINER_TO);
    }

    /////////////////////////////////////////////////////////////////////////
    // Public Interface
    /////////////////////////////////////////////////////////////////////////


    @Override
    public ImageView getImagePreview() {
        // The decorator fills this view with a rich-message thumbnail, or with an attachment
        // placeholder when no thumbnail bitmap is given.
        return _imagePreview;
    }

    @Override
    public TextView getItemTextName() {
        return _textName;
    }

    @Override
    public TextView getItemTextNumber() {
        return _textNumber;
    }

    @Override
    public TextView getItemTextTo() {
        return _textTo;
    }

    @Override
    public View getItemContainerShare() {
        return _containerShare;
    }
    @Override
    public View getItemContainerSmsHeader() {
        return _containerSmsHeader;
    }

    @Override
    public TextView getItemTextPriceInfo() {
        return _textPriceInfo;
    }

    @Override
    public TextView getItemTextCharCount() {
        return _textCharCount;
    }

    @Override
    public CompoundButton getItemButtonShareFaacebook() {
        return _buttonShareFacebook;
    }

    @Override
    public TextView getItemEditMessage() {
        // Exposed as a TextView; the decorator reads its text to decide whether sending is
        // possible and to count SMS characters.
        return _editMessage;
    }

    @Override
    public View getItemButtonSend() {
        return _buttonSend;
    }

    @Override
    public View getItemButtonAttach() {
        return _buttonAttach;
    }

    @Override
    public View getItemContainerTo() {
        return _containerTo;
    }
}
