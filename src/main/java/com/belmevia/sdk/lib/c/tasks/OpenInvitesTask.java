/*
 * Fetches the list of friends not yet confirmed and parses it into a DOM under the mediator's
 * sessionLock. Each FriendInfo element under FriendNotConfirmedList becomes a SortableContact, and
 * all of them are fired as one OpenInvitesUpdateEvent. The mediator's friends-syncing flag marks a
 * run in progress. Once set, the outer finally clears it on every exit.
 */
package com.belmevia.sdk.lib.c.tasks;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.common.SortableContact;
import com.belmevia.sdk.lib.sip.SipMediator;
import com.belmevia.sdk.lib.connectivity.FinishNotifyingThread;
import com.belmevia.sdk.lib.connectivity.ThreadFinishListener;
import com.belmevia.sdk.lib.util.XmlUtils;
import com.belmevia.sdk.lib.xml.FriendInfoParser;
import com.belmevia.sdk.pub.c2callclient.events.ErrorEvent;
import com.belmevia.sdk.pub.c2callclient.events.OpenInvitesUpdateEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Loads the user's open invites and publishes them.
 */
public class OpenInvitesTask extends FinishNotifyingThread {

    private final SipMediator mediator;

    public OpenInvitesTask(SipMediator mediator, ThreadFinishListener finishListener) { 
        super(finishListener);
        this.mediator = mediator;
    }

    @Override
    public void internalRun() {
        // A run already holds the syncing flag, so this one does nothing.
        if (mediator.isFriendsSyncing()) {
            return;
        }
        mediator.setFriendsSyncing(true);
        
        try {

            final String friendNotConfirmedXmlRpl = mediator.getApiClient().getFriendsNotConfirmed();
            Ln.d("fc_mediator", "OpenInvites:\n%s", friendNotConfirmedXmlRpl);
            if (friendNotConfirmedXmlRpl == null) {
                mediator.setFriendsSyncing(false);
                return;
            }

            synchronized (mediator.getLocks().sessionLock) {

                final Document xmldoc;
                try {
                    // A malformed reply is printed and the run ends without any event.
                    xmldoc = XmlUtils.parseXml(friendNotConfirmedXmlRpl);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                final Element e = XmlUtils.findElement(xmldoc.getDocumentElement(), "FriendNotConfirmedList");
                // A reply without the list element produces an ErrorEvent instead of an update.
                if (e == null) {
                    mediator.fireEvent(new ErrorEvent("Error while receiving OpenInvites."));
                    return;
                }

                //--- parse the open invite entries
                final Collection<SortableContact> result = new ArrayList<SortableContact>();
                // getElementsByTagName searches all descendants in document order, not only direct
                // children.
                final NodeList rplDatas = e.getElementsByTagName("FriendInfo");
                for (int i = 0; i < rplDatas.getLength(); i++) {
                    final Node node = rplDatas.item(i);
                    if (node.getNodeType() != Node.ELEMENT_NODE) {
                        assert false;
                    } else {
                        final SortableContact contact = FriendInfoParser.parseFriendInfo((Element) node);
                        // With assertions disabled, an entry the parser returns null for is
                        // skipped silently.
                        if (contact == null) {
                            assert false;
                        } else {
                            result.add(contact);
                        }
                    }
                }

                //--- send the open invites to the app
                mediator.fireEvent(new OpenInvitesUpdateEvent(result, SCEventSource.APP));

            }

        } finally {
            // Exceptions from the fetch or from entry parsing are not caught here. They propagate
            // after this line clears the flag.
            mediator.setFriendsSyncing(false);
        }

    }
}
