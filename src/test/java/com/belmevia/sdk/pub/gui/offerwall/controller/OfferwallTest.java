/*
 * Opens the offer wall the way the add-credit dialog does and checks what it lists and what a
 * click does. After sign-in the wall is switched on in the core facade, and the screen is started
 * in Auto mode. The test then polls until the list adapter holds exactly two offers and reads
 * their name and reward labels through text. Clicking the first row must start a view of that
 * offer's address and log an analytics event naming its network.
 */
package com.belmevia.sdk.pub.gui.offerwall.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.SCOfferwallFragmentActivity;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;
import org.robolectric.shadows.ShadowLog;

import host.Host;

/** The offer wall: MetaOfferProvider asks the networks and the API (CMD_SETOFFERXML), the wall lists the result. */
@RunWith(HostRunner.class)
public class OfferwallTest {

    @Test
    public void offerwallListsTheOffers() throws Exception {
        assertEquals(0, Host.signIn("offers@example.org", "secret1"));
        // The wall is enabled before it is opened, and the listing below depends on that.
        SCCoreFacade.instance().setEnableOfferWall(true);

        // as the add-credit dialog's "Free credit" entry opens it
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        C2CallSdk.startControl().openOfferwall(caller, null, R.layout.sc_offerwall, StartType.Auto);
        Activity wall = Host.next(SCOfferwallFragmentActivity.class).get();

        ListView list = wall.findViewById(R.id.sc_offerwall_list);
        // The adapter can still be null while offers load, so it is checked first. The long
        // timeout leaves room for the provider round trips.
        Host.await("offers listed", 60000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Try Stand-in Plus", text(list, 0, R.id.sc_offeritem_label_name));
        assertEquals("150 credits", text(list, 0, R.id.sc_offeritem_label_raward));
        assertEquals("Watch a short video", text(list, 1, R.id.sc_offeritem_label_name));
        // The status label must be hidden once offers are shown.
        assertEquals(View.GONE, wall.findViewById(R.id.sc_offerwall_label_status).getVisibility());

        // choosing an offer opens its page and tells analytics (the Flurry stand-in) which network it came from
        list.getAdapter().getView(0, null, list).performClick();
        // getNextStartedActivity returns the intent the click started, and its data is the offer's
        // page.
        assertEquals("http://offers.example/trailpay", shadowOf(wall).getNextStartedActivity().getDataString());
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream()
                .anyMatch(l -> l.msg.equals("event: OfferWallClicked {Provider=Trialpay}")));
    }

    private static String text(ListView list, int row, int id) {
        // Builds a fresh view for that position through the adapter, regardless of what the list
        // has laid out, and returns the text of the view with that id. A row without such a view
        // ends in a NullPointerException.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }
}
