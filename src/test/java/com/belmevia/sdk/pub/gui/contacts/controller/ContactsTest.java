/*
 * Checks the phone-contacts screen: only address-book entries with a phone number are listed, in
 * name order, and typing in the search field narrows them. The names helper reads row titles off
 * the list adapter, so each check compares the exact, ordered list of names shown.
 */
package com.belmevia.sdk.pub.gui.contacts.controller;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.SCContactsFragmentActivity;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.AddressBook;
import host.Host;

/** The phone's contacts: the address book's entries with a phone number, narrowed by the search field. */
@RunWith(HostRunner.class)
public class ContactsTest {

    @Test
    public void addressBookIsListedAndSearched() throws Exception {
        assertEquals(0, Host.signIn("book@example.org", "secret1"));
        AddressBook.add("Carla Diaz", "carla@example.org", "+491701111111");
        // Has a number but no email, and is still listed, so a phone number alone is enough.
        AddressBook.add("Bob Stone", null, "+491702222222");
        // Has an email but no number, so it must not appear.
        AddressBook.add("Mail Only", "mail@example.org", null);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        C2CallSdk.startControl().openContacts(caller, null, R.layout.sc_contacts, null, StartType.Activity);
        SCContactsFragmentActivity screen = Host.next(SCContactsFragmentActivity.class).get();
        ListView list = screen.findViewById(R.id.sc_std_list);
        // The entry added second is expected first, so the list is sorted by name, not by
        // insertion order.
        Host.await("contacts listed", 20000, () -> names(list).equals(Arrays.asList("Bob Stone", "Carla Diaz")));

        ((EditText) screen.findViewById(R.id.sc_filter_edit_serach)).setText("carl");
        // The lower-case fragment still matches a capitalised name, so the search ignores case.
        Host.await("search applied", 20000, () -> names(list).equals(Arrays.asList("Carla Diaz")));
    }

    /** The names the list's rows show. */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with no recycled view; a null adapter yields an empty list.
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(R.id.sc_frienditem_title);
            if (title != null) {
                names.add(title.getText().toString());
            }
        }
        return names;
    }
}
