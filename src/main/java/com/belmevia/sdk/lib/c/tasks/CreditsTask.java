/*
 * Fetches the user's credit XML, parses it with CreditParser into an SCCredit, sets the scale
 * factor of its money amount and fires a CreditsUpdateEvent. The mediator's presence-running flag
 * stays raised for the whole run.
 */
package com.belmevia.sdk.lib.c.tasks;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.sip.SipMediator;
import com.belmevia.sdk.lib.connectivity.FinishNotifyingThread;
import com.belmevia.sdk.lib.connectivity.ThreadFinishListener;
import com.belmevia.sdk.lib.xml.CreditParser;
import com.belmevia.sdk.pub.c2callclient.events.CreditsUpdateEvent;
import com.belmevia.sdk.pub.common.SCCredit;

/**
 * Updates the user's credits
 * 
 *
 */
public class CreditsTask extends FinishNotifyingThread{
	 
	 private final SipMediator mediator;
	 	 
	 public CreditsTask(SipMediator mediator, ThreadFinishListener finishListener) { 
	  super(finishListener);
	  assert mediator != null;
	  this.mediator = mediator; 
	 }

     @Override
     protected void internalRun() {

        String creditsXMLRpl = null;

        try {
            mediator.setPresenceRunning(true);

            // refresh credits
            creditsXMLRpl = mediator.getApiClient().getUserCreditsXML();

            Ln.d("fc_eventlistener", "---- Credits: %s", creditsXMLRpl);

            final SCCredit credit = CreditParser.parseCredit(creditsXMLRpl);
            // A null credit, or one without a money amount, is only logged. No event is fired, and
            // the finally block still clears the flag.
            if (credit == null || credit.getMoneyAmount() == null) {
                Ln.d("error", "SipListener.refreshUserCredit() - credit is null.");
                return;
            }
            
            credit.getMoneyAmount().setScaleFactor(0.0001);

            mediator.fireEvent(new CreditsUpdateEvent(credit));
        }
        catch (Exception e) {
            e.printStackTrace();
            // Logs the raw reply for inspection. It is still null if the fetch itself threw.
            Ln.d("fc_tmp", "---- Bad CreditsXML: %s", creditsXMLRpl);
        }
        finally{
            if(mediator != null)
                mediator.setPresenceRunning(false);
        }
    }
}
