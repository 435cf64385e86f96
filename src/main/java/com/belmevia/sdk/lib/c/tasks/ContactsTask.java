/*
 * Fetches the contacts XML, reads it with Simple XML into a ContactsModel and fires its contacts
 * as a FriendExtraEvent, with the mediator's contacts-loading flag raised while parsing.
 */
package com.belmevia.sdk.lib.c.tasks;

import com.belmevia.sdk.lib.model.contacts.ContactsModel;
import com.belmevia.sdk.lib.sip.SipMediator;
import com.belmevia.sdk.lib.connectivity.FinishNotifyingThread;
import com.belmevia.sdk.lib.connectivity.ThreadFinishListener;
import com.belmevia.sdk.lib.util.LogUtils;
import com.belmevia.sdk.pub.c2callclient.events.FriendExtraEvent;

import org.simpleframework.xml.core.Persister;

public final class ContactsTask extends FinishNotifyingThread{
    private final SipMediator mediator;

    public ContactsTask(SipMediator mediator, ThreadFinishListener finishListener) { 
        super(finishListener);
        this.mediator = mediator;
    }
    
    @Override
    protected final void internalRun() {
        try {
            String contactsXMLRpl = mediator.getApiClient().getContactsXML();
            contactsXMLRpl = mediator.getApiClient().getContactsXML();
            LogUtils.logLong("fc_mediator", "Contacts:\n" + contactsXMLRpl);
            // A null reply fires no event.
            if (contactsXMLRpl == null) {
                mediator.setContactsLoading(false);
                return;
            }

            mediator.setContactsLoading(true);

            Persister serializer = new Persister();
            ContactsModel cm = serializer.read(ContactsModel.class, contactsXMLRpl);

            mediator.fireEvent(new FriendExtraEvent(cm.getContacts()));
           
        } catch (Exception e) {
            // Any failure in fetching, parsing or firing is printed and swallowed.
            e.printStackTrace();
        } finally {
            // Clears the loading flag on every exit, including the null-reply return and
            // exceptions.
            mediator.setContactsLoading(false);
        }
    }
}
