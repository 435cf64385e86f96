package examples.authorization;

import java.security.MessageDigest;

/*
 * Stand-in for examples.authorization.DigestClientAuthenticationMethod2617 of the JAIN-SIP
 * examples (not published to Maven): computes the RFC 2617 digest "response" value for the
 * Authorization / Proxy-Authorization header of a SIP request, with or without qop.
 */
public class DigestClientAuthenticationMethod2617 {

	private String realm;
	private String userName;
	private String uri;
	private String nonce;
	private String password;
	private String method;
	private String cnonce;
	private String algorithm;
	private String qop;
	private String ncvalue;

	public void setQpop(String qop) {
		this.qop = qop;
	}

	public void setNcvalue(String ncvalue) {
		this.ncvalue = ncvalue;
	}

	public void initialize(String realm, String userName, String uri, String nonce, String password,
			String method, String cnonce, String algorithm) throws Exception {
		if (realm == null || userName == null || uri == null || nonce == null || password == null || method == null) {
			throw new Exception("DigestClientAuthenticationMethod2617: missing parameter");
		}
		this.realm = realm;
		this.userName = userName;
		this.uri = uri;
		this.nonce = nonce;
		this.password = password;
		this.method = method;
		this.cnonce = cnonce;
		this.algorithm = algorithm != null ? algorithm.replace("\"", "").trim() : "MD5";
	}

	/**
	 * RFC 2617 section 3.2.2.1: A1 = user:realm:password (MD5-sess: H(A1):nonce:cnonce),
	 * A2 = method:uri (auth-int: method:uri:H(body), the body here being empty);
	 * response = H(H(A1):nonce:nc:cnonce:qop:H(A2)) with qop, else H(H(A1):nonce:H(A2)).
	 */
	public String generateResponse() {
		String ha1 = md5Hex(userName + ":" + realm + ":" + password);
		if ("MD5-sess".equalsIgnoreCase(algorithm)) {
			ha1 = md5Hex(ha1 + ":" + nonce + ":" + cnonce);
		}
		String a2 = method + ":" + uri;
		if ("auth-int".equalsIgnoreCase(qop)) {
			a2 = a2 + ":" + md5Hex("");
		}
		String ha2 = md5Hex(a2);
		if (qop != null && cnonce != null) {
			return md5Hex(ha1 + ":" + nonce + ":" + ncvalue + ":" + cnonce + ":" + qop + ":" + ha2);
		}
		return md5Hex(ha1 + ":" + nonce + ":" + ha2);
	}

	private static String md5Hex(String value) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xF, 16));
				sb.append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
