/*
 * Fetches the user XML and builds an SCProfile from it. When a second request returns a call-me
 * link, the link is attached. The profile is then stored in the ServiceAccessor data holder and a
 * UserProfileEvent is fired.
 */
package com.belmevia.sdk.lib.c.tasks;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.service.ServiceAccessor;
import com.belmevia.sdk.lib.sip.SipMediator;
import com.belmevia.sdk.lib.connectivity.FinishNotifyingThread;
import com.belmevia.sdk.lib.connectivity.ThreadFinishListener;
import com.belmevia.sdk.pub.c2callclient.events.UserProfileEvent;
import com.belmevia.sdk.pub.common.SCCallMeLink;
import com.belmevia.sdk.pub.common.SCProfile;

import org.w3c.dom.Document;

public class UserProfileTask extends FinishNotifyingThread {
    private final SipMediator mediator;

    public UserProfileTask(SipMediator mediator, ThreadFinishListener finishListener) { 
        super(finishListener);
        assert mediator != null;
        this.mediator = mediator;
    }

    @Override
    protected void internalRun() {
        String profileXML = mediator.getApiClient().getUserXML();

        Ln.d("fc_mediator", "Profile:\n%s", profileXML);

        final SCProfile pf;
        try {
            // A parse exception ends the run with no event and no stored profile.
            pf = SCProfile.fromXml(profileXML);
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
        
        //--- enhance the profile with the call me link
        if(pf != null){
            final Document xmlDocument = mediator.getApiClient().getCallMeLinkDocument();
            if (xmlDocument != null) {
                SCCallMeLink callMeLink = SCCallMeLink.create(xmlDocument);
                pf.setCallMeLink(callMeLink);
                Ln.d("fc_tmp", "UserProfileThread() - callmeLink: %s", callMeLink);
            }
        }
        
        //--- keep my profile in the shared data holder
        if (pf != null) {
            ServiceAccessor.getDataHolder().setData(pf);
        }
        //--- inform interested components that the profile is now available
        mediator.fireEvent(new UserProfileEvent(pf));
        
    }
}
