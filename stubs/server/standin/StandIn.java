// Stand-in for the servers the app talks to: the start-up, the HTTP entry (proxy, CONNECT with TLS, direct) and its routing.
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * One program for every server the app reaches, on loopback:
 * TCP standin.httpPort (18080): HTTP/1.1 in proxy form (http.proxyHost), CONNECT host:443 tunnels
 * (https.proxyHost) that it ends with TLS itself, and direct requests (the S3 endpoint setting);
 * UDP standin.sipPort (15060): the SIP registrar and relay; UDP standin.mapperPort (19269): the port mapper.
 */
public final class StandIn {
	/** Hosts the self-signed certificate names (CONNECT tunnels are ended with it). */
	static final String TLS_NAMES = "dns:c2appserver,dns:localhost,dns:maps.googleapis.com,dns:maps.google.com,"
			+ "dns:s3.amazonaws.com,dns:*.s3.amazonaws.com,dns:*.amazonaws.com,dns:www.voice-service.example,"
			+ "dns:test.voice-api.example,dns:messenger.example,dns:profile-api.example,ip:127.0.0.1";

	private static StandIn running;

	final String host;
	final int httpPort, sipPort, mapperPort;
	final String affiliateId, appId, appSecret;
	final Store store = new Store();
	final Sip sip;
	final Api api;
	final Web web;
	private final ServerSocket server;
	private static SSLContext tls;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "standin-http");
		t.setDaemon(true);
		return t;
	});
	private volatile boolean stopped;

	private StandIn() throws Exception {
		host = System.getProperty("standin.host", "127.0.0.1");
		httpPort = Integer.getInteger("standin.httpPort", 18080);
		sipPort = Integer.getInteger("standin.sipPort", 15060);
		mapperPort = Integer.getInteger("standin.mapperPort", 19269);
		affiliateId = System.getProperty("standin.affiliateId", "YOUR_AFFILIATE_ID");
		appId = System.getProperty("standin.appId", "com.quanovan.android.neveralonemessenger");
		appSecret = System.getProperty("standin.appSecret", "YOUR_AFFILIATE_SECRET");
		if (tls == null)
			tls = makeTls();
		sip = new Sip(this);
		api = new Api(this);
		web = new Web(this);
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName(host), httpPort));
		Thread t = new Thread(this::accept, "standin-accept");
		t.setDaemon(true);
		t.start();
	}

	/** Starts the stand-in (ports from the system properties) and returns once every port is bound. */
	public static synchronized void start() throws Exception {
		if (running == null)
			running = new StandIn();
	}

	/** Closes every port and forgets all state. */
	public static synchronized void stop() {
		if (running == null)
			return;
		running.stopped = true;
		try {
			running.server.close();
		} catch (IOException e) {
		}
		running.pool.shutdownNow();
		running.sip.stop();
		running = null;
	}

	/** The code the backend issued for that number on /process.php/register (null if none). */
	public static synchronized String lastCode(String msisdn) {
		if (running == null)
			return null;
		synchronized (running.store) {
			Store.Number n = running.store.numbers.get(msisdn);
			return n == null ? null : n.code;
		}
	}

	/** The SDK user id (the SIP user name) of a registered email, or null. */
	public static synchronized String userId(String email) {
		Store.User u = running == null ? null : running.store.userByEmail(email);
		return u == null ? null : u.id;
	}

	/** The presence digit of an SDK user id at the SIP registrar: its REGISTER's X-OnlineStatus while registered, else 0. */
	public static synchronized int presence(String userId) {
		return running == null ? 0 : running.sip.status(userId);
	}

	/** The SDK user id that registered a push device token (CMD_REGISTER_APS), or null. */
	public static synchronized String pushUser(String deviceToken) {
		if (running == null)
			return null;
		synchronized (running.store) {
			return running.store.pushTokens.get(deviceToken);
		}
	}

	/** Books credit onto a registered account, as a payment would, in the API's units (1/10000 of the currency). */
	public static synchronized void credit(String email, int amount) {
		Store.User u = running == null ? null : running.store.userByEmail(email);
		if (u != null)
			synchronized (running.store) {
				u.credits += amount;
			}
	}

	/** The last SMS text the stand-in sent to a phone number (as the client addressed it), or null. */
	public static synchronized String lastSms(String number) {
		if (running == null)
			return null;
		synchronized (running.store) {
			return running.store.texts.get(number);
		}
	}

	/** The number a registered account's calls are forwarded to (CMD_CALLFORWARD), or null. */
	public static synchronized String callForward(String email) {
		Store.User u = running == null ? null : running.store.userByEmail(email);
		if (u == null)
			return null;
		synchronized (running.store) {
			return u.forwardTo;
		}
	}

	/** The text of the open invitation (CMD_INVITE) from one registered account to another, or null. */
	public static synchronized String invitation(String fromEmail, String toEmail) {
		Store.User from = running == null ? null : running.store.userByEmail(fromEmail);
		Store.User to = running == null ? null : running.store.userByEmail(toEmail);
		return from == null || to == null ? null : running.store.invitesOf(to.id).get(from.id);
	}

	public static void main(String[] args) throws Exception {
		start();
		StandIn s = running;
		System.out.println("[standin] HTTP (proxy, CONNECT, direct) on " + s.host + ":" + s.httpPort
				+ ", SIP UDP on " + s.host + ":" + s.sipPort + ", port mapper UDP on " + s.host + ":" + s.mapperPort);
		Thread.currentThread().join();
	}

	static void log(String msg) {
		System.out.println("[standin] " + msg);
	}

	// ---- TLS: a self-signed certificate made at start by the JDK's keytool

	private static SSLContext makeTls() throws Exception {
		File ks = File.createTempFile("standin", ".p12");
		ks.delete();
		ks.deleteOnExit();
		char[] pass = Store.randomHex(8).toCharArray();
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
				"-validity", "3650", "-dname", "CN=c2appserver", "-ext", "SAN=" + TLS_NAMES, "-storetype", "PKCS12",
				"-keystore", ks.getPath(), "-storepass", new String(pass), "-keypass", new String(pass))
				.redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0)
			throw new IOException("keytool failed: " + out);
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(ks)) {
			store.load(in, pass);
		}
		ks.delete();
		// the clients in this JVM trust the certificate, as they would a real server's
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, pass);
		trust.setCertificateEntry("standin", store.getCertificate("standin"));
		File ts = File.createTempFile("standin-trust", ".p12");
		ts.deleteOnExit();
		try (OutputStream file = new FileOutputStream(ts)) {
			trust.store(file, pass);
		}
		// Unlike the real hosts, whose certificates chain to public authorities, this certificate
		// is self-signed; pointing the JVM-wide default trust store at a store that holds only it
		// makes default TLS clients in this JVM accept it, and, when the default SSL context has
		// not already been built before this point, makes them reject certificates from public
		// authorities.
		System.setProperty("javax.net.ssl.trustStore", ts.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", new String(pass));
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	// ---- HTTP/1.1

	static final class Request {
		String method, host, path, query = "";
		final Map<String, String> headers = new LinkedHashMap<String, String>();
		byte[] body = new byte[0];
		InetAddress peer;

		String header(String name) {
			return headers.get(name.toLowerCase(Locale.ROOT));
		}

		String text() {
			return new String(body, StandardCharsets.UTF_8);
		}

		/** Query parameters (and form parameters of an url-encoded body). */
		Map<String, String> params() {
			Map<String, String> m = decodeForm(query);
			String type = header("content-type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded"))
				m.putAll(decodeForm(text()));
			return m;
		}
	}

	static final class Response {
		int status = 200;
		String type = "text/plain; charset=utf-8";
		byte[] body = new byte[0];
		final Map<String, String> headers = new LinkedHashMap<String, String>();

		Response(int status, String type, String body) {
			this.status = status;
			this.type = type;
			this.body = body.getBytes(StandardCharsets.UTF_8);
		}

		Response(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	static Map<String, String> decodeForm(String s) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (s == null || s.isEmpty())
			return m;
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			try {
				m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (Exception e) {
				m.put(k, v);
			}
		}
		return m;
	}

	private void accept() {
		while (!stopped) {
			try {
				Socket s = server.accept();
				pool.execute(() -> serve(s, null));
			} catch (Exception e) {
				if (!stopped)
					log("accept: " + e);
			}
		}
	}

	/** Serves requests on one connection; tunnelHost is the CONNECT host once TLS has been put on. */
	private void serve(Socket s, String tunnelHost) {
		try {
			s.setSoTimeout(120000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				String line = readLine(in);
				if (line == null)
					break;
				if (line.isEmpty())
					continue;
				String[] parts = line.split(" ");
				if (parts.length < 3) {
					write(out, new Response(400, "text/plain", "bad request line"), false);
					break;
				}
				Request r = new Request();
				r.method = parts[0].toUpperCase(Locale.ROOT);
				r.peer = s.getInetAddress();
				String h;
				while ((h = readLine(in)) != null && !h.isEmpty()) {
					int i = h.indexOf(':');
					if (i > 0)
						r.headers.put(h.substring(0, i).trim().toLowerCase(Locale.ROOT), h.substring(i + 1).trim());
				}
				if (r.method.equals("CONNECT") && tunnelHost == null) {
					String target = parts[1];
					int c = target.lastIndexOf(':');
					String th = c > 0 ? target.substring(0, c) : target;
					int tp = c > 0 ? Integer.parseInt(target.substring(c + 1)) : 443;
					out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
					out.flush();
					// A real HTTP proxy answers CONNECT by relaying raw bytes to th:tp. Here no
					// outbound connection is made: the client socket is wrapped in server-side TLS
					// with the self-signed certificate, and the decrypted requests are served by
					// this same loop with tunnelHost set to th, so every tunnelled host is
					// answered locally.
					SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, th, tp, true);
					ssl.setUseClientMode(false);
					ssl.startHandshake();
					serve(ssl, th);
					return;
				}
				String target = parts[1];
				if (target.startsWith("http://") || target.startsWith("https://")) {
					int start = target.indexOf("//") + 2;
					int slash = target.indexOf('/', start);
					r.host = slash < 0 ? target.substring(start) : target.substring(start, slash);
					target = slash < 0 ? "/" : target.substring(slash);
				} else {
					r.host = tunnelHost != null ? tunnelHost : r.header("host");
				}
				if (r.host == null)
					r.host = host;
				r.host = r.host.toLowerCase(Locale.ROOT);
				if (r.host.startsWith("[")) {
					r.host = r.host.substring(0, r.host.indexOf(']') + 1);
				} else if (r.host.indexOf(':') > 0) {
					r.host = r.host.substring(0, r.host.indexOf(':'));
				}
				int q = target.indexOf('?');
				r.path = q < 0 ? target : target.substring(0, q);
				r.query = q < 0 ? "" : target.substring(q + 1);
				if ("100-continue".equalsIgnoreCase(r.header("expect"))) {
					out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
					out.flush();
				}
				r.body = readBody(in, r);
				Response resp;
				try {
					resp = route(r);
				} catch (Exception e) {
					e.printStackTrace();
					resp = new Response(500, "text/plain", String.valueOf(e));
				}
				boolean close = "close".equalsIgnoreCase(r.header("connection"))
						|| "close".equalsIgnoreCase(r.header("proxy-connection")) || parts[2].equals("HTTP/1.0");
				write(out, resp, close);
				if (close)
					break;
			}
		} catch (Exception e) {
			// the peer went away
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private Response route(Request r) throws Exception {
		String h = r.host, p = r.path;
		if (p.startsWith("/app-api/"))
			return api.handle(r);
		if (h.equals("messenger.example") || p.startsWith("/process.php/"))
			return web.backend(r);
		if (h.equals("profile-api.example") || (p.equals("/api") && r.query.contains("action=")))
			return web.profile(r);
		if (p.startsWith("/maps/api/place/"))
			return web.places(r);
		if (p.startsWith("/maps/api/staticmap"))
			return web.staticMap(r);
		if (h.endsWith("amazonaws.com") || h.equals(host) || h.equals("localhost") || h.equals("127.0.0.1"))
			return web.s3(r);
		// A host that none of the checks above matches gets this 404. A real proxy would instead
		// fetch the request from that host.
		return new Response(404, "text/plain", "no such host here: " + h);
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\n')
				break;
			if (c != '\r')
				b.write(c);
		}
		if (c == -1 && b.size() == 0)
			return null;
		return b.toString("ISO-8859-1");
	}

	private static byte[] readBody(InputStream in, Request r) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		String te = r.header("transfer-encoding");
		if (te != null && te.toLowerCase(Locale.ROOT).contains("chunked")) {
			while (true) {
				String size = readLine(in);
				if (size == null)
					break;
				int semi = size.indexOf(';');
				int n = Integer.parseInt((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
				if (n == 0) {
					String trailer;
					while ((trailer = readLine(in)) != null && !trailer.isEmpty())
						;
					break;
				}
				b.write(readN(in, n));
				readLine(in);
			}
			return b.toByteArray();
		}
		String cl = r.header("content-length");
		return cl == null ? new byte[0] : readN(in, Integer.parseInt(cl.trim()));
	}

	private static byte[] readN(InputStream in, int n) throws IOException {
		byte[] b = new byte[n];
		int off = 0;
		while (off < n) {
			int k = in.read(b, off, n - off);
			if (k < 0)
				throw new IOException("body cut short");
			off += k;
		}
		return b;
	}

	/** Headers and body go out in one write (the client checks available() right after the headers). */
	private static void write(OutputStream out, Response r, boolean close) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("HTTP/1.1 ").append(r.status).append(' ').append(reason(r.status)).append("\r\n");
		if (r.type != null)
			sb.append("Content-Type: ").append(r.type).append("\r\n");
		for (Map.Entry<String, String> e : r.headers.entrySet())
			if (!e.getKey().equalsIgnoreCase("Content-Length"))
				sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
		String len = r.headers.get("Content-Length");
		sb.append("Content-Length: ").append(len != null ? len : String.valueOf(r.body.length)).append("\r\n");
		if (close)
			sb.append("Connection: close\r\n");
		sb.append("\r\n");
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
		b.write(r.body);
		out.write(b.toByteArray());
		out.flush();
	}

	private static String reason(int status) {
		switch (status) {
		case 200: return "OK";
		case 204: return "No Content";
		case 400: return "Bad Request";
		case 403: return "Forbidden";
		case 404: return "Not Found";
		case 405: return "Method Not Allowed";
		case 500: return "Internal Server Error";
		default: return "Status";
		}
	}
}
