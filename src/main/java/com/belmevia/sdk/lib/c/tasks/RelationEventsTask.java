/*
 * Fetches the relations XML, parses it with RelationsParser into a set of user ids under the
 * mediator's registerLock and fires a NewRelationsEvent. The mediator's reloading flag marks a run
 * in progress. It is cleared on the null-reply path and in the finally block.
 */
package com.belmevia.sdk.lib.c.tasks;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.sip.SipMediator;
import com.belmevia.sdk.lib.connectivity.FinishNotifyingThread;
import com.belmevia.sdk.lib.connectivity.ThreadFinishListener;
import com.belmevia.sdk.lib.xml.RelationsParser;
import com.belmevia.sdk.pub.c2callclient.events.NewRelationsEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

import java.util.Set;

/**
 * Loads the new relations and publishes them. The given listener is not
 * notified.
 */
public final class RelationEventsTask extends FinishNotifyingThread {
    private final SipMediator mediator;

    public RelationEventsTask(SipMediator mediator, ThreadFinishListener finishListener) { 
        super(null);
        this.mediator = mediator;
    }
    
    @Override
    protected final void internalRun() {
        // Another run holds the reloading flag, so this one does nothing.
        if(mediator.isReloading()) {
            return;
        }
        mediator.setReloading(true);

        String relationsXML = mediator.getApiClient().getRelationsXML();
        Ln.d("fc_mediator", "RelationEvents:\n%s", relationsXML);

        if (relationsXML == null) {
            mediator.setReloading(false);
            return;
        }

        synchronized (mediator.getLocks().registerLock) {

            Set<String> newRelations;
            try {
                newRelations = RelationsParser.parseUserIdList(relationsXML);
                // A null result is only logged, and the event is still fired with it.
                if(newRelations == null) {
                    Ln.d("fc_mediator", " ---- newRelations is " + " ");
                }
                mediator.fireEvent(new NewRelationsEvent(newRelations,SCEventSource.APP));
            }
            finally{
                // Cleared even if parsing throws. That exception then propagates, as there is no
                // catch.
                mediator.setReloading(false);
            }
        }
    }
}
