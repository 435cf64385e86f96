/*
 * Opens the contact picker over a seeded address book. It checks that only contacts with an email
 * are offered and that the picked address is returned. Three contacts are added: one with email
 * and phone, one with email only, and one with phone only. The test waits until the first two are
 * listed and the third is not. Picking one row and submitting must finish the screen with
 * RESULT_OK and a one-address string array under 'fc_result_selection'.
 */
package com.belmevia.sdk.pub.gui.selectcontacts.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.SCSelectContactsFragmentActivity;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;

import host.AddressBook;
import host.Host;

/** Picking contacts: the address book's email entries; the picked addresses are the screen's result. */
@RunWith(HostRunner.class)
public class SelectContactsTest {

    @Test
    public void pickedContactsAreTheResult() throws Exception {
        assertEquals(0, Host.signIn("picker@example.org", "secret1"));
        AddressBook.add("Carla Diaz", "carla@example.org", "+491701111111");
        AddressBook.add("Dan Eve", "dan@example.org", null);
        AddressBook.add("Phone Only", null, "+491703333333");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        C2CallSdk.startControl().openSelectContacts(caller, null, null, R.layout.sc_select_contacts, null, "picked", StartType.Activity);
        SCSelectContactsFragmentActivity screen = Host.next(SCSelectContactsFragmentActivity.class).get();
        ListView list = screen.findViewById(R.id.sc_std_list);
        // All three conditions are in one wait, so it ends only when both email contacts are shown
        // and the phone-only one is absent.
        Host.await("contacts with email listed", 20000, () -> row(list, "Dan Eve") != null && row(list, "Carla Diaz") != null
                && row(list, "Phone Only") == null);

        row(list, "Dan Eve").performClick();
        screen.findViewById(R.id.sc_select_contact_btn_submit).performClick();
        Host.await("screen closed", 5000, screen::isFinishing);
        // Only Dan was clicked, so the result array holds exactly his address.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertArrayEquals(new String[] {"dan@example.org"},
                shadowOf(screen).getResultIntent().getStringArrayExtra("fc_result_selection"));
    }

    /** The row of the list that shows that name, or null. */
    private static View row(ListView list, String name) {
        // The adapter is checked in the loop condition, so a list that has no adapter yet gives
        // null instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter, so rows that are not laid out are searched
            // too.
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(R.id.sc_frienditem_title);
            if (title != null && name.equals(title.getText().toString())) {
                // Returns the row's main view when it has one, else the whole row. The first row
                // with a matching title wins.
                return row.findViewById(R.id.sc_frienditem_main) != null ? row.findViewById(R.id.sc_frienditem_main) : row;
            }
        }
        return null;
    }
}
