package com.belmevia.sdk.lib.sip;

import static org.junit.Assert.assertTrue;

import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.pub.broadcast.RegistrationGuard;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.services.c2callservice.C2CallService;

import org.junit.Test;
import org.junit.runner.RunWith;
import host.HostRunner;

import java.net.InetAddress;
import java.util.Collections;

import host.Host;
import host.SipPeer;

/** The SDK's SIP handler makes its stack, passes the port mapper and OPTIONS, and registers. */
@RunWith(HostRunner.class)
public class SipRegistrationTest {

    @Test
    public void sipHandlerRegistersAtTheSipServer() throws Exception {
        Host.standIn();
        Host.await("service connected", 20000, () -> SCCoreFacade.instance().isConnectedToService());
        String[] alice = SipPeer.newUser("alice@example.com", "secret1");
        assertTrue(AffiliateManager.getInstance().refresh());

        // as SipMediator.init and InitThread do after the login
        AndroidSipHandler sip = new AndroidSipHandler(InetAddress.getLocalHost().getHostAddress(),
                Collections.singletonList("127.0.0.1:15060"), alice[0], alice[1]);
        sip.setSipListener(C2CallService.instance().getSipListener());
        // Registration is only attempted after init succeeds within the 60 given. register uses
        // the guard's default interval.
        assertTrue("port mapper and OPTIONS", sip.waitForInit(60));
        assertTrue(sip.register(RegistrationGuard.DEFAULT_REGISTRATION_INTERVAL, false));
        Host.await("client online", 10000, sip::getOnlineStatus);

        String[] bob = SipPeer.newUser("bob@example.com", "secret2");
        SipPeer peer = new SipPeer(bob[0], bob[1]);
        // register(alice[0]) returns the presence text sent for that user: the user id and CRLF,
        // then os: with a single digit 1–9 and CRLF.
        String presence = peer.register(alice[0]);
        peer.close();
        assertTrue(presence, presence.matches(alice[0] + "\r\nos:[1-9]\r\n"));
    }
}
