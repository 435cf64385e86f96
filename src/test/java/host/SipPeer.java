/*
 * Drives a JAIN-SIP stack and a UDP RTP socket from test threads. Public calls build requests
 * through request(), send them as client transactions and, through send(), block on a
 * CompletableFuture that processResponse or processTimeout completes. Incoming MESSAGE and NOTIFY
 * requests are queued in received, which await() drains from the test thread. Call fields (invite,
 * incoming, dialog, state, ended) are shared between call() and hangUp() on test threads and the
 * listener callbacks on the stack's threads. The constructor starts the stack, and close()
 * unregisters and stops it.
 */
package host;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sip.ClientTransaction;
import javax.sip.Dialog;
import javax.sip.DialogState;
import javax.sip.DialogTerminatedEvent;
import javax.sip.IOExceptionEvent;
import javax.sip.RequestEvent;
import javax.sip.ResponseEvent;
import javax.sip.ServerTransaction;
import javax.sip.SipListener;
import javax.sip.SipProvider;
import javax.sip.SipStack;
import javax.sip.TimeoutEvent;
import javax.sip.TransactionAlreadyExistsException;
import javax.sip.TransactionTerminatedEvent;
import javax.sip.address.Address;
import javax.sip.address.AddressFactory;
import javax.sip.address.SipURI;
import javax.sip.header.CSeqHeader;
import javax.sip.header.CallIdHeader;
import javax.sip.header.ContactHeader;
import javax.sip.header.EventHeader;
import javax.sip.header.FromHeader;
import javax.sip.header.Header;
import javax.sip.header.HeaderFactory;
import javax.sip.header.ToHeader;
import javax.sip.header.ViaHeader;
import javax.sip.message.MessageFactory;
import javax.sip.message.Request;
import javax.sip.message.Response;

import gov.nist.javax.sip.SipStackImpl;
import gov.nist.javax.sip.Utils;
import gov.nist.javax.sip.address.AddressFactoryImpl;
import gov.nist.javax.sip.header.HeaderFactoryImpl;
import gov.nist.javax.sip.header.SIPHeader;
import gov.nist.javax.sip.message.MessageFactoryImpl;

/**
 * The tests' second phone: a small SIP user agent that is another SDK user at the stand-in SIP server. It registers,
 * subscribes, sends and keeps MESSAGEs, keeps NOTIFYs, makes and answers audio calls (PCMU/PCMA) and counts the RTP
 * packets that reach its media port. All its requests go through the stand-in (outbound proxy).
 */
public final class SipPeer implements SipListener {
    private static final String HOST = "127.0.0.1";
    private static final int SERVER_PORT = Integer.getInteger("standin.sipPort", 15060);

    /** A MESSAGE or NOTIFY the peer received (headers missing from it are null). */
    public static final class Received {
        /**
         * body is empty rather than null when the request has no content, and from is only the
         * user part of the From SIP URI.
         */
        public final String method, callId, from, event, messageId, status, body;

        Received(Request r) {
            method = r.getMethod();
            callId = ((CallIdHeader) r.getHeader(CallIdHeader.NAME)).getCallId();
            from = ((SipURI) ((FromHeader) r.getHeader(FromHeader.NAME)).getAddress().getURI()).getUser();
            // getHeader gives null when there is no Event header, and instanceof is false for
            // null, so event stays null then.
            event = r.getHeader(EventHeader.NAME) instanceof EventHeader ? ((EventHeader) r.getHeader(EventHeader.NAME)).getEventType() : null;
            // The javax.sip Header interface has no value getter, so these custom headers are read
            // through the gov.nist SIPHeader value and trimmed.
            messageId = value(r.getHeader("X-Messageid"));
            status = value(r.getHeader("X-Status"));
            body = r.getRawContent() == null ? "" : new String(r.getRawContent(), StandardCharsets.UTF_8);
        }

        private static String value(Header h) {
            return h == null ? null : ((SIPHeader) h).getHeaderValue().trim();
        }
    }

    public final String userId;
    private final String sessionId;
    /**
     * Local tag used in the From of every request and the To of every response this peer builds;
     * nanoTime in hex makes peers created at different moments differ.
     */
    private final String tag = Long.toHexString(System.nanoTime());
    private final HeaderFactory hf = new HeaderFactoryImpl();
    private final AddressFactory af = new AddressFactoryImpl();
    private final MessageFactory mf = new MessageFactoryImpl();
    private final SipStack stack;
    private final SipProvider provider;
    private final int port;
    private final ContactHeader contact;
    private final DatagramSocket rtp;
    /**
     * Incremented by the RTP thread and read by test threads, hence atomic.
     */
    private final AtomicInteger rtpPackets = new AtomicInteger();
    /**
     * Filled by the stack's listener threads and drained by await() on the test thread, which
     * holds the list's own lock while iterating.
     */
    private final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    /**
     * One CSeq counter for all requests built by request(), incremented inside that synchronized
     * method.
     */
    private long cseq = 1;
    /**
     * rtpType is written by the RTP thread and state by listener and test threads; volatile so
     * test threads see the latest values.
     */
    private volatile int rtpType = -1, state;
    private volatile boolean ended;
    /**
     * Null until answerCalls is called; ring() then only sends 180 Ringing.
     */
    private volatile Boolean accept;
    /**
     * invite is set when this peer calls and incoming when it is called; call() and ring() set one
     * and clear the other, so hangUp picks the right way to end the call.
     */
    private ClientTransaction invite;
    private ServerTransaction incoming;
    private Dialog dialog;

    public SipPeer(String userId, String sessionId) throws Exception {
        this.userId = userId;
        this.sessionId = sessionId;
        InetAddress local = InetAddress.getByName(HOST);
        // Port 0 lets the OS choose a free media port; that port is what sdp() advertises.
        rtp = new DatagramSocket(0, local);
        // A daemon thread, so it never keeps the JVM alive; its loop ends once close() closes the
        // socket.
        Thread t = new Thread(this::receiveRtp, "peer-rtp-" + userId);
        t.setDaemon(true);
        t.start();
        // Binds and closes a socket only to learn a free UDP port, which the SIP listening point
        // then takes.
        try (DatagramSocket free = new DatagramSocket(0, local)) {
            port = free.getLocalPort();
        }
        Properties p = new Properties();
        p.setProperty("javax.sip.STACK_NAME", "peer-" + userId);
        p.setProperty("javax.sip.OUTBOUND_PROXY", HOST + ":" + SERVER_PORT + "/udp");
        p.setProperty("gov.nist.javax.sip.DELIVER_UNSOLICITED_NOTIFY", "true");
        p.setProperty("gov.nist.javax.sip.TRACE_LEVEL", "0");
        stack = new SipStackImpl(p);
        // The listener is added before start(), so callbacks reach this peer from the first
        // message.
        provider = stack.createSipProvider(stack.createListeningPoint(HOST, port, "udp"));
        provider.addSipListener(this);
        stack.start();
        // The Contact carries this peer's own SIP port, not the server's; it is added to every
        // request and response this peer builds.
        SipURI c = af.createSipURI(userId, HOST);
        c.setPort(port);
        contact = hf.createContactHeader(af.createAddress(c));
    }

    /** Registers a user at the stand-in's API and opens its session, as a phone's sign-up and login do: {userId, sessionId}. */
    public static String[] newUser(String email, String password) throws Exception {
        // Signs up through the HTTP API and cuts the user id out of the reply, between the Userid
        // value tag and the next '<'; between() throws with the whole reply if the tag is missing.
        String id = between(api("command=CMD_USERREGISTRATION&xmlobject=" + enc("<CMDRegister><EMail>" + email
                + "</EMail><Password>" + password + "</Password></CMDRegister>")), "<name>Userid</name><value>", "<");
        String secret = System.getProperty("standin.appSecret", "YOUR_AFFILIATE_SECRET");
        // The auth key is the hex MD5 of email:password:secret, lowercased as a whole before
        // hashing, so the case of the email or password does not change it.
        byte[] md5 = MessageDigest.getInstance("MD5").digest((email + ":" + password + ":" + secret).toLowerCase().getBytes(StandardCharsets.UTF_8));
        StringBuilder key = new StringBuilder();
        for (byte b : md5) {
            // Two lowercase hex digits per byte, so the 16-byte digest gives a 32-character key.
            key.append(String.format("%02x", b));
        }
        String sid = between(api("command=CMD_USERSESSION&email=" + enc(email) + "&authkey=" + key), "<SessionId>", "<");
        return new String[] {id, sid};
    }

    /** REGISTERs (X-OnlineStatus 1), following the given user ids; returns the registrar's presence body ("id\r\n...os:digits"). */
    public String register(String... watch) throws Exception {
        // 360 is the expiry in seconds of a normal registration; close() takes the same path with
        // 0 to unregister.
        return register(360, watch);
    }

    /** SUBSCRIBEs to C2EVENTS, so the stand-in sends this peer its NOTIFYs. */
    public void subscribe() throws Exception {
        Request r = request(Request.SUBSCRIBE, userId);
        r.addHeader(hf.createEventHeader("C2EVENTS"));
        r.addHeader(hf.createExpiresHeader(330));
        send(r);
    }

    /** Sends a text MESSAGE; returns its Call-ID (the message id) once the server took it. */
    public String sendMessage(String toUserId, String text) throws Exception {
        Request r = request(Request.MESSAGE, toUserId);
        // Only MESSAGE carries the session id opened by newUser; REGISTER and SUBSCRIBE go without
        // it.
        r.addHeader(hf.createHeader("X-SessionId", sessionId));
        r.setContent(text, hf.createContentTypeHeader("text", "plain; charset=UTF-8"));
        send(r);
        // request() took this Call-ID from provider.getNewCallId(), so each message gets a fresh
        // one.
        return ((CallIdHeader) r.getHeader(CallIdHeader.NAME)).getCallId();
    }

    /** The next MESSAGE received (runs the main looper while waiting; fails after timeoutMillis). */
    public Received awaitMessage(long timeoutMillis) throws InterruptedException {
        // A null event matches any MESSAGE.
        return await(Request.MESSAGE, null, timeoutMillis);
    }

    /** The next NOTIFY of that event (C2PRESENCE, C2DELIVERYREPORT, C2READREPORT, SCEVNT_...). */
    public Received awaitNotify(String event, long timeoutMillis) throws InterruptedException {
        return await(Request.NOTIFY, event, timeoutMillis);
    }

    /** Incoming INVITEs get 180, then 200 with this peer's SDP (accept) or 603; until this is called they only ring. */
    public void answerCalls(boolean accept) {
        // Only INVITEs that arrive after this call are answered; one already ringing stays
        // unanswered, since ring() checks accept once.
        this.accept = accept;
    }

    /** Calls a user (INVITE with PCMU/PCMA on this peer's media port); returns the Call-ID. See callState(). */
    public synchronized String call(String toUserId) throws Exception {
        Request r = request(Request.INVITE, toUserId);
        r.setContent(sdp(), hf.createContentTypeHeader("application", "sdp"));
        // Its own client transaction rather than send(): the INVITE's answers are followed in
        // processResponse through the invite field, with no future.
        invite = provider.getNewClientTransaction(r);
        incoming = null;
        // Taken now, so hangUp can later see whether this dialog has become CONFIRMED.
        dialog = invite.getDialog();
        // 0 until the first response to this INVITE arrives.
        state = 0;
        ended = false;
        invite.sendRequest();
        return ((CallIdHeader) r.getHeader(CallIdHeader.NAME)).getCallId();
    }

    /** Ends the current call: BYE once confirmed, else CANCEL (as caller) or 603 (as callee). */
    public synchronized void hangUp() throws Exception {
        // A confirmed dialog is ended with BYE; before that a caller cancels its INVITE and a
        // callee declines the ringing one with 603.
        if (dialog != null && dialog.getState() == DialogState.CONFIRMED) {
            dialog.sendRequest(provider.getNewClientTransaction(dialog.createRequest(Request.BYE)));
        } else if (invite != null) {
            // createCancel copies the INVITE's Request-URI, Call-ID and Via branch, so the server
            // can match it to the pending INVITE.
            provider.getNewClientTransaction(invite.createCancel()).sendRequest();
        } else if (incoming != null) {
            incoming.sendResponse(response(incoming.getRequest(), Response.DECLINE));
        }
        // Set even when there was no call, so callEnded is true after any hangUp.
        ended = true;
    }

    /** The last status code of the current call, sent or received (0 = none yet). */
    public int callState() {
        return state;
    }

    /** Whether the current call was ended by either side (BYE or CANCEL). */
    public boolean callEnded() {
        return ended;
    }

    public int rtpPacketsReceived() {
        return rtpPackets.get();
    }

    /** The RTP payload type of the last packet received (0 PCMU, 8 PCMA), -1 before any. */
    public int rtpPayloadType() {
        return rtpType;
    }

    /** Unregisters and stops the stack. */
    public void close() throws Exception {
        try {
            // Expires 0 removes the registration; the finally block stops the stack and closes the
            // socket even if this REGISTER fails or times out.
            register(0);
        } finally {
            stack.stop();
            rtp.close();
        }
    }

    // ---- SIP

    private String register(int expires, String... watch) throws Exception {
        Request r = request(Request.REGISTER, userId);
        // REGISTER goes to the registrar itself, a URI with no user part, instead of to the To
        // user.
        SipURI registrar = af.createSipURI(null, HOST);
        registrar.setPort(SERVER_PORT);
        r.setRequestURI(registrar);
        r.addHeader(hf.createExpiresHeader(expires));
        // Always online status 1, also for the expires 0 unregistration.
        r.addHeader(hf.createHeader("X-OnlineStatus", "1"));
        if (watch.length > 0) {
            // Watched user ids one a line, e.g. register("a", "b") sends the body a\r\nb; with
            // none the REGISTER has no body.
            r.setContent(String.join("\r\n", watch), hf.createContentTypeHeader("text", "plain"));
        }
        Response resp = send(r);
        // The registrar's reply body, or empty when it has none.
        return resp.getRawContent() == null ? "" : new String(resp.getRawContent(), StandardCharsets.UTF_8);
    }

    private SipURI uri(String user) throws Exception {
        SipURI u = af.createSipURI(user, HOST);
        u.setPort(SERVER_PORT);
        return u;
    }

    /**
     * Builds every request this peer starts: From is this user with the peer's tag, To and
     * Request-URI are the target user at the server, To has no tag; synchronized so cseq++ loses
     * no step between threads.
     */
    private synchronized Request request(String method, String to) throws Exception {
        Address self = af.createAddress(uri(userId));
        // A fresh branch id per request, so each starts its own transaction.
        List<ViaHeader> via = Collections.singletonList(hf.createViaHeader(HOST, port, "udp", Utils.getInstance().generateBranchId()));
        // cseq++ gives 1, 2, 3 and so on across all methods, one rising count for the whole peer.
        Request r = mf.createRequest(uri(to), method, provider.getNewCallId(), hf.createCSeqHeader(cseq++, method),
                hf.createFromHeader(self, tag), hf.createToHeader(af.createAddress(uri(to)), null), via, hf.createMaxForwardsHeader(70));
        r.addHeader(contact);
        return r;
    }

    /** Sends a request and waits for its final answer; anything but 2xx fails. */
    private Response send(Request r) throws Exception {
        CompletableFuture<Response> answer = new CompletableFuture<Response>();
        ClientTransaction t = provider.getNewClientTransaction(r);
        // The future rides on the transaction: processResponse completes it with the first final
        // response, processTimeout completes it exceptionally.
        t.setApplicationData(answer);
        t.sendRequest();
        // Waits up to 20 seconds; a local wait that runs out throws TimeoutException, a stack
        // timeout arrives as ExecutionException.
        Response resp = answer.get(20, TimeUnit.SECONDS);
        // Provisional 1xx answers never complete the future, so here 2xx passes and 300 or above
        // throws.
        if (resp.getStatusCode() >= 300) {
            throw new IllegalStateException(r.getMethod() + " answered " + resp.getStatusCode());
        }
        return resp;
    }

    private Response response(Request r, int code) throws Exception {
        // This peer's tag goes into To, which a response that forms a dialog needs, and the
        // Contact lets the other side send in-dialog requests straight here.
        Response resp = mf.createResponse(code, r);
        ((ToHeader) resp.getHeader(ToHeader.NAME)).setTag(tag);
        resp.addHeader(contact);
        return resp;
    }

    private String sdp() {
        // One audio stream on the RTP socket's port, offering payload types 0 and 8 at 8000 Hz.
        return "v=0\r\no=" + userId + " 1 1 IN IP4 " + HOST + "\r\ns=-\r\nc=IN IP4 " + HOST + "\r\nt=0 0\r\n"
                + "m=audio " + rtp.getLocalPort() + " RTP/AVP 0 8\r\na=rtpmap:0 PCMU/8000\r\na=rtpmap:8 PCMA/8000\r\n";
    }

    @Override
    public void processRequest(RequestEvent ev) {
        Request r = ev.getRequest();
        try {
            // ACK gets no response, so it is dropped before a server transaction would be created
            // for it.
            if (r.getMethod().equals(Request.ACK)) {
                return;
            }
            // Reuses a transaction the stack already made; otherwise creates one, and a
            // retransmission then throws TransactionAlreadyExistsException, which is ignored
            // below.
            ServerTransaction t = ev.getServerTransaction() != null ? ev.getServerTransaction() : provider.getNewServerTransaction(r);
            switch (r.getMethod()) {
                case Request.INVITE:
                    // ring() sends its own responses, so the common 200 below is skipped.
                    ring(t);
                    return;
                case Request.CANCEL:
                    // The CANCEL itself gets 200 first, then the pending INVITE gets 487 Request
                    // Terminated, the order SIP lays down.
                    t.sendResponse(mf.createResponse(Response.OK, r));
                    ended = true;
                    if (incoming != null) {
                        incoming.sendResponse(response(incoming.getRequest(), Response.REQUEST_TERMINATED));
                    }
                    return;
                case Request.BYE:
                    // Only marks the call ended; the 200 is sent after the switch.
                    ended = true;
                    break;
                case Request.MESSAGE:
                case Request.NOTIFY:
                    // Queued before the 200 goes out, so the entry is already in received when the
                    // sender gets its answer.
                    received.add(new Received(r));
                    break;
                default:
                    break;
            }
            // Every request not answered earlier, unknown methods included, gets 200 OK.
            t.sendResponse(mf.createResponse(Response.OK, r));
        } catch (TransactionAlreadyExistsException e) {
            // a retransmission, already being answered
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the stack's listener thread and holds the peer's lock for the whole ring, the 300 ms
     * pause included.
     */
    private synchronized void ring(ServerTransaction t) throws Exception {
        incoming = t;
        invite = null;
        dialog = t.getDialog();
        ended = false;
        t.sendResponse(response(t.getRequest(), Response.RINGING));
        // state follows what this peer sent: 180 now, then 200 or 603.
        state = Response.RINGING;
        if (accept == null) {
            return;
        }
        // Leaves the caller 300 ms in which it sees 180 before the final response.
        Thread.sleep(300);
        Response resp = response(t.getRequest(), accept ? Response.OK : Response.DECLINE);
        if (accept) {
            // Only an accepted call carries SDP; a 603 has no body.
            resp.setContent(sdp(), hf.createContentTypeHeader("application", "sdp"));
        }
        t.sendResponse(resp);
        state = resp.getStatusCode();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void processResponse(ResponseEvent ev) {
        Response resp = ev.getResponse();
        ClientTransaction t = ev.getClientTransaction();
        try {
            // Answers to this peer's own INVITE only update the call state; call() attached no
            // future to complete.
            if (t != null && t == invite) {
                state = resp.getStatusCode();
                // Example: 180 sets state to 180; a later 200 sets 200 and sends an ACK with the
                // INVITE's CSeq number, which confirms the dialog.
                if (state >= 200 && state < 300) {
                    long seq = ((CSeqHeader) resp.getHeader(CSeqHeader.NAME)).getSeqNumber();
                    ev.getDialog().sendAck(ev.getDialog().createAck(seq));
                }
            } else if (t != null && resp.getStatusCode() >= 200 && t.getApplicationData() instanceof CompletableFuture) {
                ((CompletableFuture<Response>) t.getApplicationData()).complete(resp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processTimeout(TimeoutEvent ev) {
        // Only transactions started by send() carry a future; a timed-out INVITE is left alone, so
        // callState keeps its last value.
        if (!ev.isServerTransaction() && ev.getClientTransaction().getApplicationData() instanceof CompletableFuture) {
            ((CompletableFuture<?>) ev.getClientTransaction().getApplicationData()).completeExceptionally(
                    new IllegalStateException(ev.getClientTransaction().getRequest().getMethod() + " timed out"));
        }
    }

    @Override
    public void processIOException(IOExceptionEvent ev) {
    }

    @Override
    public void processTransactionTerminated(TransactionTerminatedEvent ev) {
    }

    @Override
    public void processDialogTerminated(DialogTerminatedEvent ev) {
    }

    // ---- helpers

    private Received await(String method, String event, long timeoutMillis) throws InterruptedException {
        // A one-element array, because the lambda may only write through an effectively final
        // local.
        Received[] found = new Received[1];
        // The label, for example NOTIFY C2PRESENCE at plus the user id, names what is awaited.
        Host.await(method + (event == null ? "" : " " + event) + " at " + userId, timeoutMillis, () -> {
            // A synchronized list must be locked by hand while iterated, else a listener thread
            // adding an entry could break the iterator.
            synchronized (received) {
                for (Iterator<Received> it = received.iterator(); it.hasNext();) {
                    Received x = it.next();
                    // Takes the oldest matching entry and removes it, so the next await gets the
                    // next one; entries that don't match stay queued.
                    if (x.method.equals(method) && (event == null || event.equals(x.event))) {
                        it.remove();
                        found[0] = x;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    private void receiveRtp() {
        // One buffer is reused for every packet; only its first two bytes are read.
        byte[] b = new byte[2048];
        while (!rtp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(b, b.length);
                rtp.receive(p);
                // Counts a datagram only if it holds at least the 12-byte RTP header and its top
                // two bits give version 2; the payload type is the low 7 bits of byte 1, e.g. 0x08
                // gives 8.
                if (p.getLength() >= 12 && (b[0] & 0xc0) == 0x80) {
                    rtpType = b[1] & 0x7f;
                    rtpPackets.incrementAndGet();
                }
            } catch (Exception e) {
                // closed
            }
        }
    }

    private static String api(String form) throws Exception {
        // The HTTP port comes from standin.httpPort, 18080 when unset.
        URL url = new URL("http://" + HOST + ":" + System.getProperty("standin.httpPort", "18080") + "/app-api/ApiRequest");
        // NO_PROXY keeps any configured HTTP proxy out of this loopback request.
        HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        // setDoOutput makes the connection send a POST whose body is the form.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException on an HTTP error status, so a failed command fails the
        // caller.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Example: between("<SessionId>ab<x>", "<SessionId>", "<") gives "ab"; a missing start throws
     * with the whole reply, and a missing end leaves indexOf at -1, so substring throws.
     */
    private static String between(String s, String start, String end) {
        int i = s.indexOf(start);
        if (i < 0) {
            throw new IllegalStateException("the stand-in answered: " + s);
        }
        i += start.length();
        return s.substring(i, s.indexOf(end, i));
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }
}
