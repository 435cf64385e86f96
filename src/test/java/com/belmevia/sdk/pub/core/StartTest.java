/*
 * Checks start-up: after Host.standIn() the SDK facade must both report its service as bound and
 * call onConnected on a listener registered with it, and the test waits for both before asserting.
 */
package com.belmevia.sdk.pub.core;

import static org.junit.Assert.assertTrue;

import com.belmevia.sdk.pub.facade.SCCoreFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import host.HostRunner;

import host.Host;

/** The start: NAMApplication initialises the SDK, which starts and binds its service. */
@RunWith(HostRunner.class)
public class StartTest {

    @Test
    public void applicationConnectsToTheSdkService() throws Exception {
        Host.standIn();
        // A one-slot array, because the anonymous listener has to set a flag that a captured local
        // boolean, being effectively final, could not hold.
        final boolean[] heard = new boolean[1];
        SCCoreFacade.instance().addServiceConnectionListener(new IServiceListener() {
            @Override
            public void onConnected() {
                heard[0] = true;
            }

            @Override
            public void onDisconnected() {
            }
        });
        Host.await("service connected", 20000, () -> SCCoreFacade.instance().isConnectedToService() && heard[0]);
        assertTrue(SCCoreFacade.instance().isConnectedToService());
    }
}
