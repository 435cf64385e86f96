// Stand-in for the servers the app talks to: the in-memory state the stand-in API, SIP relay, backend and S3 share.
package standin;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Everything the stand-in knows, built up only from the requests it got. All methods lock the store. */
final class Store {
	static final SecureRandom RANDOM = new SecureRandom();
	/** The tariffs to phone numbers, in credit units: a minute of a call (begun), a text (each part). */
	static final int CALL_PRICE = 120, SMS_PRICE = 790;

	static final class User {
		String id, email, password, firstname = "", lastname = "", country, ownNumber, deviceId;
		String imageSmall, imageLarge, userXml, forwardTo;
		boolean ownNumberVerified, callMeActive = true;
		int credits;             // in the API's units, 1/10000 of the currency
		String currency = "EUR";
	}

	static final class Group {
		String id, owner, name, xml;
		final Set<String> members = new LinkedHashSet<String>();
	}

	/** One board entry of a user's message or call history. */
	static final class Event {
		String id, type, contact, description, osender;
		long time, duration;
		boolean missed;
		int status;
	}

	/** The app backend's view of a phone number. */
	static final class Number {
		String msisdn, code, email, password, brand, model, os, uid;
		boolean verified;
	}

	static final class S3Object {
		byte[] data;
		String contentType, etag;
		long modified;
	}

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, String> emails = new HashMap<String, String>();          // lower-case email -> user id
	final Map<String, String> sessions = new HashMap<String, String>();        // session id -> user id
	final Map<String, Set<String>> friends = new HashMap<String, Set<String>>();
	final Map<String, Set<String>> relationEvents = new HashMap<String, Set<String>>();
	final Map<String, Map<String, String>> invites = new HashMap<String, Map<String, String>>(); // invitee -> inviter -> text
	final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	final Map<String, List<Event>> messages = new HashMap<String, List<Event>>();
	final Map<String, List<Event>> calls = new HashMap<String, List<Event>>();
	final Map<String, String> pushTokens = new HashMap<String, String>();      // device token -> user id
	final Map<String, String> numberPins = new HashMap<String, String>();      // user id -> PIN sent by CMD_NUMBER_VERIFY
	final Map<String, Number> numbers = new LinkedHashMap<String, Number>();
	final Map<String, String> texts = new HashMap<String, String>();           // phone number -> last SMS text sent to it
	final Map<String, S3Object> objects = new HashMap<String, S3Object>();     // bucket/key -> object

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}

	static String md5(String s) {
		return hex(md5(s.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
	}

	static byte[] md5(byte[] b) {
		try {
			return MessageDigest.getInstance("MD5").digest(b);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		return hex(b);
	}

	// ---- users and sessions

	synchronized User userByEmail(String email) {
		String id = email == null ? null : emails.get(email.toLowerCase(Locale.ROOT));
		return id == null ? null : users.get(id);
	}

	synchronized User user(String id) {
		return id == null ? null : users.get(id);
	}

	synchronized User addUser(String email, String password) {
		User u = new User();
		u.id = randomHex(16);
		u.email = email;
		u.password = password;
		users.put(u.id, u);
		emails.put(email.toLowerCase(Locale.ROOT), u.id);
		return u;
	}

	synchronized String newSession(User u) {
		String sid = randomHex(16);
		sessions.put(sid, u.id);
		return sid;
	}

	synchronized User sessionUser(String sid) {
		return sid == null ? null : user(sessions.get(sid));
	}

	/** The user whose email or own number hashes (md5 hex of the lower-cased value) to the given hash. */
	synchronized User userByHash(String hash) {
		for (User u : users.values()) {
			if (hash.equalsIgnoreCase(md5(u.email.toLowerCase(Locale.ROOT))))
				return u;
			if (u.ownNumber != null && hash.equalsIgnoreCase(md5(u.ownNumber.toLowerCase(Locale.ROOT))))
				return u;
		}
		return null;
	}

	// ---- friends, relation events, invitations

	synchronized Set<String> friendsOf(String id) {
		Set<String> s = friends.get(id);
		return s == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(s);
	}

	synchronized boolean areFriends(String a, String b) {
		return friendsOf(a).contains(b);
	}

	/** Makes a and b friends of each other; each gets a GENERATEDRELATION event for the other. */
	synchronized boolean befriend(String a, String b) {
		if (a.equals(b) || areFriends(a, b))
			return false;
		set(friends, a).add(b);
		set(friends, b).add(a);
		set(relationEvents, a).add(b);
		set(relationEvents, b).add(a);
		Map<String, String> inv = invites.get(a);
		if (inv != null)
			inv.remove(b);
		inv = invites.get(b);
		if (inv != null)
			inv.remove(a);
		return true;
	}

	synchronized void unfriend(String a, String b) {
		set(friends, a).remove(b);
		set(friends, b).remove(a);
	}

	synchronized Set<String> takeRelationEvents(String id) {
		return set(relationEvents, id);
	}

	private static Set<String> set(Map<String, Set<String>> m, String key) {
		Set<String> s = m.get(key);
		if (s == null) {
			s = new LinkedHashSet<String>();
			m.put(key, s);
		}
		return s;
	}

	synchronized void invite(String inviter, String invitee, String text) {
		Map<String, String> m = invites.get(invitee);
		if (m == null) {
			m = new LinkedHashMap<String, String>();
			invites.put(invitee, m);
		}
		m.put(inviter, text == null ? "" : text);
	}

	synchronized Map<String, String> invitesOf(String invitee) {
		Map<String, String> m = invites.get(invitee);
		return m == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<String, String>(m);
	}

	synchronized String takeInvite(String invitee, String inviter) {
		Map<String, String> m = invites.get(invitee);
		return m == null ? null : m.remove(inviter);
	}

	// ---- groups

	synchronized Group group(String id) {
		return id == null ? null : groups.get(id);
	}

	synchronized List<Group> groupsOf(String userId) {
		List<Group> l = new ArrayList<Group>();
		for (Group g : groups.values())
			if (g.members.contains(userId) || userId.equals(g.owner))
				l.add(g);
		return l;
	}

	// ---- history

	synchronized Event addEvent(Map<String, List<Event>> table, String user, String id, String type, String contact,
			String text, String osender, int status) {
		List<Event> l = table.get(user);
		if (l == null) {
			l = new ArrayList<Event>();
			table.put(user, l);
		}
		Event e = new Event();
		e.id = id;
		e.type = type;
		e.contact = contact;
		e.description = text;
		e.osender = osender;
		e.status = status;
		e.time = System.currentTimeMillis();
		l.add(e);
		return e;
	}

	synchronized List<Event> events(Map<String, List<Event>> table, String user) {
		List<Event> l = table.get(user);
		return l == null ? new ArrayList<Event>() : new ArrayList<Event>(l);
	}

	/** Sets the status of every message entry with that id (both sides), e.g. 4 once read. */
	synchronized void setMessageStatus(String id, int status) {
		for (List<Event> l : messages.values())
			for (Event e : l)
				if (e.id.equals(id))
					e.status = status;
	}

	synchronized void removeEvents(Map<String, List<Event>> table, String user, Set<String> ids, String contact) {
		List<Event> l = table.get(user);
		if (l == null)
			return;
		for (java.util.Iterator<Event> it = l.iterator(); it.hasNext();) {
			Event e = it.next();
			if ((ids != null && ids.contains(e.id)) || (contact != null && contact.equals(e.contact)))
				it.remove();
		}
	}
}
