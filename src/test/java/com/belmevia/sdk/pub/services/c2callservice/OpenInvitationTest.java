/*
 * Drives the SDK's bound service through the open-invitation flow. Two users made with Host.peer
 * send CMD_INVITE to the signed-in account, the service refreshes the open-invites cache, and the
 * test confirms one invitation and rejects the other. Each user is a String array: [0] is the id
 * that keys both the invites cache and the friend table, and [1] is the session key for direct API
 * calls. Results arrive asynchronously, so the cache and the friend table are polled with
 * Host.await. A last refresh checks that neither handled invitation comes back.
 */
package com.belmevia.sdk.pub.services.c2callservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belmevia.sdk.lib.cache.common.CommonCache;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.services.c2callservice.aidl.IC2CallService;

import org.junit.Test;
import org.junit.runner.RunWith;
import host.HostRunner;

import java.net.URLEncoder;

import host.Host;

/** Open invitations: two users invite Ann; through the SDK service she accepts one (CMD_CONFIRMFRIENDS) and rejects the other (CMD_REMOVEFRIENDS). */
@RunWith(HostRunner.class)
public class OpenInvitationTest {

    @Test
    public void acceptedInviterBecomesFriendRejectedDoesNot() throws Exception {
        // The rest of the test needs this session; 0 is the result checked as success.
        assertEquals(0, Host.signIn("ann@example.org", "secret1"));
        String[] dan = invite("dan@example.org", "Dan");
        String[] eve = invite("eve@example.org", "Eve");
        // Binding with a null intent yields the service's binder, and Stub.asInterface turns it
        // into the AIDL interface, so the calls below use the same entry points a bound client
        // uses.
        IC2CallService service = IC2CallService.Stub.asInterface(C2CallService.instance().onBind(null));
        // The cache is fetched once before the refresh, and every await below reads this object.
        CommonCache invites = C2CallServiceMediator.getInstance().getDataProviders().getOpenInvitesData();
        service.refreshOpenInvites();
        // Both items must be in the cache before acting, because confirmInvite and rejectInvite
        // take the cached items, not ids.
        Host.await("both invitations open", 20000, () -> invites.getItem(dan[0]) != null && invites.getItem(eve[0]) != null);

        service.confirmInvite(invites.getItem(dan[0]));
        service.rejectInvite(invites.getItem(eve[0]));
        // The wait is on the friend table because the confirmation's effect arrives later than the
        // call returns.
        Host.await("dan is a friend", 30000, () -> friend(dan[0]) != null);
        // Once the accepted inviter is a friend, neither item may be left in the cache, including
        // the rejected one.
        assertTrue(invites.getItem(dan[0]) == null && invites.getItem(eve[0]) == null);
        // The server side is checked from each inviter's own session: only the accepted one's
        // friend list contains Ann's email.
        assertTrue(Host.api("command=CMD_GETFRIENDS&sessionkey=" + dan[1]).contains("<EMail>ann@example.org</EMail>"));
        assertTrue(!Host.api("command=CMD_GETFRIENDS&sessionkey=" + eve[1]).contains("ann@example.org"));
        assertEquals(null, friend(eve[0]));
        // the stand-in holds neither invitation any more: a new one from Fay comes alone
        String[] fay = invite("fay@example.org", "Fay");
        // A fresh refresh after one new invite: a cache size of 1 shows the two handled
        // invitations were not listed again.
        service.refreshOpenInvites();
        Host.await("fay's invitation", 20000, () -> invites.getItem(fay[0]) != null);
        assertEquals(1, invites.getItems().size());
    }

    /** Another user, who invites Ann by email as its phone would (CMD_INVITE). */
    private static String[] invite(String email, String name) throws Exception {
        // The returned array is used with [0] as the user id and [1] as the session key.
        String[] user = Host.peer(email, name);
        // The XML body goes into a query parameter, so it is URL-encoded as UTF-8; raw angle
        // brackets and spaces would break the request string.
        Host.api("command=CMD_INVITE&sessionkey=" + user[1] + "&xmlobject="
                + URLEncoder.encode("<CMDInvite><EMail>ann@example.org</EMail><Comment>Hi Ann</Comment></CMDInvite>", "UTF-8"));
        return user;
    }

    /**
     * Turns the DAO's checked exception into IllegalStateException so the method can be called
     * inside await lambdas; null means there is no friend row with that id.
     */
    private static SCFriendData friend(String id) {
        try {
            return SCFriendData.dao().queryForId(id);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
