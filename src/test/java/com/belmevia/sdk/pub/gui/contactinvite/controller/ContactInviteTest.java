/*
 * Walks the invite path from the friends screen to the server. The test registers one address-book
 * contact as a user, seeds the address book, picks that contact on the invite screen and types the
 * invitation text into the dialog. It then checks that StandIn recorded exactly that text from the
 * inviter to the contact. Menu choices go through the latest choice dialog, and rows are found by
 * the title they show.
 */
package com.belmevia.sdk.pub.gui.contactinvite.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.SCContactInviteFragmentActivity;
import com.belmevia.sdk.pub.activities.SCFriendsFragmentActivity;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;
import org.robolectric.shadows.ShadowDialog;

import host.AddressBook;
import host.Host;
import standin.StandIn;

/** Inviting from the address book: friends screen, add menu, invite, address book; the picked contacts get the text. */
@RunWith(HostRunner.class)
public class ContactInviteTest {

    @Test
    public void pickedContactIsInvited() throws Exception {
        assertEquals(0, Host.signIn("inviter@example.org", "secret1"));
        // Registration runs on its own thread, and the test waits for it to end so the contact
        // exists as a user before the address book is listed.
        Thread t = new Thread(() -> {
            SCRegistrationData d = new SCRegistrationData();
            d.setEmail("erin@example.org");
            d.setPassword("secret2");
            SCCoreFacade.instance().registerNewUser(d);
        });
        t.start();
        Host.await("contact registered", 30000, () -> !t.isAlive());
        AddressBook.add("Erin Fox", "erin@example.org", null);
        // A second contact gives the list more than one row, so the pick by title has to find the
        // right one.
        AddressBook.add("Gil Hart", "gil@example.org", null);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        C2CallSdk.startControl().openFriends(caller, null, R.layout.sc_friends, StartType.Activity);
        SCFriendsFragmentActivity friends = Host.next(SCFriendsFragmentActivity.class).get();
        shadowOf(friends).clickMenuItem(R.id.menu_add_friend);
        pick(0);      // invite
        pick(0);      // from the address book
        SCContactInviteFragmentActivity screen = Host.next(SCContactInviteFragmentActivity.class).get();
        ListView list = screen.findViewById(R.id.sc_std_list);
        // The address book is read after the screen opens; row returns null until the adapter
        // yields that title, so the wait keeps retrying.
        Host.await("address book listed", 20000, () -> row(list, "Erin Fox") != null);

        row(list, "Erin Fox").performClick();
        screen.findViewById(R.id.sc_select_contact_btn_submit).performClick();
        Dialog text = ShadowDialog.getLatestDialog();
        ((EditText) text.findViewById(R.id.std_input_text_dialog_edittext)).setText("Come and talk");
        text.findViewById(R.id.std_input_text_dialog_button_positive).performClick();

        Host.await("screen closed", 20000, screen::isFinishing);
        assertEquals("Come and talk", StandIn.invitation("inviter@example.org", "erin@example.org"));
    }

    /**
     * Clicks the entry at that position in the newest choice dialog; each call looks the dialog up
     * again, because each pick opens the next one.
     */
    private static void pick(int index) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_choice_list);
        shadowOf(list).performItemClick(index);
    }

    /** The clickable row of the list that shows that name, or null. */
    private static View row(ListView list, String name) {
        // A null adapter while the list loads ends the loop at once, and the method then returns
        // null.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(R.id.sc_frienditem_title);
            if (title != null && name.equals(title.getText().toString())) {
                // Prefers the row's inner main view when the layout has one, and otherwise returns
                // the whole row.
                return row.findViewById(R.id.sc_frienditem_main) != null ? row.findViewById(R.id.sc_frienditem_main) : row;
            }
        }
        return null;
    }
}
