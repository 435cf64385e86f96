/*
 * Fetches the friends XML, reads it with Simple XML into a FriendsModel and publishes its friends
 * twice: through the mediator and on the default greenrobot EventBus. The mediator's refreshing
 * flag guards the run and is cleared in the finally block. Every failure is printed and swallowed.
 */
package com.belmevia.sdk.lib.c.tasks;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.model.history.FriendsModel;
import com.belmevia.sdk.lib.sip.SipMediator;
import com.belmevia.sdk.lib.connectivity.FinishNotifyingThread;
import com.belmevia.sdk.lib.connectivity.ThreadFinishListener;
import com.belmevia.sdk.lib.util.LogUtils;
import com.belmevia.sdk.pub.c2callclient.events.FriendsEvent;
import de.greenrobot.event.EventBus;

import org.simpleframework.xml.core.Persister;

/**
 * Loads the friend list and publishes it as a FriendsEvent.
 */
public final class FriendsTask extends FinishNotifyingThread {
    private final SipMediator mediator;

    public FriendsTask(SipMediator mediator, ThreadFinishListener finishListener) { 
        super(finishListener);
        this.mediator = mediator;
    }
    
    @Override
    protected final void internalRun() {
        try {
            // Skips the whole run when the refreshing flag is already set.
            if(mediator.isRefreshing()) {
                return;
            }
            Ln.d("fc_mediator", "Refresh friends....");

            //--- get friends XML
            String friendsXMLRpl = mediator.getApiClient().getFriendsXML();

            LogUtils.logLong("fc_mediator", "Refresh friends:\n%s" + friendsXMLRpl);

            mediator.setRefreshing(true);

            if (friendsXMLRpl == null) {
                mediator.setRefreshing(true);
                return;
            }

            //--- parse out the friends
            Persister serializer = new Persister();
            // A parse failure lands in the catch below, so neither event is posted.
            FriendsModel fm = serializer.read(FriendsModel.class, friendsXMLRpl);
            
            
            //--- notify others
            mediator.fireEvent(new FriendsEvent(fm.getFriends()));
            //--- post the same event on the shared event bus, too
            EventBus.getDefault().post(new FriendsEvent(fm.getFriends()));
            

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit from the try block, including both early returns.
            mediator.setRefreshing(false);
        }
    }
}
