package com.belmevia.sdk.pub.gui.callbar.controller;

import android.view.View;
import android.widget.CompoundButton;

import com.belmevia.sdk.lib.call.CallData;
import com.belmevia.sdk.pub.common.SCGroupCall;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IPictureController;

/**
 * Controller contract for the call bar: exposes the button and switch handlers, plus the call data
 * and the peer (user id, friend record, display name) the bar shows.
 */
public interface ICallbarController extends IPictureController<ICallbarViewHolder> {
    
    /**
     * The default OnCheckedChange listener for the switch speaker.<br/>
     * This handler is simply calling SpeakerUtils::setSpeakerphoneOn2() and
     * shows a small informing toast for the current speaker state.
     */
    public void onSwitchSpeakerChanged(CompoundButton buttonView, boolean isChecked);
    
    
    /**
     * The default OnCheckedChange listener for the Switch Mic.<br/>
     * This handler is simply calling Capture::setGlobalSilence()
     */
    public void onSwitchMicChanged(CompoundButton buttonView, boolean isChecked);
    
    /**
     * The default onClick listener for the DTMF button.
     * This handler displays the modal dialog with a number keypad.
     */
    public void onButtonDtmfClick(View v);

    /**
     * The default onClick listener for the group info button.
     * The default implementation does nothing.
     */
    public void onButtonGroupInfoClick(View v);

    /**
     * The default onClick listener for the hangup button.
     * This handler calls C2CallServiceMediator::hangup() and finishes the controller.
     */
    public void onButtonHangupClick(View v);
    
    /**
     * Receives the group call matching the session's call id, or null when the contact cache has
     * no entry for it.
     */
    public void onGroupCallChanged(SCGroupCall data);
    
    public CallData getData();
    /**
     * Setting new data re-runs the decorator so the bar reflects it.
     */
    public void setData(CallData data);
    public String getUserId();
    /**
     * Changing the user id also reloads the friend record for it.
     */
    public void setUserId(String value);
    public SCFriendData getFriend();
    /**
     * Never empty after construction, since an empty name falls back to the localized "unknown"
     * label.
     */
    public String getCallerName();

}
