/*
 * Tests the friends tab and holds the list helpers that the other screen tests share. The test
 * signs in and creates one peer that registers over SIP and one friend that does not. It then
 * opens tab 1 of NAMMain and waits until the rows read "name|status". When the second peer
 * registers and the SDK reports it online, pausing and resuming the activity makes the list show
 * the new state. rows, row and chooseInDialog see only the views laid out at the time, so callers
 * wait with Host.await for the rows they want.
 */
package com.quanovan.android.neveralonemessenger.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.quanovan.android.neveralonemessenger.NAMMain;
import com.quanovan.android.neveralonemessenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;
import host.SipPeer;

/** The friends tab: friends loaded from the stand-in, each with the online state SIP presence gives it. */
@RunWith(HostRunner.class)
public class FriendsTest {

    @Test
    public void friendsTabShowsFriendsWithTheirOnlineState() throws Exception {
        assertEquals(0, Host.signIn("ann@example.org", "secret1"));
        String[] bob = Host.peer("bob@example.org", "Bob", "ann@example.org");
        // Registering the peer is what makes its presence online; the friend made by befriend is
        // not registered, so it is listed offline at first.
        new SipPeer(bob[0], bob[1]).register();
        String[] cid = Host.befriend("cid@example.org", "Cid", "ann@example.org");

        ActivityController<NAMMain> main = Robolectric.buildActivity(NAMMain.class).setup();
        main.get().getActionBar().selectTab(main.get().getActionBar().getTabAt(1));
        // The comparison is exact and ordered, so an extra row or another order keeps the wait
        // going until it times out.
        Host.await("both friends listed", 30000, () -> rows(main.get()).equals(Arrays.asList("Bob Peer|Online", "Cid Peer|Offline")));

        // Cid's phone comes online: the list shows it when the user comes back to the screen
        new SipPeer(cid[0], cid[1]).register();
        // (NOTIFY C2PRESENCE; after the SDK's login for new relations it comes once the client subscribes again)
        Host.await("presence of cid", 70000, () -> SCCoreFacade.instance().getOnlineStatus(cid[0], null) == SCOnlineStatus.Online);
        // The presence reaches the rows only when the screen is shown again, hence the pause and
        // resume after the SDK reports it.
        main.pause().resume();
        Host.await("cid shown online", 20000, () -> rows(main.get()).contains("Cid Peer|Online"));
    }

    /** The friend rows the friends list shows: "name|status" (section headers left out). */
    public static List<String> rows(Activity a) {
        return rows((ListView) a.findViewById(R.id.sc_std_list));
    }

    public static List<String> rows(ListView lv) {
        List<String> l = new ArrayList<>();
        // A missing list gives an empty result instead of failing, and only children currently
        // laid out are seen, so rows scrolled off screen are not counted.
        for (int i = 0; lv != null && i < lv.getChildCount(); i++) {
            View v = lv.getChildAt(i);
            if (v.findViewById(R.id.sc_frienditem_title) != null)
                l.add(((TextView) v.findViewById(R.id.sc_frienditem_title)).getText() + "|"
                        + ((TextView) v.findViewById(R.id.sc_frienditem_status)).getText());
        }
        return l;
    }

    /** The row view of the friend with that name. */
    public static View row(Activity a, String name) {
        ListView lv = a.findViewById(R.id.sc_std_list);
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView title = lv.getChildAt(i).findViewById(R.id.sc_frienditem_title);
            // contentEquals compares the name with the shown CharSequence directly; the first
            // matching row is returned.
            if (title != null && name.contentEquals(title.getText()))
                return lv.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    /** Picks the entry with that title in the choice dialog shown last. */
    public static void chooseInDialog(int title) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_choice_list);
        String wanted = list.getContext().getString(title);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each entry is built from the adapter instead of being taken from the list's
            // children, so entries that are not laid out are found too; the position is passed as
            // both position and id.
            View v = list.getAdapter().getView(i, null, list);
            if (texts(v).contains(wanted)) {
                list.performItemClick(v, i, i);
                return;
            }
        }
        throw new AssertionError("no entry " + wanted);
    }

    /**
     * Joins the text of a view tree depth first, one line per child, so the contains check matches
     * the title anywhere inside an entry.
     */
    private static String texts(View v) {
        if (v instanceof TextView)
            return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++)
            sb.append(texts(((android.view.ViewGroup) v).getChildAt(i))).append('\n');
        return sb.toString();
    }
}
