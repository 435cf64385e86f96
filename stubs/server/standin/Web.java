// Stand-in for the servers the app talks to: the app's own backend, its profile API, S3 objects and Google Places/static maps.
package standin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import standin.StandIn.Request;
import standin.StandIn.Response;

final class Web {
	private static final String JSON = "application/json; charset=utf-8";
	private final StandIn s;
	private final Store st;

	Web(StandIn s) {
		this.s = s;
		this.st = s.store;
	}

	// ---- the app backend: /process.php/register and /process.php/verifyUser (JSON in, JSON out)

	Response backend(Request r) {
		String body = r.text();
		String msisdn = jsonString(body, "msisdn");
		if (r.path.endsWith("/register")) {
			String digits = msisdn == null ? "" : msisdn.replaceAll("[^0-9]", "");
			if (digits.length() < 6)
				return json("{\"error\":1,\"message\":\"Invalid phone number\"}");
			String code = String.format("%04d", Store.RANDOM.nextInt(10000));
			synchronized (st) {
				Store.Number n = st.numbers.get(msisdn);
				if (n == null) {
					n = new Store.Number();
					n.msisdn = msisdn;
					st.numbers.put(msisdn, n);
				}
				n.code = code;
				n.brand = jsonString(body, "brand");
				n.model = jsonString(body, "model");
				n.os = jsonString(body, "os");
				n.uid = jsonString(body, "uid");
			}
			StandIn.log("verification code for " + msisdn + ": " + code);
			return json("{\"error\":0}");
		}
		if (r.path.endsWith("/verifyUser")) {
			String code = jsonString(body, "number");
			synchronized (st) {
				Store.Number n = msisdn == null ? null : st.numbers.get(msisdn);
				if (n == null)
					return json("{\"error\":2,\"message\":\"Number not registered\"}");
				if (code == null || !code.trim().equals(n.code))
					return json("{\"error\":3,\"message\":\"Wrong code\"}");
				n.verified = true;
				if (n.email == null) {
					// the SDK account of this number: the app registers it with CMD_USERREGISTRATION
					n.email = "nam" + msisdn.replaceAll("[^0-9]", "") + "@messenger.example";
					n.password = Store.randomHex(5);
				}
				return json("{\"error\":0,\"user\":\"" + Api.esc(n.email) + "\",\"pass\":\"" + n.password + "\"}");
			}
		}
		return new Response(404, JSON, "{\"error\":404,\"message\":\"Unknown request\"}");
	}

	/** The profile API: checkCode answers 1 for a code the backend issued and the user then verified, else 0. */
	Response profile(Request r) {
		Map<String, String> p = r.params();
		if (!"checkCode".equals(p.get("action")))
			return new Response(404, "text/plain; charset=utf-8", "unknown action");
		String code = p.get("code");
		boolean valid = false;
		synchronized (st) {
			for (Store.Number n : st.numbers.values())
				valid |= n.verified && code != null && code.trim().equals(n.code);
		}
		return new Response(200, "text/plain; charset=utf-8", valid ? "1" : "0");
	}

	private static Response json(String body) {
		return new Response(200, JSON, body);
	}

	/** The string (or number) value of a top-level key in a flat JSON object. */
	static String jsonString(String json, String key) {
		Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|(-?[0-9.]+))")
				.matcher(json);
		if (!m.find())
			return null;
		if (m.group(3) != null)
			return m.group(3);
		return m.group(2).replace("\\/", "/").replace("\\\"", "\"").replace("\\\\", "\\");
	}

	// ---- S3: PUT, GET, HEAD and DELETE of objects, path style (/bucket/key) or virtual host (bucket.s3.amazonaws.com)

	Response s3(Request r) throws Exception {
		String bucket, key;
		int i = r.host.indexOf(".s3");
		if (r.host.endsWith("amazonaws.com") && i > 0) {
			bucket = r.host.substring(0, i);
			key = r.path.substring(1);
		} else {
			String p = r.path.substring(1);
			int slash = p.indexOf('/');
			bucket = slash < 0 ? p : p.substring(0, slash);
			key = slash < 0 ? "" : p.substring(slash + 1);
		}
		key = java.net.URLDecoder.decode(key.replace("+", "%2B"), "UTF-8");
		// Any bucket name is accepted here, and a path with only a bucket gets a 400. S3 instead
		// answers NoSuchBucket for a bucket that does not exist, and a GET on the bucket itself
		// lists its objects.
		if (bucket.isEmpty() || key.isEmpty())
			return s3Error(400, "InvalidRequest", "bucket and key needed", key);
		String name = bucket + "/" + key;
		// No request signature or credential is checked for any method. S3 rejects a wrongly
		// signed request with 403.
		switch (r.method) {
		case "PUT": {
			Store.S3Object o = new Store.S3Object();
			o.data = decodeAwsChunked(r);
			o.contentType = r.header("content-type") == null ? "binary/octet-stream" : r.header("content-type");
			o.etag = Store.hex(Store.md5(o.data));
			o.modified = System.currentTimeMillis();
			synchronized (st) {
				st.objects.put(name, o);
			}
			StandIn.log("S3 PUT " + name + " (" + o.data.length + " bytes)");
			Response resp = new Response(200, null, new byte[0]);
			resp.headers.put("ETag", "\"" + o.etag + "\"");
			resp.headers.put("x-amz-request-id", Store.randomHex(8));
			return resp;
		}
		case "GET":
		case "HEAD": {
			Store.S3Object o;
			synchronized (st) {
				o = st.objects.get(name);
			}
			if (o == null)
				return s3Error(404, "NoSuchKey", "The specified key does not exist.", key);
			Response resp = new Response(200, o.contentType, r.method.equals("HEAD") ? new byte[0] : o.data);
			resp.headers.put("ETag", "\"" + o.etag + "\"");
			SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
			f.setTimeZone(TimeZone.getTimeZone("GMT"));
			resp.headers.put("Last-Modified", f.format(new Date(o.modified)));
			// The whole object is always sent even though byte ranges are advertised, because a
			// Range header is ignored. S3 answers a Range request with 206 and only the asked
			// bytes.
			resp.headers.put("Accept-Ranges", "bytes");
			if (r.method.equals("HEAD"))
				resp.headers.put("Content-Length", String.valueOf(o.data.length));
			return resp;
		}
		case "DELETE":
			synchronized (st) {
				st.objects.remove(name);
			}
			return new Response(204, null, new byte[0]);
		default:
			return s3Error(405, "MethodNotAllowed", "not served: " + r.method, key);
		}
	}

	private static Response s3Error(int status, String code, String msg, String key) {
		return new Response(status, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code
				+ "</Code><Message>" + Api.esc(msg) + "</Message><Key>" + Api.esc(key) + "</Key><RequestId>"
				+ Store.randomHex(8) + "</RequestId></Error>");
	}

	/** Strips the aws-chunked framing (size;chunk-signature=...) that SigV4 streaming uploads use. */
	private static byte[] decodeAwsChunked(Request r) {
		String sha = r.header("x-amz-content-sha256");
		String enc = r.header("content-encoding");
		if (!((sha != null && sha.startsWith("STREAMING-")) || (enc != null && enc.contains("aws-chunked"))))
			return r.body;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = r.body;
		int pos = 0;
		while (pos < b.length) {
			int eol = pos;
			while (eol + 1 < b.length && !(b[eol] == '\r' && b[eol + 1] == '\n'))
				eol++;
			String head = new String(b, pos, eol - pos, StandardCharsets.ISO_8859_1);
			int semi = head.indexOf(';');
			int n = Integer.parseInt((semi < 0 ? head : head.substring(0, semi)).trim(), 16);
			pos = eol + 2;
			if (n == 0)
				break;
			// Each chunk's signature is skipped without being checked. S3 verifies every chunk
			// signature of a streaming upload.
			out.write(b, pos, n);
			pos += n + 2;
		}
		return out.toByteArray();
	}

	// ---- Google Places: search and details JSON, from a small list of places around the asked location

	private static final class Place {
		String id, reference, name, vicinity, type, street;
		double lat, lng;
	}

	/** name, type, street, metres north, metres east of the asked point */
	private static final Object[][] PLACES = {
			{ "Central Station", "train_station", "Station Square", 120, -80 },
			{ "Corner Cafe", "cafe", "Market Street", -60, 45 },
			{ "City Library", "library", "Library Lane", 300, 210 },
			{ "Green Park", "park", "Park Avenue", -450, -380 },
			{ "Town Pharmacy", "pharmacy", "High Street", 30, 160 },
			{ "Riverside Restaurant", "restaurant", "River Road", 900, -700 },
			{ "General Hospital", "hospital", "Hospital Road", -1500, 1200 },
			{ "Museum of Art", "museum", "Museum Street", 2500, 1800 } };

	private final Map<String, Place> places = new LinkedHashMap<String, Place>();

	Response places(Request r) {
		Map<String, String> p = r.params();
		StringBuilder sb = new StringBuilder("{\"html_attributions\":[],");
		if (r.path.contains("/search/")) {
			String[] loc = String.valueOf(p.get("location")).split(",");
			double lat, lng;
			int radius;
			try {
				lat = Double.parseDouble(loc[0].trim());
				lng = Double.parseDouble(loc[1].trim());
				// A missing radius falls back to 1000 metres here. Nearby Search rejects a request
				// without a radius unless rankby=distance is given.
				radius = p.get("radius") == null ? 1000 : Integer.parseInt(p.get("radius").trim());
			} catch (Exception e) {
				return json("{\"html_attributions\":[],\"results\":[],\"status\":\"INVALID_REQUEST\"}");
			}
			// The key, keyword, types and other filter parameters are ignored, so every listed
			// place within the radius is returned, which Places search does not do.
			List<Place> found = new ArrayList<Place>();
			for (Object[] d : PLACES) {
				double north = ((Number) d[3]).doubleValue(), east = ((Number) d[4]).doubleValue();
				if (Math.sqrt(north * north + east * east) > radius)
					continue;
				Place pl = new Place();
				pl.name = (String) d[0];
				pl.type = (String) d[1];
				pl.street = (String) d[2];
				pl.lat = lat + north / 111320.0;
				pl.lng = lng + east / (111320.0 * Math.max(0.01, Math.cos(Math.toRadians(lat))));
				pl.id = Store.md5(pl.name + pl.lat + pl.lng);
				pl.reference = "R" + pl.id;
				pl.vicinity = (Math.abs((int) (north + east)) % 90 + 1) + " " + pl.street;
				found.add(pl);
				synchronized (places) {
					places.put(pl.reference, pl);
				}
			}
			sb.append("\"results\":[");
			for (int i = 0; i < found.size(); i++)
				sb.append(i > 0 ? "," : "").append(placeJson(found.get(i), false));
			sb.append("],\"status\":\"").append(found.isEmpty() ? "ZERO_RESULTS" : "OK").append("\"}");
			return json(sb.toString());
		}
		Place pl;
		synchronized (places) {
			pl = places.get(p.get("reference"));
		}
		if (pl == null)
			return json("{\"html_attributions\":[],\"status\":\"NOT_FOUND\"}");
		return json(sb.append("\"result\":").append(placeJson(pl, true)).append(",\"status\":\"OK\"}").toString());
	}

	private static String placeJson(Place p, boolean details) {
		String s = "{\"geometry\":{\"location\":{\"lat\":" + p.lat + ",\"lng\":" + p.lng + "}},"
				+ "\"icon\":\"http://maps.google.com/maps/api/staticmap?center=" + p.lat + "," + p.lng + "&zoom=18&size=71x71\","
				+ "\"id\":\"" + p.id + "\",\"name\":\"" + p.name + "\",\"reference\":\"" + p.reference + "\","
				+ "\"types\":[\"" + p.type + "\",\"establishment\"],\"vicinity\":\"" + p.vicinity + "\"";
		if (details)
			s += ",\"formatted_address\":\"" + p.vicinity + ", " + String.format(Locale.US, "%.4f,%.4f", p.lat, p.lng) + "\"";
		return s + "}";
	}

	/** A PNG of the asked size: a street grid with a red marker in the middle. */
	Response staticMap(Request r) throws Exception {
		Map<String, String> p = r.params();
		int w = 300, h = 200;
		String size = p.get("size");
		if (size != null && size.matches("\\d+x\\d+")) {
			w = Math.max(1, Math.min(1280, Integer.parseInt(size.substring(0, size.indexOf('x')))));
			h = Math.max(1, Math.min(1280, Integer.parseInt(size.substring(size.indexOf('x') + 1))));
		}
		// Only size is read here. Center, zoom, markers and the key are ignored, so every request
		// gets the same grid with a central marker, while the Static Maps API renders the asked
		// area.
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xEE, 0xEA, 0xDF));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.WHITE);
		g.setStroke(new BasicStroke(4));
		int step = Math.max(20, Math.min(w, h) / 4);
		for (int x = step / 2; x < w; x += step)
			g.drawLine(x, 0, x, h);
		for (int y = step / 2; y < h; y += step)
			g.drawLine(0, y, w, y);
		g.setColor(Color.RED);
		int m = Math.max(6, Math.min(w, h) / 12);
		g.fillOval(w / 2 - m / 2, h / 2 - m, m, m);
		g.fillPolygon(new int[] { w / 2 - m / 3, w / 2 + m / 3, w / 2 }, new int[] { h / 2 - m / 3, h / 2 - m / 3, h / 2 }, 3);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new Response(200, "image/png", out.toByteArray());
	}
}
