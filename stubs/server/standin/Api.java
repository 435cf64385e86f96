// Stand-in for the servers the app talks to: the SDK's HTTP API (form POSTs command=CMD_..., XML answers).
package standin;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import standin.StandIn.Request;
import standin.StandIn.Response;

/**
 * Answer shapes: R1 = APIResponse with StatusCode, Comment and Info name/value pairs (XmlResponse);
 * R2 = R1 plus SessionId and ProxyList (the login answer). Lists read by simple-xml models take those
 * models' roots (no parser checks them): friends {@code <FriendList><User>...}, history
 * {@code <History><Event>...}, contacts {@code <ContactList><C2CallContact>...}; (design) the call-me
 * link {@code <CallMeLink linkid=".." active=".."/>}.
 */
final class Api {
	private static final String XML = "text/xml; charset=utf-8";
	private final StandIn s;
	private final Store st;

	Api(StandIn s) {
		this.s = s;
		this.st = s.store;
	}

	Response handle(Request r) throws Exception {
		Map<String, String> p = r.params();
		String cmd = p.get("command");
		String sid = p.get("sessionkey");
		int j = r.path.indexOf(";jsessionid=");
		if ((sid == null || sid.isEmpty()) && j >= 0)
			sid = r.path.substring(j + ";jsessionid=".length());
		if (cmd == null)
			return new Response(400, XML, r1(-1, "no command", null));
		Store.User me = st.sessionUser(sid);
		switch (cmd) {
		case "CMD_AFFILIATE_INFO":
			return ok(affiliate());
		case "CMD_USERREGISTRATION":
			return ok(register(p));
		case "CMD_USERSESSION":
			return session(p);
		case "CMD_EXISTINGUSER":
			return ok(String.valueOf(st.userByEmail(p.get("email")) != null));
		case "CMD_SENDFORGOTPASSWORD": {
			Store.User u = st.userByEmail(p.get("email"));
			if (u != null)
				StandIn.log("password reminder mail to " + u.email);
			return ok(String.valueOf(u != null));
		}
		case "CMD_GETTSTAMP":
			return ok(r1(0, null, info("tstamp", String.valueOf(System.currentTimeMillis()))));
		case "CMD_CALLINFO":
		case "CMD_CLIENTEXCEPTION":
			StandIn.log(cmd + " " + p.get("MESSAGE") + " " + p.get("EXECPTION"));
			return ok(r1(0, null, null));
		case "CMD_GETUSER":
			if (me == null) {
				Store.User u = st.userByEmail(p.get("email"));
				if (u != null && (u.password.equals(p.get("password"))))
					me = u;
			}
			return me == null ? denied() : ok(userXml(me, true));
		default:
			break;
		}
		if (me == null)
			return denied();
		return command(cmd, p, me);
	}

	private Response command(String cmd, Map<String, String> p, Store.User me) throws Exception {
		switch (cmd) {
		case "CMD_RENEWSESSION":
		case "CMD_CHECKANDROIDDEVICE":
			return ok(r1(0, null, null));
		case "CMD_GETFRIENDS":
			return ok(friends(me));
		case "CMD_GETUSERINFO": {
			Store.User u = p.get("userid") != null && !"null".equals(p.get("userid")) ? st.user(p.get("userid"))
					: st.userByEmail(p.get("email"));
			return u == null ? new Response(404, XML, r1(1, "no such user", null)) : ok(userXml(u, false));
		}
		case "CMD_UPDATEUSERPROFILE":
			updateProfile(me, p.get("userxml"));
			return ok(r1(0, null, null));
		case "CMD_CHANGEPASSWORD":
			synchronized (st) {
				me.password = p.get("password");
			}
			return ok(r1(0, null, null));
		case "CMD_COMMITADDRESSES":
			return ok(commitAddresses(me, p.get("addresses")));
		case "CMD_GETRELATIONEVENTS":
			return ok(relationEvents(me));
		case "CMD_UPDATERELATIONEVENTS": {
			synchronized (st) {
				st.takeRelationEvents(me.id).clear();
			}
			return ok(r1(0, null, null));
		}
		case "CMD_INVITE":
			return ok(invite(me, p.get("xmlobject")));
		case "CMD_GETFRIENDSNOTCONFIRMED":
			return ok(openInvites(me));
		case "CMD_CONFIRMFRIENDS":
			for (String id : ids(p, "userid")) {
				if (st.takeInvite(me.id, id) != null && st.befriend(me.id, id))
					s.sip.friendsChanged(me.id, id);
			}
			return ok(r1(0, null, null));
		case "CMD_REMOVEFRIENDS":
			for (String id : ids(p, "userid")) {
				st.takeInvite(me.id, id);
				removeFriend(me, id);
			}
			return ok(r1(0, null, null));
		case "CMD_REMOVEFRIEND":
			removeFriend(me, p.get("friendid"));
			return ok(r1(0, null, null));
		case "CMD_CREATEGROUP":
			return ok(createGroup(me, p.get("groupxml")));
		case "CMD_UPDATEGROUP":
			return updateGroup(me, p.get("groupxml")) ? ok(r1(0, null, null)) : denied();
		case "CMD_DELETEGROUP": {
			Store.Group g = st.group(p.get("groupid"));
			if (g == null || !me.id.equals(g.owner))
				return denied();
			synchronized (st) {
				st.groups.remove(g.id);
			}
			s.sip.friendsChanged(g.members.toArray(new String[0]));
			return ok(r1(0, null, null));
		}
		case "CMD_GETGROUP": {
			Store.Group g = st.group(p.get("groupid"));
			return g == null ? new Response(404, XML, r1(1, "no such group", null)) : ok(groupXml(g));
		}
		case "CMD_GETMSGHISTORY":
			return ok(history(st.events(st.messages, me.id)));
		case "CMD_GETC2HISTORY":
			return ok(history(st.events(st.calls, me.id)));
		case "CMD_REMOVEMSGHISTORY":
			st.removeEvents(st.messages, me.id, new LinkedHashSet<String>(ids(p, "msgid")), null);
			return ok(r1(0, null, null));
		case "CMD_REMOVECALLHISTORY":
			st.removeEvents(st.calls, me.id, new LinkedHashSet<String>(ids(p, "callid")), null);
			return ok(r1(0, null, null));
		case "CMD_REMOVECHATHISTORY":
			st.removeEvents(st.messages, me.id, null, p.get("friendid"));
			return ok(r1(0, null, null));
		case "CMD_GETCONTACTS":
			return ok(contacts(me));
		case "CMD_WRITECONTACT":
		case "CMD_REMOVECONTACT":
			synchronized (st) {
				List<String> l = contactList(me);
				l.remove(p.get("contact"));
				if (cmd.equals("CMD_WRITECONTACT"))
					l.add(p.get("contact"));
			}
			return ok(r1(0, null, null));
		case "CMD_IMPORTCONTACTS":
			synchronized (st) {
				List<String> l = contactList(me);
				for (String c : ids(p, "userid")) {
					l.remove(c);
					l.add(c);
				}
			}
			return ok(r1(0, null, null));
		case "CMD_GETCREDITS":
			synchronized (st) {
				return ok("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Credit Credits=\"" + me.credits + "\" Currency=\""
						+ me.currency + "\" VAT=\"false\"/>");
			}
		case "CMD_GETPRICEFORNUMBER":
		case "CMD_GETPRICEFORSMS":
			// the stand-in's tariff: per minute for calls, per message for SMS
			return ok("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Billing Charges=\"" + String.format(java.util.Locale.ROOT,
					"%.4f", (cmd.endsWith("SMS") ? Store.SMS_PRICE : Store.CALL_PRICE) / 10000.0) + "\" Currency=\"" + me.currency + "\"/>");
		case "CMD_REDEEMVOUCHER":
			// no voucher has ever been issued here, so none can be redeemed
			return ok(r1(1, "unknown voucher", null));
		case "CMD_NUMBER_VERIFY": {
			String number = p.get("phoneNumber");
			String pin = String.format("%04d", Store.RANDOM.nextInt(10000));
			synchronized (st) {
				st.numberPins.put(number, pin);
			}
			String msg = p.get("pinMessage") == null ? pin : p.get("pinMessage").replace("%PIN", pin);
			StandIn.log("SMS to " + number + ": " + msg);
			return ok(r1(0, null, null));
		}
		case "CMD_GETRICHMSGURL":
			return ok(richUrl(p.get("key")));
		case "CMD_SETOFFERXML":
			return ok(offers(p.get("offerxml"), Boolean.parseBoolean(p.get("get_filtered_adlist"))));
		case "CMD_REGISTER_APS":
			synchronized (st) {
				st.pushTokens.put(p.get("deviceToken"), me.id);
			}
			return ok(r1(0, null, null));
		case "CMD_UNREGISTER_APS":
			synchronized (st) {
				st.pushTokens.remove(p.get("deviceToken"));
			}
			return ok(r1(0, null, null));
		case "CMD_GETCALLMELINK":
			synchronized (st) {
				return ok("<?xml version=\"1.0\" encoding=\"UTF-8\"?><CallMeLink linkid=\"" + Store.md5(me.id).substring(0, 10)
						+ "\" active=\"" + me.callMeActive + "\"/>");
			}
		case "CMD_SETCALLMELINKACTIVE":
			synchronized (st) {
				me.callMeActive = Boolean.parseBoolean(p.get("active"));
			}
			return ok(r1(0, null, null));
		case "CMD_CALLFORWARD":
			// callforward=set with the number to forward calls to, callforward=unset to stop forwarding
			if ("set".equals(p.get("callforward")) && (p.get("number") == null || p.get("number").isEmpty()))
				return ok(r1(1, "no number", null));
			synchronized (st) {
				me.forwardTo = "set".equals(p.get("callforward")) ? p.get("number") : null;
			}
			return ok(r1(0, null, null));
		default:
			return new Response(400, XML, r1(-1, "command not served: " + cmd, null));
		}
	}

	// ---- answers

	private static Response ok(String body) {
		return new Response(200, XML, body);
	}

	private static Response denied() {
		return new Response(403, XML, r1(-1, "no valid session", null));
	}

	static Map<String, String> info(String... kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	static String r1(int status, String comment, Map<String, String> infos) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><APIResponse>" + r1Body(status, comment, infos) + "</APIResponse>";
	}

	private static String r1Body(int status, String comment, Map<String, String> infos) {
		StringBuilder sb = new StringBuilder();
		sb.append("<StatusCode>").append(status).append("</StatusCode>");
		sb.append(comment == null ? "<Comment/>" : "<Comment>" + esc(comment) + "</Comment>");
		if (infos != null)
			for (Map.Entry<String, String> e : infos.entrySet())
				sb.append("<Info><name>").append(esc(e.getKey())).append("</name><value>").append(esc(e.getValue()))
						.append("</value></Info>");
		return sb.toString();
	}

	static String esc(String v) {
		if (v == null)
			return "";
		return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void el(StringBuilder sb, String tag, Object v) {
		if (v != null && !String.valueOf(v).isEmpty())
			sb.append('<').append(tag).append('>').append(esc(String.valueOf(v))).append("</").append(tag).append('>');
	}

	private String affiliate() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<C2CallAffiliate AffiliateId=\"").append(esc(s.affiliateId)).append("\" AccountType=\"AT_PRO\">");
		el(sb, "Name", "Stand-in");
		el(sb, "Firstname", "Affiliate");
		sb.append("<Password>").append(Store.md5(s.affiliateId + ":" + s.appSecret).substring(0, 12)).append("</Password>");
		el(sb, "EMail", "affiliate@" + s.affiliateId.toLowerCase() + ".example");
		el(sb, "Company", s.affiliateId);
		el(sb, "Country", "DE");
		sb.append("<confirmed>true</confirmed><wantsNewsletter>false</wantsNewsletter>");
		el(sb, "SecurityToken", Store.md5(s.affiliateId + "#" + s.appId + "#" + s.appSecret));
		sb.append("<AffiliateApp AppMode=\"production\" AppPlatform=\"Android\" AppTitle=\"").append(esc(s.appId)).append("\">");
		el(sb, "AppIdentifier", s.appId);
		el(sb, "AppSecret", s.appSecret);
		for (String use : System.getProperty("standin.appUses",
				"USE_VOIPCALL,USE_VIDEOCALL,USE_INSTANTMESSAGE,USE_RICHMESSAGE,USE_GROUPSERVICES,USE_SMS").split(","))
			el(sb, "AppUse", use.trim());
		sb.append("</AffiliateApp></C2CallAffiliate>");
		return sb.toString();
	}

	/** 0 new user, 14 the email is already registered with this password, 3 registered with another one,
	 *  4 no valid email, 5 no password. */
	private String register(Map<String, String> p) throws Exception {
		Element e = parse(p.get("xmlobject"));
		if (e == null)
			return r1(-1, "no registration data", null);
		String email = text(e, "EMail"), pass = text(e, "Password");
		if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			return r1(4, "invalid email", null);
		if (pass == null || pass.isEmpty())
			return r1(5, "no password", null);
		Store.User u;
		synchronized (st) {
			u = st.userByEmail(email);
			if (u != null)
				return u.password.equals(pass) ? r1(14, "already registered", info("Userid", u.id)) : r1(3, "email in use", null);
			u = st.addUser(email.trim(), pass);
			u.firstname = trim(text(e, "Firstname"));
			u.lastname = trim(text(e, "Lastname"));
			u.country = text(e, "Country");
			u.deviceId = text(e, "DeviceId");
			String number = text(e, "OwnNumber"), pin = text(e, "NumberPIN");
			if (number != null && !number.isEmpty()) {
				u.ownNumber = number;
				u.ownNumberVerified = pin != null && pin.equals(st.numberPins.remove(number));
			}
		}
		StandIn.log("registered " + u.email + " as " + u.id);
		return r1(0, null, info("Userid", u.id));
	}

	private Response session(Map<String, String> p) throws Exception {
		if ("fb".equals(p.get("type")))
			return ok(r1(-1, "facebook sign-in is not served", null));
		String email = p.get("email");
		Store.User u = st.userByEmail(email);
		String expected = u == null ? null : Store.md5((email + ":" + u.password + ":" + s.appSecret).toLowerCase());
		if (u == null || !expected.equals(p.get("authkey")))
			return ok(r1(-1, "wrong email or password", null));
		String sid = st.newSession(u);
		Map<String, String> infos = info("AWSToken", awsToken(sid));
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><APIResponse>" + r1Body(0, null, infos)
				+ "<SessionId>" + sid + "</SessionId><ProxyList><Proxy>" + s.host + ":" + s.sipPort
				+ "</Proxy></ProxyList></APIResponse>";
		Response r = ok(xml);
		r.headers.put("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
		return r;
	}

	/**
	 * (design) The S3 credentials of a session, as AwsExtra decrypts them: base64 of AES/CBC/PKCS5 over
	 * 16 random bytes + the JSON of amazon.json.Credentials {accessKey, secretKey, securityToken};
	 * the key is md5hex(sessionId) read as hex (MD5Crypt.cryptAWSKey).
	 */
	private static String awsToken(String sid) throws Exception {
		String json = "{\"accessKey\":\"ASIA" + Store.randomHex(8).toUpperCase() + "\",\"secretKey\":\""
				+ Store.randomHex(20) + "\",\"securityToken\":\"" + Store.randomHex(32) + "\"}";
		byte[] plain = new byte[16 + json.length()];
		byte[] head = new byte[16];
		Store.RANDOM.nextBytes(head);
		System.arraycopy(head, 0, plain, 0, 16);
		System.arraycopy(json.getBytes(StandardCharsets.UTF_8), 0, plain, 16, json.length());
		byte[] iv = new byte[16];
		Store.RANDOM.nextBytes(iv);
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Store.md5(sid.getBytes(StandardCharsets.UTF_8)), "AES"),
				new IvParameterSpec(iv));
		return Base64.getEncoder().encodeToString(c.doFinal(plain));
	}

	private String userXml(Store.User u, boolean own) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		userEntry(sb, u, own, -1);
		return sb.toString();
	}

	/** A {@code <User>} as ProfileParser, SCProfile and SCFriendData read it; status -1 leaves OnlineStatus out. */
	private void userEntry(StringBuilder sb, Store.User u, boolean own, int status) {
		synchronized (st) {
			sb.append("<User>");
			el(sb, "Userid", u.id);
			el(sb, "EMail", u.email);
			el(sb, "Firstname", u.firstname);
			el(sb, "Name", u.lastname);
			el(sb, "Country", u.country);
			if (own || u.ownNumberVerified)
				el(sb, "OwnNumber", u.ownNumber);
			if (own) {
				sb.append("<OwnNumberVerified>").append(u.ownNumberVerified).append("</OwnNumberVerified>");
				sb.append("<confirmed>true</confirmed>");
			}
			el(sb, "ImageSmall", u.imageSmall);
			el(sb, "ImageLarge", u.imageLarge);
			if (status >= 0) {
				sb.append("<OnlineStatus>").append(status).append("</OnlineStatus>");
				sb.append("<ConfirmedToUser>true</ConfirmedToUser><UserType>0</UserType>");
			}
			sb.append("</User>");
		}
	}

	private String friends(Store.User me) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><FriendList>");
		for (String id : st.friendsOf(me.id)) {
			Store.User f = st.user(id);
			if (f != null)
				userEntry(sb, f, false, s.sip.status(id));
		}
		for (Store.Group g : st.groupsOf(me.id)) {
			sb.append("<User>");
			el(sb, "Userid", g.id);
			el(sb, "Firstname", g.name);
			sb.append("<OnlineStatus>0</OnlineStatus><ConfirmedToUser>true</ConfirmedToUser><UserType>2</UserType>");
			sb.append("<GroupInfo>");
			el(sb, "GroupOwner", g.owner);
			sb.append("</GroupInfo></User>");
		}
		return sb.append("</FriendList>").toString();
	}

	private void updateProfile(Store.User me, String xml) throws Exception {
		Element e = parse(xml);
		if (e == null)
			return;
		synchronized (st) {
			String v;
			if ((v = text(e, "Firstname")) != null)
				me.firstname = v.trim();
			if ((v = text(e, "Name")) != null)
				me.lastname = v.trim();
			if ((v = text(e, "Country")) != null)
				me.country = v;
			if ((v = text(e, "ImageSmall")) != null)
				me.imageSmall = v;
			if ((v = text(e, "ImageLarge")) != null)
				me.imageLarge = v;
			if ((v = text(e, "OwnNumber")) != null && !v.equals(me.ownNumber)) {
				me.ownNumber = v;
				me.ownNumberVerified = "true".equals(text(e, "OwnNumberVerified"));
			}
			me.userXml = xml;
		}
	}

	private String commitAddresses(Store.User me, String xml) throws Exception {
		Element e = parse(xml);
		int found = 0;
		if (e != null) {
			NodeList nl = e.getElementsByTagName("HASH");
			for (int i = 0; i < nl.getLength(); i++) {
				Store.User f = st.userByHash(nl.item(i).getTextContent().trim());
				if (f != null && st.befriend(me.id, f.id)) {
					found++;
					s.sip.friendsChanged(me.id, f.id);
				}
			}
		}
		return r1(0, null, info("Count", String.valueOf(found)));
	}

	private String relationEvents(Store.User me) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><EventSet>");
		synchronized (st) {
			for (String uid : st.takeRelationEvents(me.id))
				sb.append("<Event eventType=\"GENERATEDRELATION\"><Parameter name=\"uid\"><value>").append(esc(uid))
						.append("</value></Parameter></Event>");
		}
		return sb.append("</EventSet>").toString();
	}

	/** 0 the invitation waits for that user, 8 already friends, 9 no such user (it would go out by mail). */
	private String invite(Store.User me, String xml) throws Exception {
		Element e = parse(xml);
		Store.User f = e == null ? null : st.userByEmail(text(e, "EMail"));
		if (f == null) {
			StandIn.log("invitation mail to " + (e == null ? null : text(e, "EMail")));
			return r1(9, "invitation sent by mail", null);
		}
		if (f.id.equals(me.id) || st.areFriends(me.id, f.id))
			return r1(8, "already a friend", null);
		st.invite(me.id, f.id, text(e, "Comment"));
		return r1(0, null, null);
	}

	private String openInvites(Store.User me) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><FriendNotConfirmedList>");
		for (Map.Entry<String, String> i : st.invitesOf(me.id).entrySet()) {
			Store.User f = st.user(i.getKey());
			if (f == null)
				continue;
			sb.append("<FriendInfo>");
			el(sb, "UserID", f.id);
			el(sb, "FirstName", f.firstname);
			el(sb, "LastName", f.lastname);
			el(sb, "Email", f.email);
			el(sb, "Msg", i.getValue());
			sb.append("</FriendInfo>");
		}
		return sb.append("</FriendNotConfirmedList>").toString();
	}

	private void removeFriend(Store.User me, String id) {
		if (id == null)
			return;
		Store.Group g = st.group(id);
		if (g != null) {
			synchronized (st) {
				g.members.remove(me.id);
			}
			return;
		}
		st.unfriend(me.id, id);
		s.sip.friendsChanged(me.id, id);
	}

	private String createGroup(Store.User me, String xml) throws Exception {
		Element e = parse(xml);
		if (e == null)
			return r1(-1, "no group data", null);
		Store.Group g = new Store.Group();
		g.id = e.getAttribute("Groupid").isEmpty() ? Store.randomHex(16) : e.getAttribute("Groupid");
		g.owner = me.id;
		synchronized (st) {
			if (st.groups.containsKey(g.id))
				return r1(1, "group exists", null);
			readGroup(g, e);
			g.members.add(me.id);
			st.groups.put(g.id, g);
			for (String m : g.members)
				if (!m.equals(me.id))
					st.takeRelationEvents(m).add(g.id);
		}
		return r1(0, null, info("GroupId", g.id));
	}

	private boolean updateGroup(Store.User me, String xml) throws Exception {
		Element e = parse(xml);
		Store.Group g = e == null ? null : st.group(e.getAttribute("Groupid"));
		if (g == null || !(me.id.equals(g.owner) || g.members.contains(me.id)))
			return false;
		synchronized (st) {
			Set<String> before = new LinkedHashSet<String>(g.members);
			g.members.clear();
			readGroup(g, e);
			if (g.members.isEmpty())
				g.members.addAll(before);
			g.members.add(g.owner);
			for (String m : g.members)
				if (!before.contains(m))
					st.takeRelationEvents(m).add(g.id);
		}
		return true;
	}

	private static void readGroup(Store.Group g, Element e) {
		if (!e.getAttribute("GroupName").isEmpty())
			g.name = e.getAttribute("GroupName");
		NodeList nl = e.getElementsByTagName("MemberId");
		for (int i = 0; i < nl.getLength(); i++)
			g.members.add(nl.item(i).getTextContent().trim());
		g.xml = null;
	}

	private String groupXml(Store.Group g) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		synchronized (st) {
			sb.append("<FriendCallerGroup Groupid=\"").append(esc(g.id)).append("\" GroupOwner=\"").append(esc(g.owner))
					.append("\" GroupName=\"").append(esc(g.name)).append("\">");
			for (String m : g.members) {
				Store.User u = st.user(m);
				sb.append("<MemberId");
				if (u != null)
					sb.append(" Firstname=\"").append(esc(u.firstname)).append("\" Lastname=\"").append(esc(u.lastname))
							.append("\" EMail=\"").append(esc(u.email)).append('"');
				sb.append('>').append(esc(m)).append("</MemberId>");
			}
		}
		return sb.append("</FriendCallerGroup>").toString();
	}

	private static String history(List<Store.Event> events) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><History>");
		for (Store.Event e : events) {
			sb.append("<Event>");
			el(sb, "EventId", e.id);
			el(sb, "EventType", e.type);
			el(sb, "Contact", e.contact);
			el(sb, "Timevalue", e.time);
			el(sb, "Duration", e.duration);
			el(sb, "Missed", e.missed);
			el(sb, "Status", e.status);
			el(sb, "Description", e.description);
			el(sb, "OriginalSender", e.osender);
			sb.append("</Event>");
		}
		return sb.append("</History>").toString();
	}

	private final Map<String, List<String>> contacts = new LinkedHashMap<String, List<String>>();

	private List<String> contactList(Store.User me) {
		List<String> l = contacts.get(me.id);
		if (l == null) {
			l = new ArrayList<String>();
			contacts.put(me.id, l);
		}
		return l;
	}

	private String contacts(Store.User me) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ContactList>");
		synchronized (st) {
			for (String c : contactList(me))
				if (c != null && c.trim().startsWith("<C2CallContact"))
					sb.append(c);
		}
		return sb.append("</ContactList>").toString();
	}

	/** The URL at which this stand-in serves the object of a key like image://name.jpg. */
	private String richUrl(String key) {
		if (key == null)
			return r1(1, "no key", null);
		String name = key.contains("://") ? key.substring(key.indexOf("://") + 3) : key;
		synchronized (st) {
			for (String k : st.objects.keySet())
				if (k.endsWith("/" + name))
					return r1(0, null, info("URL", "http://" + s.host + ":" + s.httpPort + "/" + k));
		}
		return r1(1, "no such object", null);
	}

	/** The stand-in's own offers (network keyword as the client's AdNetwork2 spells it, title, description, reward, type). */
	private static final String[][] OFFERS = {
			{"trailpay", "Try Stand-in Plus", "Start a free trial month", "150", "registration"},
			{"supersonic", "Watch a short video", "A 30 second clip", "20", "video"}};

	/**
	 * CMD_SETOFFERXML: the device reports the offers its networks gave it (an AdList); the answer's Info AdList is,
	 * when asked for, base64 of the filtered and sorted list: the device's offers with a known network and a title,
	 * plus the stand-in's own, by reward, highest first.
	 */
	private static String offers(String xml, boolean filtered) throws Exception {
		Element e = parse(xml);
		if (e == null || !e.getTagName().equals("AdList"))
			return r1(1, "no offer list", null);
		if (!filtered)
			return r1(0, null, null);
		List<String[]> ads = new ArrayList<String[]>();
		NodeList nl = e.getElementsByTagName("Ad");
		for (int i = 0; i < nl.getLength(); i++) {
			Element ad = (Element) nl.item(i);
			String provider = text(ad, "provider"), title = text(ad, "title");
			if (provider != null && title != null && !title.isEmpty() && provider.toLowerCase().matches(
					"flurry|aarki|sponsorpay|trailpay|radiumone|mdotm|supersonic"))
				ads.add(new String[] {provider, title, text(ad, "description"), text(ad, "rewardAmount"), text(ad, "type"),
						text(ad, "url"), text(ad, "key")});
		}
		for (String[] o : OFFERS)
			ads.add(new String[] {o[0], o[1], o[2], o[3], o[4], "http://offers.example/" + o[0], Store.md5(o[1]).substring(0, 8)});
		ads.sort((a, b) -> Integer.compare(reward(b[3]), reward(a[3])));
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><AdList>");
		for (String[] a : ads) {
			sb.append("<Ad>");
			el(sb, "title", a[1]);
			el(sb, "provider", a[0]);
			el(sb, "type", a[4]);
			el(sb, "description", a[2]);
			el(sb, "rewardAmount", a[3]);
			el(sb, "url", a[5]);
			el(sb, "key", a[6]);
			sb.append("</Ad>");
		}
		sb.append("<filteredAndSorted>true</filteredAndSorted></AdList>");
		return r1(0, null, info("AdList", Base64.getEncoder().encodeToString(sb.toString().getBytes(StandardCharsets.UTF_8))));
	}

	private static int reward(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static List<String> ids(Map<String, String> p, String prefix) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; p.containsKey(prefix + i); i++)
			l.add(p.get(prefix + i));
		return l;
	}

	private static String trim(String v) {
		return v == null ? "" : v.trim();
	}

	static Element parse(String xml) {
		if (xml == null || xml.trim().isEmpty())
			return null;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document d = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
			return d.getDocumentElement();
		} catch (Exception e) {
			return null;
		}
	}

	static String text(Element e, String tag) {
		if (e.getTagName().equals(tag))
			return e.getTextContent();
		NodeList nl = e.getElementsByTagName(tag);
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n.getParentNode() == e)
				return n.getTextContent();
		}
		return nl.getLength() > 0 ? nl.item(0).getTextContent() : null;
	}
}
