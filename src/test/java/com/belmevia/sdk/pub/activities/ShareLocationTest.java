package com.belmevia.sdk.pub.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.RichMessageParser;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.quanovan.android.neveralonemessenger.ChatOverviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import host.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import host.Host;
import host.SipPeer;

/** A place near the device's position shared from the chat (places from the stand-in), and a location received. */
@RunWith(HostRunner.class)
public class ShareLocationTest {

	@Test
	public void placeIsSharedAndALocationReceived() throws Exception {
		assertEquals(0, Host.signIn("lou@example.org", "secret1"));
		String[] bob = Host.befriend("bob@example.org", "Bob", "lou@example.org");
		SipPeer peer = new SipPeer(bob[0], bob[1]);
		peer.register();
		peer.subscribe();

		// the device has the maps library; without a known position nothing can be shared
		Application app = RuntimeEnvironment.getApplication();
		// The maps library name and the coarse location permission are set before the chat opens,
		// because the attach menu's item order depends on the library.
		shadowOf(app.getPackageManager()).addSystemSharedLibraryName("com.google.android.maps");
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		ChatOverviewActivity chat = Host.chat(bob[0]);
		SCShareLocationActivity share = openLocation(chat);
		assertFalse(share.findViewById(R.id.sc_share_location_btn_submit).isEnabled());
		// No adapter at all means the places list was never filled.
		assertEquals(null, ((ListView) share.findViewById(R.id.sc_share_location_list_places)).getAdapter());
		share.finish();

		// once it knows where it is: the places around, the map, and the place picked
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(52.52);
		here.setLongitude(13.405);
		here.setTime(System.currentTimeMillis());
		LocationManager locations = app.getSystemService(LocationManager.class);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// Both the enabled provider and the fix are set before the second openLocation, because
		// the first screen had neither.
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		share = openLocation(chat);
		assertTrue(share.findViewById(R.id.sc_share_location_btn_submit).isEnabled());
		ListView places = share.findViewById(R.id.sc_share_location_list_places);
		Host.await("places listed", 20000, () -> places.getAdapter() != null && places.getAdapter().getCount() > 0);
		assertEquals("Central Station", ((Map<?, ?>) places.getAdapter().getItem(0)).get("name"));
		assertEquals(1, ((ViewGroup) share.findViewById(R.id.sc_share_location_mapview)).getChildCount());
		shadowOf(places).performItemClick(0);
		assertTrue(share.isFinishing());
		// Dropping that pending request means the result returned next belongs to the second
		// screen.
		shadowOf(chat).getNextStartedActivityForResult(); // the first, closed without a result
		Host.returnResult(share, chat);
		chat.findViewById(R.id.sc_newmessage_btn_send).performClick();

		// Bob gets the place: its position and its reference, which the places service resolves to its address
		SipPeer.Received m = peer.awaitMessage(30000);
		// The body carries latitude x longitude with at least the given digits, then a reference
		// made of R and lowercase hex.
		assertTrue(m.body, m.body.matches("loc://52\\.52[0-9]*x13\\.40[0-9]*@ref=R[0-9a-f]+"));
		// getAddress resolves the reference through the places service. The address must start
		// with the place name and a comma.
		assertTrue(RichMessageParser.getAddress(m.body), RichMessageParser.getAddress(m.body).startsWith("Central Station, "));

		// Bob shares a location: the chat shows it, and a click opens it on a map
		peer.sendMessage(SCCoreFacade.instance().getProfile().getId(), "loc://48.8584x2.2945@addr=Champ de Mars, Paris");
		// Two rich rows are expected: the place sent earlier and the location just received.
		Host.await("location shown", 20000, () -> rows(chat) == 2);
		ListView list = chat.findViewById(R.id.sc_board_list);
		// Clearing the started activities first makes the next read return the map intent, not an
		// earlier start.
		shadowOf(app).clearNextStartedActivities();
		list.getChildAt(list.getChildCount() - 1).findViewById(R.id.sc_boarditem_bubble).performClick();
		Intent map = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The geo URI puts the received coordinates in its query, with 0,0 as the position part.
		assertEquals("geo:0,0?q=48.8584,2.2945", map.getDataString());
	}

	/** attach -> location (the third item when the device has maps) */
	private static SCShareLocationActivity openLocation(ChatOverviewActivity chat) throws Exception {
		chat.findViewById(R.id.sc_newmessage_btn_attach).performClick();
		// Index 2 relies on the maps library added in the test.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.view_dialog_choice_list)).performItemClick(2);
		return Host.next(SCShareLocationActivity.class).get();
	}

	/** The rich message rows of the chat. */
	private static int rows(ChatOverviewActivity chat) {
		ListView list = chat.findViewById(R.id.sc_board_list);
		int n = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			View image = list.getChildAt(i).findViewById(R.id.sc_boarditem_rich_image);
			// A row counts only when its rich image view exists and is visible, so plain text rows
			// are left out.
			n += image != null && image.getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return n;
	}
}
