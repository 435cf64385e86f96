/*
 * Fetches the call history XML through the mediator's API client, reads it with Simple XML into a
 * CallHistoryModel and fires its entries as a BoardEvent from the APP source. Parsing and firing
 * happen while holding the mediator's creditLock. Parse or fire failures are printed and
 * swallowed.
 */
package com.belmevia.sdk.lib.c.tasks;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.model.history.CallHistoryModel;
import com.belmevia.sdk.lib.sip.SipMediator;
import com.belmevia.sdk.lib.connectivity.FinishNotifyingThread;
import com.belmevia.sdk.lib.connectivity.ThreadFinishListener;
import com.belmevia.sdk.pub.c2callclient.events.BoardEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

import org.simpleframework.xml.core.Persister;

public final class CallHistoryTask extends FinishNotifyingThread{

    private final SipMediator mediator;

    public CallHistoryTask(SipMediator mediator, ThreadFinishListener finishListener) { 
        super(finishListener);
        this.mediator = mediator;
    }
    
    @Override
    protected final void internalRun() {
        String callsXml = mediator.getApiClient().getCallHistoryXML();
        // A null reply fires no event at all.
        if(callsXml != null){

            synchronized(mediator.getLocks().creditLock){

                Ln.d("fc_mediator", "Calls:\n%s", callsXml);
                try {
                    Persister serializer = new Persister();
                    CallHistoryModel history = serializer.read(CallHistoryModel.class, callsXml);
                    mediator.fireEvent(new BoardEvent(history.getEntries(), SCEventSource.APP));
                }
                catch(Exception e){
                    e.printStackTrace();
                }

            }
        }
    }
}
