/*
 * Fetches the message history XML, reads it with Simple XML into a CallHistoryModel and fires its
 * entries as a BoardEvent, parsing under the mediator's profileLock. The mediator's subscribing
 * flag marks a run in progress. It is cleared both on the null-reply path and after parsing.
 */
package com.belmevia.sdk.lib.c.tasks;

import com.belmevia.sdk.lib.model.history.CallHistoryModel;
import com.belmevia.sdk.lib.sip.SipMediator;
import com.belmevia.sdk.lib.connectivity.FinishNotifyingThread;
import com.belmevia.sdk.lib.connectivity.ThreadFinishListener;
import com.belmevia.sdk.lib.util.LogUtils;
import com.belmevia.sdk.pub.c2callclient.events.BoardEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

import org.simpleframework.xml.core.Persister;

public final class MessageHistoryTask extends FinishNotifyingThread{

    private final SipMediator mediator;

    public MessageHistoryTask(SipMediator mediator, ThreadFinishListener finishListener) { 
        super(finishListener);
        this.mediator = mediator;
    }
    
    @Override
    protected final void internalRun() {
        // Another run is in progress, so this one returns without fetching.
        if (mediator.isSubscribing()) {
            return;
        }

        mediator.setSubscribing(true);
        
        String messagesXml = mediator.getApiClient().getMSGHistoryXML();
        LogUtils.logLong("fc_mediator", "MessageHistory:\n" + messagesXml);
        if (messagesXml == null) {
            // Cleared here because the finally below covers only the parsing branch.
            mediator.setSubscribing(false);
        }
        else {
            synchronized (mediator.getLocks().profileLock) {
                try {
                    Persister serializer = new Persister();
                    CallHistoryModel history = serializer.read(CallHistoryModel.class, messagesXml);
                    mediator.fireEvent(new BoardEvent(history.getEntries(), SCEventSource.APP));                    
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally{
                    // Cleared whether parsing and firing succeed or fail.
                    mediator.setSubscribing(false);
                }
            }
        }
    }
}
