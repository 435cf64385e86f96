/*
 * Gives the Robolectric tests the helpers they need to drive the app against local servers.
 * standIn starts those servers once and sends HTTP and HTTPS through a loopback proxy, and await
 * pumps the main looper while background threads work. next, returnResult and startService play
 * Android's part for activities, results and services. signIn, peer and befriend create users,
 * either through the SDK or straight through the server API that api posts to. The remaining
 * helpers fake device pieces that Robolectric lacks; signIn and peer run standIn themselves.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import standin.StandIn;

/**
 * The host's part under Robolectric: runs the stand-in servers on loopback, points the app at them through Java's
 * standard proxy settings, and lets the main looper run while the app's own threads work.
 */
public final class Host {

    /**
     * Set once the servers are up and the proxy is set; it is read and written only under
     * standIn's class lock.
     */
    private static boolean started;

    private Host() {
    }

    /** Starts the stand-in servers once for this JVM (their state lives as long as it). */
    public static synchronized void standIn() throws Exception {
        if (!started) {
            StandIn.start();
            for (String scheme : new String[] {"http", "https"}) {
                // Every connection that honours the standard proxy properties then goes to the
                // local servers whatever host it names; the port is 18080 unless standin.httpPort
                // is set.
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", System.getProperty("standin.httpPort", "18080"));
            }
            started = true;
        }
    }

    /** Runs the main looper until the condition holds; fails after timeoutMillis. */
    public static void await(String what, long timeoutMillis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // idle runs every task queued on the main looper, so callbacks posted by background
            // threads are delivered before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked at least once even with a zero timeout, before the time
            // limit is tested.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Does what Android would with the activity the app started last: builds it from its intent and shows it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> next(Class<T> expected) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be taken only once.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        Class<?> started = Class.forName(intent.getComponent().getClassName());
        // A subclass of the expected class is accepted, and it is the class actually started that
        // gets built.
        if (!expected.isAssignableFrom(started)) {
            throw new AssertionError("started " + started.getName() + ", not " + expected.getName());
        }
        // setup runs the activity through create, start, postCreate, resume and visible, so the
        // returned activity is on screen.
        return Robolectric.buildActivity((Class<T>) started, intent).setup();
    }

    /** Hands a finished activity's result back to the one that started it for a result, as Android would. */
    public static void returnResult(Activity finished, Activity caller) {
        // The caller's last request for a result supplies the intent the result is matched
        // against; the code and data are whatever the finished activity set.
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /**
     * Does what Android would with the service of that class the app started last (other started services are passed
     * over): creates it and hands it the intent through onStartCommand. An IntentService then works on its own thread.
     */
    public static <T extends android.app.Service> T startService(Class<T> expected, long timeoutMillis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        await("service started: " + expected.getName(), timeoutMillis, () -> {
            // Services of other classes taken from the queue along the way are dropped; the
            // one-element array lets the lambda store the match.
            for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedService()) != null;)
                if (i.getComponent() != null && i.getComponent().getClassName().equals(expected.getName()))
                    found[0] = i;
            return found[0] != null;
        });
        // Flags 0 and start id 1 are what a first start would pass.
        return Robolectric.buildService(expected, found[0]).create().startCommand(0, 1).get();
    }

    /**
     * As the app does: once the SDK service is bound, registers an account through the SDK and logs it in, both off the
     * main thread while the main looper runs. Returns the login result (0 = logged in).
     */
    public static int signIn(String email, String password) throws Exception {
        standIn();
        // The SDK facade must be bound to its service before registering, and waiting here also
        // runs the looper that delivers the binding.
        await("service connected", 20000, () -> com.belmevia.sdk.pub.facade.SCCoreFacade.instance().isConnectedToService());
        int[] result = {-1};
        // Registration and login block, so they run on their own thread while await keeps the main
        // looper going; result stays -1 if login is never reached.
        Thread t = new Thread(() -> {
            com.belmevia.sdk.pub.common.SCRegistrationData d = new com.belmevia.sdk.pub.common.SCRegistrationData();
            d.setFirstName("Test");
            d.setLastName("User");
            d.setEmail(email);
            d.setPassword(password);
            com.belmevia.sdk.pub.facade.SCCoreFacade.instance().registerNewUser(d);
            result[0] = com.belmevia.sdk.pub.facade.SCCoreFacade.instance().login(email, password);
        });
        t.start();
        await("register and login", 60000, () -> !t.isAlive());
        return result[0];
    }

    /**
     * As a new start does: forgets the profile the app holds and reads it back from the stand-in (CMD_GETUSER through
     * the SDK's UserProfileTask). Returns the profile read.
     */
    public static com.belmevia.sdk.pub.common.SCProfile reloadProfile() throws InterruptedException {
        // Clearing the data holder forces the profile to be fetched again instead of being served
        // from memory.
        com.belmevia.sdk.lib.service.ServiceAccessor.getDataHolder().setData(null, false);
        com.belmevia.sdk.lib.service.C2CallServiceMediator.getInstance().retrieveProfile();
        await("profile read back", 20000, () -> com.belmevia.sdk.pub.facade.SCCoreFacade.instance().getProfile() != null);
        return com.belmevia.sdk.pub.facade.SCCoreFacade.instance().getProfile();
    }

    /**
     * Another user, as its own phone would: signs up at the stand-in's API (first name as given, last name "Peer"), logs
     * in and adds the given emails as friends (CMD_COMMITADDRESSES with their md5 hashes). Returns {userId, sessionId}.
     */
    public static String[] peer(String email, String firstName, String... friendEmails) throws Exception {
        standIn();
        api("command=CMD_USERREGISTRATION&xmlobject=" + java.net.URLEncoder.encode("<CMDRegister><Firstname>" + firstName
                + "</Firstname><Lastname>Peer</Lastname><EMail>" + email + "</EMail><Password>pw</Password></CMDRegister>", "UTF-8"));
        // The session request authenticates with the md5 of "email:pw:secret", lower-cased, with
        // the secret read from the standin.appSecret property.
        String secret = System.getProperty("standin.appSecret", "YOUR_AFFILIATE_SECRET");
        String r = api("command=CMD_USERSESSION&email=" + java.net.URLEncoder.encode(email, "UTF-8") + "&authkey="
                + md5((email + ":pw:" + secret).toLowerCase()));
        // The session id is cut from between <SessionId> and </SessionId>, 11 being the length of
        // the opening tag; an answer without the tag makes substring throw.
        String sid = r.substring(r.indexOf("<SessionId>") + 11, r.indexOf("</SessionId>"));
        StringBuilder hashes = new StringBuilder("<ADDRESSES>");
        for (String f : friendEmails)
            hashes.append("<HASH>").append(md5(f.toLowerCase())).append("</HASH>");
        api("command=CMD_COMMITADDRESSES&sessionkey=" + sid + "&src=2&addresses="
                + java.net.URLEncoder.encode(hashes.append("</ADDRESSES>").toString(), "UTF-8"));
        // The user id is looked up by email in the servers' own state, not parsed from an answer.
        return new String[] {StandIn.userId(email), sid};
    }

    /** Posts a form to the stand-in's API through the proxy (http.proxyHost) and returns the answer. */
    public static String api(String form) throws Exception {
        // The host name is never resolved locally: with http.proxyHost set by standIn, the request
        // goes to the local proxy.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://c2appserver/app-api/ApiRequest").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        try (java.io.OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes("UTF-8"));
        }
        try (java.io.InputStream in = c.getInputStream()) {
            // An error status makes getInputStream throw, so api fails instead of returning an
            // error body.
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")))
            sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    /**
     * A new friend of the signed-in user, as the app learns of one: another user (see peer) adds the user's email; the
     * presence the stand-in sends names an unknown user, so the app reads its relation events, logs in again and reads
     * its friends (at times more than once, before the events are cleared). Returns {userId, sessionId} once the app has
     * read its friends after the last such login and heard nothing new for 3 s.
     */
    public static String[] befriend(String email, String firstName, String userEmail) throws Exception {
        // state[0] turns 1 when a relation event names the new user; the next friends update then
        // stores its time in state[1] and clears state[0], while an update with nothing pending
        // only clears state[0].
        long[] state = {0, 0}; // {relation heard and not yet followed by a friends update: 1, time of the last update}
        com.belmevia.sdk.pub.facade.SCEventListenerFacade listener = new com.belmevia.sdk.pub.facade.SCEventListenerFacade() {
            @Override
            public void onNewRelations(java.util.Set<String> relations) {
                if (relations.contains(StandIn.userId(email)))
                    state[0] = 1;
            }

            @Override
            public void onUpdateFriends(java.util.List<com.belmevia.sdk.pub.db.data.SCFriendData> friends) {
                if (state[0] == 1)
                    state[1] = System.currentTimeMillis();
                state[0] = 0;
            }
        };
        com.belmevia.sdk.pub.facade.SCCoreFacade.instance().addEventListener(listener);
        String[] peer = peer(email, firstName, userEmail);
        com.j256.ormlite.dao.Dao<com.belmevia.sdk.pub.db.data.SCFriendData, String> friends = com.belmevia.sdk.pub.db.data.SCFriendData.dao();
        // The wait ends only when no relation is pending, an update has followed one, more than 3
        // s have passed since that update, and the friend's row is in the local database; a
        // repeated relation restarts the 3 s.
        await("friend " + email + " read after the new login", 120000, () -> {
            try {
                return state[0] == 0 && state[1] != 0 && System.currentTimeMillis() - state[1] > 3000
                        && friends.queryForId(peer[0]) != null;
            } catch (java.sql.SQLException e) {
                return false;
            }
        });
        com.belmevia.sdk.pub.facade.SCCoreFacade.instance().removeEventListener(listener);
        return peer;
    }

    /** The device under Robolectric: a microphone that gives each 8 kHz frame in real time (Robolectric's returns at once). */
    public static void microphone() {
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    // Sleeping size / 8 ms paces the samples at 8 kHz: 160 samples take 20 ms.
                    Thread.sleep(size / 8);
                } catch (InterruptedException e) {
                    return -3; // AudioRecord.ERROR_INVALID_OPERATION
                }
                return size;
            }
        });
    }

    /** A button of the main screen's fourth tab (NAMTester), which opens the whole board, the friends or add-friend screen. */
    public static void testerButton(com.quanovan.android.neveralonemessenger.NAMMain main, int buttonId) throws InterruptedException {
        // Navigation item 3 is the fourth tab; its buttons exist only once its fragment is laid
        // out, hence the wait.
        main.getActionBar().setSelectedNavigationItem(3);
        await("the tester tab", 10000, () -> main.findViewById(buttonId) != null);
        main.findViewById(buttonId).performClick();
    }

    /** The chat with a friend as the app opens it (NAMMain.startBoardWithFriend: ChatOverviewActivity with layout sc_board). */
    public static com.quanovan.android.neveralonemessenger.ChatOverviewActivity chat(String friendId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), com.quanovan.android.neveralonemessenger.ChatOverviewActivity.class)
                .putExtra("sc_extra_layout", com.quanovan.android.neveralonemessenger.R.layout.sc_board).putExtra("sc_extra_userid", friendId);
        return Robolectric.buildActivity(com.quanovan.android.neveralonemessenger.ChatOverviewActivity.class, i).setup().get();
    }

    /** The object the stand-in's S3 holds under "bucket/key" (read from it directly), or null. */
    public static byte[] s3(String bucketAndKey) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:"
                + System.getProperty("standin.httpPort", "18080") + "/" + bucketAndKey).openConnection(java.net.Proxy.NO_PROXY);
        // Any status other than 200, a missing object included, yields null.
        if (c.getResponseCode() != 200)
            return null;
        try (java.io.InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** What Android reports once the SDK's service runs: the ActivityManager lists C2CallService (Robolectric lists none). */
    public static void serviceListed() {
        android.app.ActivityManager am = (android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.RunningServiceInfo info = new android.app.ActivityManager.RunningServiceInfo();
        info.service = new android.content.ComponentName(RuntimeEnvironment.getApplication(), com.belmevia.sdk.pub.services.c2callservice.C2CallService.class);
        info.started = true;
        // This replaces the whole list of running services with the single entry.
        shadowOf(am).setServices(java.util.Collections.singletonList(info));
    }
}
