// Stand-in for the servers the app talks to: the SIP registrar and relay over UDP, and the UDP port mapper.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.sip.ClientTransaction;
import javax.sip.DialogTerminatedEvent;
import javax.sip.IOExceptionEvent;
import javax.sip.ListeningPoint;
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
import javax.sip.header.ContentTypeHeader;
import javax.sip.header.EventHeader;
import javax.sip.header.ExpiresHeader;
import javax.sip.header.FromHeader;
import javax.sip.header.Header;
import javax.sip.header.HeaderFactory;
import javax.sip.header.MaxForwardsHeader;
import javax.sip.header.RouteHeader;
import javax.sip.header.SubscriptionStateHeader;
import javax.sip.header.ToHeader;
import javax.sip.header.ViaHeader;
import javax.sip.message.Message;
import javax.sip.message.MessageFactory;
import javax.sip.message.Request;
import javax.sip.message.Response;

import gov.nist.javax.sip.SipStackImpl;
import gov.nist.javax.sip.address.AddressFactoryImpl;
import gov.nist.javax.sip.header.HeaderFactoryImpl;
import gov.nist.javax.sip.header.SIPHeader;
import gov.nist.javax.sip.message.MessageFactoryImpl;
import gov.nist.javax.sip.message.SIPMessage;

/**
 * Registrar without challenge, MESSAGE relay that keeps the Call-ID (with an offline queue and delivery
 * and read reports), presence NOTIFYs, and a stateless relay of INVITE/ACK/BYE/CANCEL by the To user.
 * Calls and texts to phone numbers end here, as at the phone network: billed from the caller's credit.
 * Everything the server sends goes to the address and port the user's REGISTER came from; NOTIFYs go in the
 * user's latest SUBSCRIBE dialog (the client's stack answers 481 to a NOTIFY outside one) and wait for it; the first
 * NOTIFY can overtake the SUBSCRIBE's 200 and find no dialog yet, so a 481 in the latest dialog gets one more try.
 * All state is touched on one worker thread.
 */
final class Sip implements SipListener {
	/** Branch prefix of the requests this server relays statelessly. */
	private static final String RELAY = "z9hG4bKstandin";

	private static final class Binding {
		InetAddress addr;
		int port, status;
		long expires;
		Set<String> watch = new LinkedHashSet<String>();
	}

	private static final class Subscription {
		String callId, theirTag, ourTag;
		Address self;
		InetAddress addr;
		int port;
		long cseq, expires;
	}

	/** A MESSAGE on its way to one recipient. */
	private static final class Msg {
		String id, to, from, sender, osender;
		byte[] body;
		ContentTypeHeader type;
		final Map<String, String> extra = new LinkedHashMap<String, String>();
	}

	/** A NOTIFY waiting for its user's subscription. */
	private static final class Note {
		String user, event, from;
		final Map<String, String> extra = new LinkedHashMap<String, String>();
		byte[] body;
		boolean again;
	}

	private static final class Call {
		String caller, callee;
		long connected;
		/** A call to a phone number: its INVITE's transaction and the number's To tag. */
		ServerTransaction invite;
		String tag;
	}

	/** A phone number as the To user of a call or text. */
	private static final String NUMBER = "\\+?[0-9]{5,}";

	private final StandIn s;
	private final Store st;
	/** The JAIN-SIP stack's threads are made in this group, so that stop() can end the ones it leaves. */
	private final ThreadGroup group;
	private SipStack stack;
	private ListeningPoint lp;
	private SipProvider provider;
	private final HeaderFactory hf = new HeaderFactoryImpl();
	private final AddressFactory af = new AddressFactoryImpl();
	private final MessageFactory mf = new MessageFactoryImpl();
	private final DatagramSocket mapper;
	/** The phone network's media port: takes the RTP of calls to numbers. */
	private final DatagramSocket media;
	private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "standin-sip");
		t.setDaemon(true);
		return t;
	});
	private final Map<String, Binding> bindings = new ConcurrentHashMap<String, Binding>();
	private final Map<String, Subscription> subs = new LinkedHashMap<String, Subscription>();
	private final Map<String, List<Msg>> offline = new LinkedHashMap<String, List<Msg>>();
	private final Map<String, List<Note>> waiting = new LinkedHashMap<String, List<Note>>();
	private final Map<String, String> senders = new LinkedHashMap<String, String>();   // message id -> sender
	private final Map<String, Call> calls = new LinkedHashMap<String, Call>();
	private final Set<String> known = ConcurrentHashMap.newKeySet();                    // SIP users ever registered

	Sip(StandIn s) throws Exception {
		this.s = s;
		this.st = s.store;
		Properties p = new Properties();
		p.setProperty("javax.sip.STACK_NAME", "standin-" + s.sipPort);
		p.setProperty("javax.sip.AUTOMATIC_DIALOG_SUPPORT", "off");
		p.setProperty("gov.nist.javax.sip.AUTOMATIC_DIALOG_ERROR_HANDLING", "false");
		p.setProperty("gov.nist.javax.sip.TRACE_LEVEL", "0");
		p.setProperty("gov.nist.javax.sip.MAX_MESSAGE_SIZE", "1048576");
		group = new ThreadGroup("standin-sip-" + s.sipPort);
		inGroup(() -> {
			stack = new SipStackImpl(p);
			lp = stack.createListeningPoint(s.host, s.sipPort, "udp");
			provider = stack.createSipProvider(lp);
			provider.addSipListener(this);
			stack.start();
			return null;
		});
		mapper = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(s.host), s.mapperPort));
		Thread t = new Thread(this::portMapper, "standin-portmapper");
		t.setDaemon(true);
		t.start();
		media = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(s.host), 0));
		t = new Thread(this::takeMedia, "standin-media");
		t.setDaemon(true);
		t.start();
		worker.scheduleWithFixedDelay(this::expire, 5, 5, TimeUnit.SECONDS);
	}

	void stop() {
		worker.shutdownNow();
		mapper.close();
		media.close();
		try {
			inGroup(() -> {
				provider.removeSipListener(this);
				stack.deleteSipProvider(provider);
				stack.deleteListeningPoint(lp);
				stack.stop();
				return null;
			});
		} catch (Exception e) {
		}
		// the stack's event scanner threads wait in take() after stop(); an interrupt ends them
		Thread[] threads = new Thread[group.activeCount() + 16];
		for (int i = group.enumerate(threads) - 1; i >= 0; i--)
			if (threads[i].getName().startsWith("EventScanner"))
				threads[i].interrupt();
	}

	private void inGroup(java.util.concurrent.Callable<Void> job) throws Exception {
		java.util.concurrent.FutureTask<Void> f = new java.util.concurrent.FutureTask<Void>(job);
		Thread t = new Thread(group, f, "standin-sip-setup");
		t.setDaemon(true);
		t.start();
		try {
			f.get();
		} catch (java.util.concurrent.ExecutionException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}

	/** The port mapper: answers the 8-byte request with the IPv4 address and port it came from. */
	private void portMapper() {
		byte[] buf = new byte[64];
		while (!mapper.isClosed()) {
			try {
				DatagramPacket in = new DatagramPacket(buf, buf.length);
				mapper.receive(in);
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(b);
				byte[] a = in.getAddress().getAddress();
				out.write(a.length == 4 ? a : InetAddress.getByName(s.host).getAddress());
				out.writeInt(in.getPort());
				mapper.send(new DatagramPacket(b.toByteArray(), b.size(), in.getSocketAddress()));
			} catch (Exception e) {
				// closed or a bad packet
			}
		}
	}

	private void takeMedia() {
		byte[] buf = new byte[2048];
		while (!media.isClosed()) {
			try {
				media.receive(new DatagramPacket(buf, buf.length));
			} catch (Exception e) {
				// closed
			}
		}
	}

	// ---- for the API: presence figures and friend changes

	/** The presence digit of a user: its REGISTER's X-OnlineStatus while registered, else 0. */
	int status(String user) {
		Binding b = bindings.get(user);
		return b == null || b.expires < System.currentTimeMillis() ? 0 : Math.max(0, Math.min(9, b.status));
	}

	/** Friendships or groups of these users changed: send them their presence again. */
	void friendsChanged(String... users) {
		worker.execute(() -> {
			for (String u : users)
				sendPresence(u);
		});
	}

	// ---- SipListener (all work goes to the worker thread)

	@Override
	public void processRequest(RequestEvent ev) {
		worker.execute(() -> {
			try {
				request(ev);
			} catch (Exception e) {
				StandIn.log("SIP " + ev.getRequest().getMethod() + ": " + e);
			}
		});
	}

	@Override
	public void processResponse(ResponseEvent ev) {
		worker.execute(() -> {
			try {
				response(ev);
			} catch (Exception e) {
				StandIn.log("SIP response: " + e);
			}
		});
	}

	@Override
	public void processTimeout(TimeoutEvent ev) {
		if (ev.isServerTransaction())
			return;
		worker.execute(() -> {
			Object data = ev.getClientTransaction().getApplicationData();
			if (data instanceof Msg) {
				Msg m = (Msg) data;
				StandIn.log("SIP " + m.to + " does not answer: offline, message " + m.id + " waits");
				if (bindings.remove(m.to) != null)
					presenceChanged(m.to);
				queue(m);
			} else if (data instanceof Note) {
				hold((Note) data);
			}
		});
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

	private void request(RequestEvent ev) throws Exception {
		Request req = ev.getRequest();
		switch (req.getMethod()) {
		case Request.OPTIONS:
		case Request.NOTIFY:
		case Request.PUBLISH: {
			ServerTransaction t = tx(ev);
			if (t != null)
				t.sendResponse(answer(req, Response.OK, null));
			break;
		}
		case Request.REGISTER:
			register(ev);
			break;
		case Request.SUBSCRIBE:
			subscribe(ev);
			break;
		case Request.MESSAGE:
			message(ev);
			break;
		case Request.INVITE:
		case Request.ACK:
		case Request.BYE:
		case Request.CANCEL:
		case Request.INFO:
		case Request.UPDATE:
		case Request.PRACK:
			relay(req);
			break;
		default: {
			ServerTransaction t = tx(ev);
			if (t != null)
				t.sendResponse(answer(req, Response.METHOD_NOT_ALLOWED, null));
		}
		}
	}

	/** The server transaction of a request; null for a retransmission already being handled. */
	private ServerTransaction tx(RequestEvent ev) throws Exception {
		if (ev.getServerTransaction() != null)
			return ev.getServerTransaction();
		try {
			return provider.getNewServerTransaction(ev.getRequest());
		} catch (TransactionAlreadyExistsException e) {
			return null;
		}
	}

	private Response answer(Request req, int code, String tag) throws Exception {
		Response r = mf.createResponse(code, req);
		ToHeader to = (ToHeader) r.getHeader(ToHeader.NAME);
		if (to != null && to.getTag() == null)
			to.setTag(tag != null ? tag : Store.randomHex(4));
		return r;
	}

	private static String user(Header h) {
		Address a = h instanceof FromHeader ? ((FromHeader) h).getAddress() : ((ToHeader) h).getAddress();
		return a.getURI() instanceof SipURI ? ((SipURI) a.getURI()).getUser() : null;
	}

	private static String value(Message m, String name) {
		Header h = m.getHeader(name);
		if (h == null)
			return null;
		if (h instanceof SIPHeader)
			return ((SIPHeader) h).getHeaderValue().trim();
		String t = h.toString();
		return t.substring(t.indexOf(':') + 1).trim();
	}

	private static InetSocketAddress source(Request r) {
		SIPMessage m = (SIPMessage) r;
		if (m.getPeerPacketSourceAddress() != null)
			return new InetSocketAddress(m.getPeerPacketSourceAddress(), m.getPeerPacketSourcePort());
		return new InetSocketAddress(m.getRemoteAddress(), m.getRemotePort());
	}

	private Binding online(String user) {
		Binding b = user == null ? null : bindings.get(user);
		return b == null || b.expires < System.currentTimeMillis() ? null : b;
	}

	private SipURI uri(String user, InetAddress addr, int port) throws Exception {
		SipURI u = af.createSipURI(user, addr == null ? s.host : addr.getHostAddress());
		u.setPort(addr == null ? s.sipPort : port);
		return u;
	}

	// ---- REGISTER, SUBSCRIBE, presence

	private void register(RequestEvent ev) throws Exception {
		Request req = ev.getRequest();
		ServerTransaction t = tx(ev);
		if (t == null)
			return;
		String user = user(req.getHeader(FromHeader.NAME));
		ExpiresHeader eh = (ExpiresHeader) req.getHeader(ExpiresHeader.NAME);
		ContactHeader ch = (ContactHeader) req.getHeader(ContactHeader.NAME);
		int expires = eh != null ? eh.getExpires() : ch != null && ch.getExpires() >= 0 ? ch.getExpires() : 3600;
		int status = 1;
		try {
			status = Integer.parseInt(value(req, "X-OnlineStatus"));
		} catch (Exception e) {
		}
		int before = status(user);
		known.add(user);
		if (expires <= 1) {
			bindings.remove(user);
		} else {
			Binding b = bindings.get(user);
			if (b == null)
				b = new Binding();
			InetSocketAddress src = source(req);
			b.addr = src.getAddress();
			b.port = src.getPort();
			b.status = status;
			b.expires = System.currentTimeMillis() + expires * 1000L;
			byte[] body = req.getRawContent();
			if (body != null && body.length > 0) {
				b.watch.clear();
				for (String l : new String(body, StandardCharsets.UTF_8).split("\r?\n"))
					if (!l.trim().isEmpty())
						b.watch.add(l.trim());
			}
			bindings.put(user, b);
		}
		Response r = answer(req, Response.OK, null);
		r.addHeader(hf.createExpiresHeader(Math.max(0, expires)));
		if (ch != null)
			r.addHeader(ch);
		r.setContent(presence(user), hf.createContentTypeHeader("text", "plain"));
		t.sendResponse(r);
		if (before != status(user))
			presenceChanged(user);
		if (online(user) != null) {
			List<Msg> l = offline.remove(user);
			if (l != null)
				for (Msg m : l)
					deliver(m);
		}
	}

	private void subscribe(RequestEvent ev) throws Exception {
		Request req = ev.getRequest();
		ServerTransaction t = tx(ev);
		if (t == null)
			return;
		String user = user(req.getHeader(FromHeader.NAME));
		ExpiresHeader eh = (ExpiresHeader) req.getHeader(ExpiresHeader.NAME);
		int expires = eh == null ? 330 : eh.getExpires();
		FromHeader from = (FromHeader) req.getHeader(FromHeader.NAME);
		String callId = ((CallIdHeader) req.getHeader(CallIdHeader.NAME)).getCallId();
		String toTag = ((ToHeader) req.getHeader(ToHeader.NAME)).getTag();
		Subscription sub = subs.get(user);
		if (sub == null || !sub.callId.equals(callId)) {
			sub = new Subscription();
			sub.callId = callId;
			sub.ourTag = toTag != null ? toTag : Store.randomHex(4);
		}
		sub.theirTag = from.getTag();
		sub.self = (Address) from.getAddress().clone();
		InetSocketAddress src = source(req);
		sub.addr = src.getAddress();
		sub.port = src.getPort();
		sub.expires = System.currentTimeMillis() + expires * 1000L;
		if (expires > 0)
			subs.put(user, sub);
		else
			subs.remove(user);
		Response r = answer(req, Response.OK, sub.ourTag);
		r.addHeader(hf.createExpiresHeader(expires));
		r.addHeader(hf.createContactHeader(af.createAddress(uri(null, null, 0))));
		t.sendResponse(r);
		if (expires > 0) {
			sendPresence(user);
			List<Note> l = waiting.remove(user);
			if (l != null)
				for (Note n : l)
					notify(n);
		}
	}

	/** The presence body: the user ids it follows, one a line, then "os:" and one status digit per id. */
	private byte[] presence(String user) {
		Set<String> ids = st.friendsOf(user);
		Binding b = bindings.get(user);
		if (b != null)
			ids.addAll(b.watch);
		StringBuilder sb = new StringBuilder(), os = new StringBuilder("os:");
		for (String id : ids) {
			sb.append(id).append("\r\n");
			os.append(status(id));
		}
		return sb.append(os).append("\r\n").toString().getBytes(StandardCharsets.UTF_8);
	}

	private void sendPresence(String user) {
		if (!subs.containsKey(user))
			return;
		Note n = new Note();
		n.user = user;
		n.event = "C2PRESENCE";
		n.from = user;
		n.body = presence(user);
		notify(n);
	}

	/** Tells everyone who follows this user (friends, REGISTER lists) its new presence. */
	private void presenceChanged(String user) {
		Set<String> watchers = st.friendsOf(user);
		for (Map.Entry<String, Binding> e : bindings.entrySet())
			if (e.getValue().watch.contains(user))
				watchers.add(e.getKey());
		for (String w : watchers)
			sendPresence(w);
	}

	private void expire() {
		long now = System.currentTimeMillis();
		for (Iterator<Map.Entry<String, Binding>> it = bindings.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Binding> e = it.next();
			if (e.getValue().expires < now) {
				it.remove();
				presenceChanged(e.getKey());
			}
		}
		subs.values().removeIf(sub -> sub.expires < now);
	}

	/** Sends a NOTIFY in the user's subscription dialog, or keeps it until the user subscribes. */
	private void notify(Note n) {
		Subscription sub = subs.get(n.user);
		if (sub == null) {
			hold(n);
			return;
		}
		try {
			ArrayList<ViaHeader> via = new ArrayList<ViaHeader>();
			via.add(hf.createViaHeader(s.host, s.sipPort, "udp", null));
			Request r = mf.createRequest(uri(n.user, sub.addr, sub.port), Request.NOTIFY,
					hf.createCallIdHeader(sub.callId), hf.createCSeqHeader(++sub.cseq, Request.NOTIFY),
					hf.createFromHeader(af.createAddress(uri(n.from, null, 0)), sub.ourTag),
					hf.createToHeader(sub.self, sub.theirTag), via, hf.createMaxForwardsHeader(70));
			r.addHeader(hf.createEventHeader(n.event));
			SubscriptionStateHeader ss = hf.createSubscriptionStateHeader(SubscriptionStateHeader.ACTIVE);
			ss.setExpires((int) Math.max(1, (sub.expires - System.currentTimeMillis()) / 1000));
			r.addHeader(ss);
			r.addHeader(hf.createContactHeader(af.createAddress(uri(null, null, 0))));
			for (Map.Entry<String, String> e : n.extra.entrySet())
				r.addHeader(hf.createHeader(e.getKey(), e.getValue()));
			ContentTypeHeader ct = hf.createContentTypeHeader("text", "plain");
			ct.setParameter("charset", "UTF-8");
			r.setContent(n.body == null ? new byte[0] : n.body, ct);
			ClientTransaction c = provider.getNewClientTransaction(r);
			c.setApplicationData(n);
			c.sendRequest();
		} catch (Exception e) {
			StandIn.log("SIP NOTIFY " + n.event + " to " + n.user + ": " + e);
		}
	}

	/** Presence is sent fresh on each SUBSCRIBE, so only reports and events wait. */
	private void hold(Note n) {
		if (n.event.equals("C2PRESENCE"))
			return;
		List<Note> l = waiting.get(n.user);
		if (l == null)
			waiting.put(n.user, l = new ArrayList<Note>());
		l.add(n);
	}

	private void report(String user, String event, String from, String messageId, int status) {
		Note n = new Note();
		n.user = user;
		n.event = event;
		n.from = from;
		n.extra.put("X-Messageid", messageId);
		n.extra.put("X-Status", String.valueOf(status));
		notify(n);
	}

	// ---- MESSAGE

	private void message(RequestEvent ev) throws Exception {
		Request req = ev.getRequest();
		ServerTransaction t = tx(ev);
		if (t == null)
			return;
		String from = user(req.getHeader(FromHeader.NAME));
		String to = user(req.getHeader(ToHeader.NAME));
		String id = ((CallIdHeader) req.getHeader(CallIdHeader.NAME)).getCallId();
		Header eh = req.getHeader(EventHeader.NAME);
		String event = eh instanceof EventHeader ? ((EventHeader) eh).getEventType() : value(req, "Event");
		byte[] body = req.getRawContent() == null ? new byte[0] : req.getRawContent();
		String text = new String(body, StandardCharsets.UTF_8);
		if ("C2READREPORT".equals(event)) {
			String mid = value(req, "X-Messageid");
			int status = 4;
			try {
				status = Integer.parseInt(value(req, "X-Status"));
			} catch (Exception e) {
			}
			t.sendResponse(answer(req, Response.OK, null));
			st.setMessageStatus(mid, status);
			String sender = senders.get(mid);
			report(sender != null ? sender : to, "C2READREPORT", from, mid, status);
			return;
		}
		Store.Group g = st.group(to);
		if (event != null && event.startsWith("SCEVNT_")) {
			t.sendResponse(answer(req, Response.OK, null));
			for (String m : g != null ? g.members : java.util.Collections.singleton(to)) {
				if (m.equals(from))
					continue;
				Note n = new Note();
				n.user = m;
				n.event = event;
				n.from = from;
				n.body = body;
				notify(n);
			}
			return;
		}
		if (to != null && to.matches(NUMBER)) {
			t.sendResponse(answer(req, sms(from, to, text, "1".equals(value(req, "X-Verify"))), null));
			return;
		}
		if (g == null && st.user(to) == null && !known.contains(to)) {
			t.sendResponse(answer(req, Response.NOT_FOUND, null));
			return;
		}
		if (g != null && !g.members.contains(from)) {
			t.sendResponse(answer(req, Response.FORBIDDEN, null));
			return;
		}
		t.sendResponse(answer(req, Response.OK, null));
		senders.put(id, from);
		st.addEvent(st.messages, from, id, "MessageOut", to, text, null, 2);
		for (String m : g != null ? new ArrayList<String>(g.members) : java.util.Collections.singletonList(to)) {
			if (g != null && m.equals(from))
				continue;
			Msg msg = new Msg();
			msg.id = id;
			msg.to = m;
			msg.from = g != null ? g.id : from;
			msg.sender = from;
			msg.osender = g != null ? from : null;
			msg.body = body;
			msg.type = (ContentTypeHeader) req.getHeader(ContentTypeHeader.NAME);
			for (String x : new String[] { "X-RMKey", "X-CallerId", "X-Action", "X-PushType" })
				if (value(req, x) != null)
					msg.extra.put(x, value(req, x));
			if (msg.osender != null)
				msg.extra.put("X-OSender", msg.osender);
			st.addEvent(st.messages, m, id, "MessageIn", msg.from, text, msg.osender, 2);
			deliver(msg);
		}
	}

	/** A text to a phone number: verification texts are free, others cost the SMS tariff for each part (160
	 *  characters, 70 with any character beyond Latin-1). */
	private int sms(String from, String number, String text, boolean verify) {
		Store.User u = st.user(from);
		if (!verify) {
			int part = text.chars().anyMatch(ch -> ch > 0xff) ? 70 : 160;
			int price = Store.SMS_PRICE * Math.max(1, (text.length() + part - 1) / part);
			synchronized (st) {
				if (u == null || u.credits < price)
					return Response.PAYMENT_REQUIRED;
				u.credits -= price;
			}
		}
		synchronized (st) {
			st.texts.put(number, text);
		}
		StandIn.log("SMS to " + number + ": " + text);
		return Response.OK;
	}

	private void queue(Msg m) {
		List<Msg> l = offline.get(m.to);
		if (l == null)
			offline.put(m.to, l = new ArrayList<Msg>());
		l.add(m);
	}

	private void deliver(Msg m) {
		Binding b = online(m.to);
		if (b == null) {
			queue(m);
			return;
		}
		try {
			ArrayList<ViaHeader> via = new ArrayList<ViaHeader>();
			via.add(hf.createViaHeader(s.host, s.sipPort, "udp", null));
			Request r = mf.createRequest(uri(m.to, b.addr, b.port), Request.MESSAGE, hf.createCallIdHeader(m.id),
					hf.createCSeqHeader(1L, Request.MESSAGE),
					hf.createFromHeader(af.createAddress(uri(m.from, null, 0)), Store.randomHex(4)),
					hf.createToHeader(af.createAddress(uri(m.to, null, 0)), null), via, hf.createMaxForwardsHeader(70));
			for (Map.Entry<String, String> e : m.extra.entrySet())
				r.addHeader(hf.createHeader(e.getKey(), e.getValue()));
			ContentTypeHeader ct = m.type;
			if (ct == null) {
				ct = hf.createContentTypeHeader("text", "plain");
				ct.setParameter("charset", "UTF-8");
			}
			r.setContent(m.body, ct);
			ClientTransaction c = provider.getNewClientTransaction(r);
			c.setApplicationData(m);
			c.sendRequest();
		} catch (Exception e) {
			StandIn.log("SIP MESSAGE to " + m.to + ": " + e);
			queue(m);
		}
	}

	private void response(ResponseEvent ev) throws Exception {
		Response resp = ev.getResponse();
		ClientTransaction ct = ev.getClientTransaction();
		if (ct == null) {
			ViaHeader top = (ViaHeader) resp.getHeader(ViaHeader.NAME);
			if (top != null && top.getBranch() != null && top.getBranch().startsWith(RELAY))
				relayResponse(resp);
			return;
		}
		int code = resp.getStatusCode();
		if (code < 200)
			return;
		Object data = ct.getApplicationData();
		if (data instanceof Msg) {
			Msg m = (Msg) data;
			// delivered: status 2; refused by the recipient: 3 (SipEventListener's message states)
			report(m.sender, "C2DELIVERYREPORT", m.to, m.id, code < 300 ? 2 : 3);
		} else if (data instanceof Note && (code == Response.CALL_OR_TRANSACTION_DOES_NOT_EXIST || code == Response.REQUEST_TIMEOUT)) {
			Note n = (Note) data;
			Subscription sub = subs.get(n.user);
			boolean latest = sub != null && sub.callId.equals(((CallIdHeader) resp.getHeader(CallIdHeader.NAME)).getCallId());
			if (latest && code == Response.CALL_OR_TRANSACTION_DOES_NOT_EXIST && !n.again) {
				n.again = true;
				worker.schedule(() -> notify(n), 1, TimeUnit.SECONDS);
				return;
			}
			if (latest)
				subs.remove(n.user);
			hold(n);
		}
	}

	// ---- INVITE, ACK, BYE, CANCEL: stateless relay to the To user's registered address

	private void relay(Request req) throws Exception {
		String method = req.getMethod();
		String to = user(req.getHeader(ToHeader.NAME));
		String from = user(req.getHeader(FromHeader.NAME));
		String callId = ((CallIdHeader) req.getHeader(CallIdHeader.NAME)).getCallId();
		Binding b = online(to);
		if (b == null && to != null && to.matches(NUMBER)) {
			phone(req, callId);
			return;
		}
		if (b == null) {
			if (!method.equals(Request.ACK)) {
				ServerTransaction t = null;
				try {
					t = provider.getNewServerTransaction(req);
				} catch (TransactionAlreadyExistsException e) {
					return;
				}
				int code = !method.equals(Request.INVITE) ? Response.CALL_OR_TRANSACTION_DOES_NOT_EXIST
						: Response.TEMPORARILY_UNAVAILABLE;
				t.sendResponse(answer(req, code, null));
				if (method.equals(Request.INVITE) && code == Response.TEMPORARILY_UNAVAILABLE && !calls.containsKey(callId)) {
					Call c = new Call();
					c.caller = from;
					c.callee = to;
					calls.put(callId, c);
					endCall(callId);
				}
			}
			return;
		}
		Request f = (Request) req.clone();
		List<Header> keep = new ArrayList<Header>();
		for (ListIterator<?> it = f.getHeaders(RouteHeader.NAME); it.hasNext();) {
			RouteHeader r = (RouteHeader) it.next();
			SipURI u = (SipURI) r.getAddress().getURI();
			if (!(s.host.equals(u.getHost()) && (u.getPort() == s.sipPort || u.getPort() < 0)))
				keep.add(r);
		}
		f.removeHeader(RouteHeader.NAME);
		for (Header h : keep)
			f.addHeader(h);
		f.setRequestURI(uri(to, b.addr, b.port));
		MaxForwardsHeader mx = (MaxForwardsHeader) f.getHeader(MaxForwardsHeader.NAME);
		if (mx != null) {
			if (mx.getMaxForwards() <= 0)
				return;
			mx.decrementMaxForwards();
		}
		ViaHeader top = (ViaHeader) req.getHeader(ViaHeader.NAME);
		// the same branch for an INVITE, its CANCEL and the ACK of its error, as the callee matches them by it
		f.addFirst(hf.createViaHeader(s.host, s.sipPort, "udp",
				RELAY + Store.md5(top.getBranch() + "|" + top.getHost() + ":" + top.getPort()).substring(0, 16)));
		if (method.equals(Request.INVITE) && ((ToHeader) req.getHeader(ToHeader.NAME)).getTag() == null
				&& !calls.containsKey(callId)) {
			Call c = new Call();
			c.caller = from;
			c.callee = to;
			calls.put(callId, c);
		}
		provider.sendRequest(f);
		if (method.equals(Request.BYE) || method.equals(Request.CANCEL))
			endCall(callId);
	}

	private void relayResponse(Response resp) throws Exception {
		Response out = (Response) resp.clone();
		out.removeFirst(ViaHeader.NAME);
		if (out.getHeader(ViaHeader.NAME) == null)
			return;
		CSeqHeader cseq = (CSeqHeader) resp.getHeader(CSeqHeader.NAME);
		String callId = ((CallIdHeader) resp.getHeader(CallIdHeader.NAME)).getCallId();
		Call c = calls.get(callId);
		if (c != null && cseq.getMethod().equals(Request.INVITE)) {
			if (resp.getStatusCode() >= 200 && resp.getStatusCode() < 300 && c.connected == 0)
				c.connected = System.currentTimeMillis();
			else if (resp.getStatusCode() >= 300)
				endCall(callId);
		}
		provider.sendResponse(out);
	}

	// ---- calls to phone numbers: the phone network's side

	/**
	 * Rings, and answers after a second when the caller's credit covers a minute of the tariff (else 402); takes the
	 * RTP on the media port; ends on BYE, or on CANCEL before the answer.
	 */
	private void phone(Request req, String callId) throws Exception {
		if (req.getMethod().equals(Request.ACK))
			return;
		ServerTransaction t;
		try {
			t = provider.getNewServerTransaction(req);
		} catch (TransactionAlreadyExistsException e) {
			return;
		}
		Call c = calls.get(callId);
		switch (req.getMethod()) {
		case Request.INVITE:
			Store.User u = st.user(user(req.getHeader(FromHeader.NAME)));
			synchronized (st) {
				if (u == null || u.credits < Store.CALL_PRICE) {
					t.sendResponse(answer(req, Response.PAYMENT_REQUIRED, null));
					return;
				}
			}
			c = new Call();
			c.caller = u.id;
			c.callee = user(req.getHeader(ToHeader.NAME));
			c.invite = t;
			c.tag = Store.randomHex(4);
			calls.put(callId, c);
			t.sendResponse(answer(req, Response.RINGING, c.tag));
			Call ringing = c;
			worker.schedule(() -> pickUp(callId, ringing), 1, TimeUnit.SECONDS);
			return;
		case Request.CANCEL:
			t.sendResponse(answer(req, Response.OK, null));
			if (c != null && c.connected == 0) {
				c.invite.sendResponse(answer(c.invite.getRequest(), Response.REQUEST_TERMINATED, c.tag));
				endCall(callId);
			}
			return;
		default:
			t.sendResponse(answer(req, c == null ? Response.CALL_OR_TRANSACTION_DOES_NOT_EXIST : Response.OK, null));
			if (req.getMethod().equals(Request.BYE))
				endCall(callId);
		}
	}

	/**
	 * The number answers, unless the call ended meanwhile: 200 with an SDP of PCMU and PCMA on the media port. The first
	 * minute is taken from the caller's credit now, each further one begun at the end.
	 */
	private void pickUp(String callId, Call c) {
		if (calls.get(callId) != c)
			return;
		try {
			Request req = c.invite.getRequest();
			Response r = answer(req, Response.OK, c.tag);
			r.addHeader(hf.createContactHeader(af.createAddress(uri(c.callee, null, 0))));
			String sdp = "v=0\r\no=- 1 1 IN IP4 " + s.host + "\r\ns=-\r\nc=IN IP4 " + s.host + "\r\nt=0 0\r\nm=audio "
					+ media.getLocalPort() + " RTP/AVP 0 8\r\na=rtpmap:0 PCMU/8000\r\na=rtpmap:8 PCMA/8000\r\n";
			r.setContent(sdp, hf.createContentTypeHeader("application", "sdp"));
			c.connected = System.currentTimeMillis();
			synchronized (st) {
				st.user(c.caller).credits -= Store.CALL_PRICE;
			}
			c.invite.sendResponse(r);
		} catch (Exception e) {
			StandIn.log("SIP answer of " + c.callee + ": " + e);
			calls.remove(callId);
		}
	}

	/**
	 * Writes the ended call into both histories: CallOut for the caller, CallIn for the callee. A call to a number costs
	 * the caller the tariff for each minute begun (the first one taken at the answer).
	 */
	private void endCall(String callId) {
		Call c = calls.remove(callId);
		if (c == null)
			return;
		long duration = c.connected == 0 ? 0 : (System.currentTimeMillis() - c.connected) / 1000;
		if (c.invite != null && c.connected != 0) {
			synchronized (st) {
				st.user(c.caller).credits -= Store.CALL_PRICE * (duration / 60);
			}
		}
		Store.Event out = st.addEvent(st.calls, c.caller, callId, "CallOut", c.callee, null, null, 0);
		Store.Event in = st.addEvent(st.calls, c.callee, callId, "CallIn", c.caller, null, null, 0);
		synchronized (st) {
			out.duration = in.duration = duration;
			out.missed = in.missed = c.connected == 0;
		}
	}
}
