/*
 * Bob sends Ann two messages. The first arrives while NAMMain is back in front after a brief
 * pause, and must raise no notification. The second arrives after the screen is stopped and must
 * raise exactly one, with Bob's address in the title and the text as content. Sending that
 * notification's content intent opens NAMMain, which lists only the latest message.
 */
package com.quanovan.android.neveralonemessenger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.belmevia.sdk.pub.db.data.SCBoardEventData;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import host.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import host.Host;
import host.SipPeer;
import standin.StandIn;

/** NAMApplication's notifier: a message raises a notification only while no screen is in front; it opens the main screen. */
@RunWith(HostRunner.class)
public class MessageNotificationTest {

	@Test
	public void messageInTheBackgroundIsNotified() throws Exception {
		SipPeer bob = ChatTest.annAndHerFriendBob();
		String ann = StandIn.userId("ann@example.org");
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

		ActivityController<NAMMain> mainC = Robolectric.buildActivity(NAMMain.class).setup();
		// Pause then resume: a short cover must not count as background.
		mainC.pause().resume(); // briefly covered, as by a permission prompt
		bob.sendMessage(ann, "Hi Ann");
		// Waits for the message to be stored, so the no-notification check is not made before it
		// arrived.
		Host.await("message stored", 20000, () -> stored() == 1);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());

		// Stopped, so no screen is in front.
		mainC.pause().stop();
		bob.sendMessage(ann, "Are you there?");
		Host.await("notification", 20000, () -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("New message from bob@example.org", shadowOf(n).getContentTitle().toString());
		assertEquals("Are you there?", shadowOf(n).getContentText().toString());

		n.contentIntent.send();
		NAMMain opened = Host.next(NAMMain.class).get();
		Host.await("latest message listed", 10000, () -> ChatTest.rows(opened).equals(Collections.singletonList("Are you there?")));
	}

	private static long stored() {
		try {
			return SCBoardEventData.dao().countOf();
		} catch (Exception e) {
			// -1 never equals 1, so the wait keeps polling while the count fails.
			return -1;
		}
	}
}
