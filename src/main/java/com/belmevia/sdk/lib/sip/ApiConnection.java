/*
 * Wraps the server's command API for the Android client: each public method packs its arguments
 * into a LinkedList of Param name/value pairs and sends one command through the superclass
 * helpers. The postRequest override builds the whole URL-encoded form body in memory. That body
 * holds the superclass's common parameters, then the affiliate credentials when a sessionId
 * exists, then each Param. It is POSTed over HTTPS to c2callUrl with the sessionId in a
 * ";jsessionid=" path suffix, and the reply is parsed into a Document. Callers read the result in
 * one of four ways: the raw string, an exact or case-insensitive match on "true", an XmlResponse
 * status code of 0, or an APIResponse. The two session methods call reset() before building their
 * request, and postRequest is synchronized, so its calls on one instance run one at a time.
 */
package com.belmevia.sdk.lib.sip;

import android.util.Base64;

import com.telnevex.lib.c2call.C2CallConnection;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.lib.common.XmlResponse;
import com.belmevia.sdk.lib.util.DeviceInfo;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.affiliate.AffiliateCredentials;
import com.belmevia.sdk.pub.client.APIResponse;
import com.belmevia.sdk.pub.client.CreditResponse;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.thirdparty.analytics.AnalyticsEvent;
import com.belmevia.sdk.thirdparty.analytics.AnalyticsTracker;
import com.belmevia.sdk.thirdparty.aws.FacebookManager;
import com.belmevia.sdk.thirdparty.facebook.FbRegistrationData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.w3c.dom.Document;

public class ApiConnection extends C2CallConnection {
	
	/**
	 * The host is the only thing that varies; the second superclass argument is always the empty
	 * string here.
	 */
	public ApiConnection(String host) {
		super(host, "");
	}

	/**
	 * The query is handed only to the superclass. A false result there short-circuits, so the
	 * affiliate step runs only after the superclass succeeds; for example, super true with no
	 * credentials still gives false.
	 */
	@Override
	protected boolean addCommonHttpParameters(String query, final PrintStream out) {
		boolean success = super.addCommonHttpParameters(query, out);
		if(!success)
			return false;
		success = addAffiliateParams(out);
	
		return success;
	}
	
	/**
	 * Returns true whenever credentials exist, even when no sessionId is set and nothing is
	 * written. Each value gets a leading "&" so it continues the query the superclass already
	 * printed. Any exception from the lookup or the encoding is caught and turns the result into
	 * false.
	 */
	private boolean addAffiliateParams(final PrintStream out){
		boolean success = false;
		try {
			AffiliateCredentials credentials = C2CallSdk.instance().getAffiliateCredentials();
			if(credentials == null){
				Ln.w("fc_tmp", "AndroidC2CallConnection.addCommonHttpParameters(..) -  AffiliateCredentials is 'null'");
			}else{
				// Credentials go out only on requests that already carry a session id; before a
				// session exists the request is sent without them.
				if(sessionId != null){
					out.print("&affiliateid=" + URLEncoder.encode(credentials.getAffiliateId(), "UTF-8"));
					out.print("&appid=" + URLEncoder.encode(credentials.getAppId(), "UTF-8"));
					out.print("&secret=" + URLEncoder.encode(credentials.getSecret(), "UTF-8"));
				}
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * The match is exact and case-sensitive, so a reply of "TRUE" or "true\n" gives false. A null
	 * reply is logged and also gives false.
	 */
	final public boolean sendPasswordEmail2(String email) {
		boolean sent = false;
		LinkedList<Param> params = new LinkedList<Param>();
		Param p1 = new Param("email", email);
		params.add(p1);

		String res = postRequestToStringResult("CMD_SENDFORGOTPASSWORD", params);
		if(res == null)
			Ln.d("fc_connection", "sendPasswordEmail(..) - postRequestToStringResult returned 'null'");
		else {
			sent = res.equals("true");
		}
		return sent;
	}

	/**
	 * Same behaviour as sendPasswordEmail2 under the older name.
	 */
	final public boolean sendPasswordEmail(String email) {
		return sendPasswordEmail2(email);
	}

	/**
	 * Returns the server's raw reply, or null, with no parsing. clientVersion here is the Android
	 * OS release string from Build.VERSION, not the device info that the session calls send.
	 */
	final public String registerUser(String userXmlData, boolean autoConfirm) {
		LinkedList<Param> params = new LinkedList<Param>();

		Param p1 = new Param("xmlobject", userXmlData);
		params.add(p1);
		Param p2 = new Param("clientType", "Android");
		params.add(p2);
		Param p3 = new Param("clientVersion", android.os.Build.VERSION.RELEASE);
		params.add(p3);
		// The autoConfirm key is added only when requested, and then always with the value "1";
		// otherwise the key is left out of the request entirely.
		if(autoConfirm){
			Ln.d("fc_connection", "registerNewUser - auto-confirm");
			params.add(new Param("autoConfirm", "1"));
			
		}
		String res = postRequestToStringResult("CMD_USERREGISTRATION", params);		
		Ln.d("fc_connection", "Register user: \n");
		// Only the keys are logged, so the XML payload itself never reaches the log.
		for (Param p : params) {
			Ln.d("fc_connection", "%s", p.getKey());
		}
		Ln.d("fc_connection", "registerNewUser - result: %s", res);
		return res;
	}

	
	/**
	 * The match ignores case, so a reply of "TRUE" or "True" counts as an existing user.
	 */
	final public boolean isExistingUser(String email){
		boolean existing = false;
		LinkedList<Param> params = new LinkedList<Param>();

		Param p1 = new Param("email", email);
		params.add(p1);

		String res = postRequestToStringResult("CMD_EXISTINGUSER", params);
		
		// A null reply counts as not existing.
		if(res != null && res.equalsIgnoreCase(Boolean.TRUE.toString())){
			existing = true;
		}
		return existing;
		
	}

	/**
	 * value travels as its decimal string, so 500 becomes "500". The reply string, possibly null,
	 * is returned unparsed.
	 */
	final public String getSaferpayUrl(String currency, int value, String language) {
		LinkedList<Param> params = new LinkedList<Param>();
		Param p0 = new Param("currency", currency);
		params.add(p0);
		Param p1 = new Param("value", String.valueOf(value));
		params.add(p1);
		Param p2 = new Param("language", language);
		params.add(p2);
		Param p3 = new Param("client", "Android");
		params.add(p3);

		String res = postRequestToStringResult("CMD_GETSAFERPAYURL", params);
		return res;
	}

	/**
	 * true means only that the call threw nothing. The reply is discarded, so a null or error
	 * reply still yields true.
	 */
	final public boolean setCallMeLinkActive(boolean active) {
		boolean bOk = false;
		LinkedList<Param> params = new LinkedList<Param>();

		params.add(new Param("active", Boolean.toString(active)));
		try{
			postRequestToStringResult("CMD_SETCALLMELINKACTIVE", params);
			bOk = true;
		} catch(Exception e){
			e.printStackTrace();
		}
		return bOk;
	}
	

	/**
	 * The profile XML goes under the key "userxml", and the raw reply is returned.
	 */
	final public String updateUserProfile(String userProfileXml) {
		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("userxml", userProfileXml));
		
		String res = postRequestToStringResult("CMD_UPDATEUSERPROFILE", params);
		return res;
	}

	/**
	 * A null password sends no request and returns false. The assert only fires when assertions
	 * are enabled at run time.
	 */
	final public boolean changePassword(String newPassword) {
		boolean success = false;
		if (newPassword == null) {
			assert (false);
		} else {
			LinkedList<Param> params = new LinkedList<Param>();
			params.add(new Param("password", newPassword));
			String res = postRequestToStringResult("CMD_CHANGEPASSWORD", params);
			Ln.d("fc_connection", "AndroidC2CallConnection.changePassword() - res: %s", res);
			// Success needs a non-null reply whose XmlResponse status is present and equals 0. A
			// missing status code leaves the result false.
			if(res != null){
				XmlResponse  xmlResponse = new XmlResponse(res);
				Integer iStatus = xmlResponse.getStatusCode();
				if(iStatus != null){
					success = iStatus == 0;
				}
			}
		}
		return success;

	}

	/**
	 * Both arguments are required; if either is null no request is sent and null is returned.
	 */
	final public String getUser2(String email, String password) {
		String user = null;

		if (email == null || password == null) {
			assert (false);
		} else {
			LinkedList<Param> params = new LinkedList<Param>();
			params.add(new Param("email", email));
			params.add(new Param("password", password));

			user = postRequestToStringResult("CMD_GETUSER", params);
		}

		return user;
	}

	/**
	 * Shares CMD_CALLFORWARD with unsetCallForward; the callforward value "set" or "unset" tells
	 * them apart, and only "set" carries a number.
	 */
	final public String setCallForward(String phoneNumber) {
		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("callforward", "set"));
		params.add(new Param("number", phoneNumber));
		String res = postRequestToStringResult("CMD_CALLFORWARD", params);

		return res;
	}

	/**
	 * Alias of setCallForward.
	 */
	final public String saveCallForward(String phoneNumber) {
		return setCallForward(phoneNumber);
	}

	/**
	 * Alias of unsetCallForward.
	 */
	final public String deleteCallForward() {
		return unsetCallForward();
	}

	final public String unsetCallForward() {
		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("callforward", "unset"));

		String res = postRequestToStringResult("CMD_CALLFORWARD", params);
		return res;
	}
	
	/**
	 * Sends a command with no parameters of its own. The token is the "clientToken" info entry,
	 * and the result is null when APIResponse.create yields null or the entry is absent.
	 */
	final public String getBrainTreeToken(){
		Ln.d("fc_connection", "AndroidC2CallConnection.getBrainTreeToken()");
		LinkedList<Param> params = new LinkedList<Param>();
		String res = postRequestToStringResult("CMD_BTCLIENT_TOKEN", params);
		APIResponse apiResponse = APIResponse.create(res);
		Ln.d("fc_connection", "AndroidC2CallConnection.getBrainTreeToken() - result: %s -> %s", res, apiResponse);
		
		Ln.d("fc_connection", "AndroidC2CallConnection.getBrainTreeToken() - parsed ApiResponse: %s", apiResponse);
		String token = apiResponse != null ? apiResponse.getInfo("clientToken") : null;
		return token;
	}
	
	/**
	 * true only when the parsed reply's status code is 0. value goes as its decimal string, and
	 * channel and nonce are passed through unchanged.
	 */
	final public boolean addBrainTreeCredit(int value, String currency, String nonce, String channel){
		Ln.d("fc_connection", "AndroidC2CallConnection.addBrainTreeCredit() - value: %d, currency: %s, channel: %s, nonce: %s",
				value, currency, channel, nonce);
		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("value", String.valueOf(value)));
		params.add(new Param("currency", currency));
		params.add(new Param("nonce", nonce));		
		params.add(new Param("channel", channel));		
		
		String res = postRequestToStringResult("CMD_BTPAYMENT_TRANSACTION", params);
		Ln.d("fc_connection", "AndroidC2CallConnection.getBrainTreeToken() - result (raw): %s", res);
		APIResponse apiResponse = APIResponse.create(res);
		Ln.d("fc_connection", "AndroidC2CallConnection.getBrainTreeToken() - result (ApiResponse): %s", apiResponse);
		return apiResponse.getStatusCode() == 0;
	}

	/**
	 * reset() runs before anything else, so the request starts from the superclass's reset state.
	 * The password is sent under the key "authkey", and xversion is always "2".
	 */
	final public APIResponse getSessionKey2(String email, String password,
			String clientType) {
		Ln.d("fc_connection", "Get new session");
		reset();

		String androidid = null;
		// If the Android id cannot be read, the exception is swallowed and the id stays null. The
		// deviceid parameter is then simply left out.
		try {
			androidid = DeviceInfo.getAndroidId(C2CallSdk.instance().getContext());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Ln.d("fc_connection", "AndroidC2callConnection.getSessionKey(user, pass) - deviceid: %s", androidid);


		LinkedList<Param> params = new LinkedList<Param>();
		String clientVersion = DeviceInfo.getDeviceInfo(C2CallSdk.instance().getContext());
		Ln.d("fc_connection", "AndroidC2callConnection.getSessionKey() - clientVersion: %s", clientVersion);
		params.add(new Param("email", email));
		params.add(new Param("authkey", password));
		params.add(new Param("clientType", clientType));
		params.add(new Param("clientVersion", clientVersion));
		params.add(new Param("xversion", Integer.toString(2)));
		if(!StringUtils.isEmpty(androidid)){
			params.add(new Param("deviceid", androidid));
			Ln.d("fc_connection", "AndroidC2callConnection.getSessionKey() - added param deviceid: %s", androidid);
		}
		
		// The analytics event is logged before the request, so it counts attempts whether or not
		// they succeed.
		AnalyticsTracker.logEvent(AnalyticsEvent.GetUserSession);
		String xmlSession = postRequestToStringResult("CMD_USERSESSION", params);
		Ln.d("fc_connection", "getSessionKey() - response: " + xmlSession);

		APIResponse response = APIResponse.create(xmlSession);
		return response;
	}

	/**
	 * Uses postRequest directly rather than a string helper, so the caller gets the parsed
	 * Document. It is null on a non-200 status or any exception.
	 */
	final public Document getCallMeLink() {
		LinkedList<Param> params = new LinkedList<Param>();
		Document cmdResult = postRequest("CMD_GETCALLMELINK", params);
		return cmdResult;
	}

	/**
	 * Alias of getCallMeLink.
	 */
	final public Document getCallMeLinkDocument() {
		return getCallMeLink();
	}

	/**
	 * Alias of getCallMeLink.
	 */
	final public Document getCallmeLink() {
		return getCallMeLink();
	}

	/**
	 * Follows the same steps as getSessionKey2, but with type "fb", the token under "fbtoken" and
	 * clientType fixed to "Android". Any exception anywhere in the method ends in a null result.
	 */
	final public APIResponse getSessionKeyFacebook(String facebook_token) {
		APIResponse response = null;
		try {
			reset();
			System.out.println("Get new session (facebook connect)!");
			String clientVersion = DeviceInfo.getDeviceInfo(C2CallSdk.instance().getContext());
			Ln.d("fc_connection", "AndroidC2callConnection.getSessionKey() - clientVersion : %s", clientVersion);

			String androidid = null;
			try {
				androidid = DeviceInfo.getAndroidId(C2CallSdk.instance()
						.getContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
			Ln.d("fc_connection", "AndroidC2callConnection.getSessionKey() - deviceid: %s", androidid);
	
			LinkedList<Param> params = new LinkedList<Param>();
			params.add(new Param("type", "fb"));
			params.add(new Param("fbtoken", facebook_token));
			params.add(new Param("clientType", "Android"));
			params.add(new Param("xversion", Integer.toString(2)));
			params.add(new Param("clientVersion", clientVersion));
			if(!StringUtils.isEmpty(androidid)){
				Ln.d("fc_connection", "AndroidC2callConnection.getSessionKey() - added parem deviceid: %s", androidid);
				params.add(new Param("deviceid", androidid));
			}
	
			AnalyticsTracker.logEvent(AnalyticsEvent.GetUserSessionFB);
			String xmlSession = postRequestToStringResult("CMD_USERSESSION", params);
			response = APIResponse.create(xmlSession);
			System.out.println("getSessionKey() - " + xmlSession);
	
			FbRegistrationData fbData = null;
			// The four fb_* info entries are copied as they are; a missing entry becomes null in
			// FbRegistrationData.
			if (response != null && response.getInfos() != null) {
				Map<String, String> infos = response.getInfos();
				String fb_firstName = infos.get("fb_firstName");
				String fb_lastName = infos.get("fb_lastName");
				String fb_email = infos.get("fb_email");
				String fb_userId = infos.get("fb_id");
				fbData = new FbRegistrationData(fb_firstName, fb_lastName,
						fb_email, fb_userId);
			}
	
			System.out.println(fbData.toString());
	
			// a Facebook user id is present: register the user before attaching the data
			if (!StringUtils.isEmpty(fbData.userId)) {
				// A null registration reply discards the whole session response, so the caller
				// sees null even though the session request itself succeeded.
				String user_response = registerNewFacebookUser2();
				if (user_response != null) {
					response.setFbRegData(fbData);
				} else {
					response = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}

	/**
	 * Sends the same CMD_USERREGISTRATION command as registerUser, without autoConfirm. The
	 * payload is the registration data held by FacebookManager, stamped with the current Android
	 * id.
	 */
	private String registerNewFacebookUser2() {
		LinkedList<Param> params = new LinkedList<Param>();
		Ln.d("fc_connection", "------ registerNewFacebookUser()");
		SCRegistrationData data = FacebookManager.getInstance().getRegistrationData();
		// Unlike the session methods, this Android id lookup is not wrapped. A failure propagates
		// to getSessionKeyFacebook, whose catch returns null.
		data.setDeviceId(DeviceInfo.getAndroidId(C2CallSdk.instance().getContext()));
		
		
		String userXmlData = data.toXml();
		Ln.d("fc_connection", "------ Facebook registration data");
		
		Param p1 = new Param("xmlobject", userXmlData);
		params.add(p1);
		Param p2 = new Param("clientType", "Android");
		params.add(p2);
		Param p3 = new Param("clientVersion", android.os.Build.VERSION.RELEASE);
		params.add(p3);

		Ln.d("fc_connection", "*** Register new facebook user.");
		
		AnalyticsTracker.logEvent(AnalyticsEvent.RegisterFacebook);
		String res = postRequestToStringResult("CMD_USERREGISTRATION", params);

		Ln.d("fc_connection", "Register user: \n");
		for (Param p : params) {
			Ln.d("fc_connection", p.getKey());
		}
		Ln.d("fc_connection", "registerNewUser - result: " + res);
		return res;
	}

	/**
	 * The body is built completely in memory before any connection is opened, so the finished
	 * bytes can be passed to setCommonConnectionProperties ahead of connect().
	 */
	@Override
	synchronized protected Document postRequest(String query,
			LinkedList<Param> params) {
		Document doc = null;
		InputStream in = null;
		// sessionId is joined by string concatenation, so the suffix uses whatever value it holds
		// at this moment.
		String request = c2callUrl + ";jsessionid=" + sessionId;
		Ln.d("fc_tmp", "Url: %s", request);

		HttpsURLConnection connection = null;
		try {

			ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
			PrintStream out = new PrintStream(bytesOut);
			
			addCommonHttpParameters(query, out);

			String key = null;
			// Keys are written as they are, while values are URL-encoded as UTF-8. For example,
			// Param("email", "a b@x") becomes "&email=a+b%40x". The "" + prefix turns a null value
			// into the text "null" before encoding.
			for (int i = 0; i < params.size(); i++) {
				key = "" + params.get(i).getKey();

				out.print("&"
						+ key
						+ "="
						+ URLEncoder.encode("" + params.get(i).getValue(),
								"UTF-8"));
			}
			out.flush();
			out.close();

			// The property is JVM-wide, so turning off HTTP keep-alive here affects every later
			// URL connection in the process.
			System.setProperty("http.keepAlive", "false");
			// The cast requires openConnection to return an HTTPS connection. Anything else throws
			// ClassCastException, which the catch turns into a null result.
			HttpsURLConnection urlcon = (HttpsURLConnection)openConnection(request);
								
			connection = urlcon;
			connection.setReadTimeout(getReadTimeout());
			connection.setConnectTimeout(getConnectionTimeout());
			connection.setRequestMethod("POST");
			// Request properties have to be set before connect(); HttpURLConnection refuses them
			// once the connection is established.
			setCommonConnectionProperties(connection, bytesOut);
			
			connection.setDoOutput(true);
			connection.connect();
			OutputStream outStream = connection.getOutputStream();
			outStream.write(bytesOut.toByteArray());
			outStream.flush();
			outStream.close();

			// Runs after the body is written and before the status code is read.
			handleSetCookie(connection);

			System.out.println("Receiving response code");
			int responseCode = connection.getResponseCode();
			System.out.println("Http response code: " + responseCode);
			// This return still passes through the finally block, so the connection is
			// disconnected on a non-200 status too.
			if(responseCode != HttpsURLConnection.HTTP_OK){
				return null;
			}

			in = connection.getInputStream();
			doc = parseInputStream(in); // we parse the response

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cleanup runs on success, on a non-200 status and after an exception alike. A
			// failure while closing the stream is ignored so that disconnect() still happens.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if(connection != null){
				connection.disconnect();
			}
		}

		return doc;
	}

	/**
	 * Ids are numbered by position, so ["a","b"] becomes callid0=a and callid1=b. An empty list
	 * still sends the command with no ids. The initial true is always overwritten by the helper's
	 * result.
	 */
	final public boolean removeCallHistory(List<String> idList) {
		boolean bRes = true;

		LinkedList<Param> params = new LinkedList<Param>();
		int i = 0;
		for (String id : idList) {
			String sId = "callid" + i++;
			params.add(new Param(sId, id));
		}

		bRes = postRequestToBooleanResult("CMD_REMOVECALLHISTORY", params);

		return bRes;
	}

	/**
	 * Same numbering scheme as removeCallHistory, with the prefix "msgid": msgid0, msgid1, and so
	 * on.
	 */
	final public boolean removeMessageHistory(List<String> idList) {
		boolean bRes = true;

		LinkedList<Param> params = new LinkedList<Param>();
		int i = 0;
		for (String id : idList) {
			String sId = "msgid" + i++;
			params.add(new Param(sId, id));
		}

		bRes = postRequestToBooleanResult("CMD_REMOVEMSGHISTORY", params);

		return bRes;
	}

	/**
	 * The friend id is sent as "friendid", and the boolean helper's result is returned unchanged.
	 */
	final public boolean removeChatHistory(String friendId) {
		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("friendid", friendId));

		return postRequestToBooleanResult("CMD_REMOVECHATHISTORY", params);
	}

	/**
	 * src is always "2". The result is true only when the XmlResponse status code is 0, and any
	 * exception, including one from parsing, leaves it false.
	 */
	final public boolean commitAddresses(String xmlPhonelist) {
		boolean bRes = false;
		try {
			LinkedList<Param> params = new LinkedList<Param>();
			params.add(new Param("src", "2"));
			params.add(new Param("addresses", xmlPhonelist));
			String res = postRequestToStringResult("CMD_COMMITADDRESSES",
					params);
			
			XmlResponse  xmlResponse = new XmlResponse(res);
			Integer iStatus = xmlResponse.getStatusCode();
			if(iStatus != null){
				bRes = iStatus == 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bRes;
	}

	/**
	 * Returns the raw reply; an exception yields null.
	 */
	final public String checkAndroidDevice(String devicename) {

		String result = null;
		try {
			LinkedList<Param> params = new LinkedList<Param>();
			params.add(new Param("devicename", devicename));

			String res = postRequestToStringResult("CMD_CHECKANDROIDDEVICE",
					params);
			result = res;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sends no parameters and returns the raw reply, or null after an exception.
	 */
	final public String getRelationEvents() {
		String result = null;
		try {
			LinkedList<Param> params = new LinkedList<Param>();

			String res = postRequestToStringResult("CMD_GETRELATIONEVENTS",
					params);
			result = res;
			Ln.d("fc_connection", "****Relations result: %s", result);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Alias of getRelationEvents.
	 */
	final public String getRelationsXML() {
		return getRelationEvents();
	}

	/**
	 * The event set goes under the key "eventset". An exception leaves the result false.
	 */
	final public boolean updateRelationEvents(String xmlEvents) {
		boolean result = false;
		try {
			LinkedList<Param> params = new LinkedList<Param>();
			params.add(new Param("eventset", xmlEvents));

			boolean res = postRequestToBooleanResult(
					"CMD_UPDATERELATIONEVENTS", params);
			result = res;
			Ln.d("fc_connection", "****UpdateRelation events result: %s",
					result);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	// send a voucher to the server to redeem it
	final public boolean redeemVoucher(String voucher) {
		boolean bRes = false;

		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("voucher", voucher));
		params.add(new Param("promotion", "Android"));

		// promotion is always "Android". The voucher counts as redeemed only when the XmlResponse
		// status code is 0.
		String res = postRequestToStringResult("CMD_REDEEMVOUCHER", params);
		
		XmlResponse  xmlResponse = new XmlResponse(res);
		Integer iStatus = xmlResponse.getStatusCode();
		if(iStatus != null){
			bRes =  (iStatus == 0);
		}

		return bRes;
	}

	// get price information for specified number based on specified currency
	// returns the xml response as string
	public final String getPriceInfo(String numberA, String currency,
			String countryCode, boolean bSMS) {
		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("number", numberA));
		params.add(new Param("currency", currency));
		// The country code is sent under the key "vat", not under a country key.
		params.add(new Param("vat", countryCode));

		// bSMS picks the command: true asks for the SMS price, false for the price of calling the
		// number.
		String res = postRequestToStringResult(bSMS ? "CMD_GETPRICEFORSMS"
				: "CMD_GETPRICEFORNUMBER", params);
		Ln.d("fc_connection",
				"AndroidC2CallConnetion.getPriceInfoXML() - number: %s, result: %s",
				numberA, res);
		return res;
	}

	/**
	 * An empty or null token returns false before any request is built. type and service are sent
	 * as decimal strings, for example 1 becomes "1".
	 */
	public final boolean registerAps(int type, int service, String deviceToken) {
		Ln.d("fc_connection", "AndroidC2CallConnetion.registerAps() - type: %d, servivce: %d, token: %s", type, service, deviceToken);
		boolean bRes = false;
		if (StringUtils.isEmpty(deviceToken)) {
			return false;
		}

		LinkedList<Param> params = new LinkedList<Param>();
		
		String affiliateId = AffiliateManager.getInstance().getAppIdentifier();		
		// When AffiliateManager has no app identifier, this fixed id is sent in its place.
		if(affiliateId == null){
			affiliateId = "com.belmevia.friendcallerandroid.gcm";
		}
		
		params.add(new Param("appId", affiliateId));
		params.add(new Param("notificationType", Integer.toString(type)));
		params.add(new Param("notificationService", Integer.toString(service)));
		params.add(new Param("deviceToken", deviceToken));
		Ln.d("fc_connection", "AndroidC2CallConnetion.registerAps() - appid: %s, type: %d, token: %s", affiliateId, type, deviceToken);
		bRes = postRequestToBooleanResult("CMD_REGISTER_APS", params);
		Ln.d("fc_connection", "AndroidC2CallConnetion.registerAps() - success: %b", bRes);
		return bRes;
	}

	/**
	 * An empty or null token returns false without contacting the server. Only the token is sent.
	 */
	public final boolean unregisterAps(String deviceToken) {
		boolean bRes = false;
		if (StringUtils.isEmpty(deviceToken)) {
			return bRes;
		}

		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("deviceToken", deviceToken));
		bRes = postRequestToBooleanResult("CMD_UNREGISTER_APS", params);

		return bRes;
	}

	/**
	 * Alias of getRichMsgUrl.
	 */
	public final String getRichMessageUrl(String id) {
		return getRichMsgUrl(id);
	}

	/**
	 * Returns the "URL" info entry only when the reply has status code 0. An empty id or a null
	 * reply gives null, and shorten is always "true".
	 */
	public final String getRichMsgUrl(String id) {
		String result = null;
		if (StringUtils.isEmpty(id)) {
			return result;
		}

		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("key", id));
		params.add(new Param("shorten", "true"));
		String res = postRequestToStringResult("CMD_GETRICHMSGURL", params);

		if(res != null){
			XmlResponse xmlResponse = new XmlResponse(res);
			if(xmlResponse.getStatusCode() == 0)
				result = xmlResponse.getInfo("URL");
		}
		return result;
	}

	/**
	 * Alias of getServerTimestamp.
	 */
	public final long getServerTime() {
		return getServerTimestamp();
	}

	public final long getServerTimestamp() {
		LinkedList<Param> params = new LinkedList<Param>();
		String res = postRequestToStringResult("CMD_GETTSTAMP", params);
		// -1 marks "no reply" or a reply without a readable tstamp entry.
		if(res == null)
			return -1;
		long ts = 0;
		XmlResponse xmlResponse = new XmlResponse(res);
		String sTs = xmlResponse.getInfo("tstamp");
		// Long.parseLong throws NumberFormatException for null too, so a reply without a "tstamp"
		// entry also takes the -1 path.
		try {
			ts = Long.parseLong(sTs);
		} catch (NumberFormatException e) {
			return -1;
		}
		Ln.d("fc_connection", "- - -  --- - - - ServerTime: %d - %s", ts, res);
		return ts;
	}
	
	/**
	 * An empty offer returns null without a request. Even on success the result stays null unless
	 * bReturnAdList is true. When the AdList entry is empty the result is "", otherwise it is that
	 * entry Base64-decoded and read as UTF-8. Exceptions leave null.
	 */
	public final String getFilteredAdList(String offerXml, boolean bReturnAdList){
		String result = null;
		if(StringUtils.isEmpty(offerXml)){
			return result;
		}
		LinkedList<Param> params = new LinkedList<Param>();
		Param p1 = new Param("offerxml", offerXml);
		params.add(p1);
		
		Param p2 = new Param("encryption", "none");
		params.add(p2);
		
		Param p3 = new Param("get_filtered_adlist", Boolean.toString(bReturnAdList));
		params.add(p3);
		
		String res = postRequestToStringResult("CMD_SETOFFERXML", params);

		try{
			XmlResponse xmlResponse = new XmlResponse(res);
			if(xmlResponse.getStatusCode() == 0 && bReturnAdList){
				String base64 = xmlResponse.getInfo("AdList");
				if(StringUtils.isEmpty(base64)){
					result = "";
				} else {
					byte[] decoded = Base64.decode(base64, Base64.DEFAULT);
					result = new String(decoded, "UTF-8");
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Only adds logging around the superclass's renewSession and returns its result unchanged.
	 */
	@Override
	public boolean renewSession(){
		Ln.d("fc_connection", "renewSession()");
		boolean res = super.renewSession();
		Ln.d("fc_connection", "renewSession() - success: %b", res);
		return res;
	}
	
	/**
	 * Without a user: the affiliate's info (CMD_AFFILIATE_INFO), the answer the service's
	 * getAffiliateInfo asks for through SipMediator.getUserInfo.
	 */
	final public String getUserInfo2() {
		return getAffiliateInfo();
	}

	/**
	 * Alias of the two-argument getUserInfo2.
	 */
	final public String getUserInfo(String userId, String email) {
		return getUserInfo2(userId, email);
	}

	final public String getUserInfo2(String userId, String email) {
		Ln.d("fc_connection", "getUserInfo() - user: %s / %s", userId, email);
		String xml = null;
		// The request goes out if at least one of the two is non-null. Both keys are added even
		// then, so one of them may carry a null value.
		if (userId != null || email != null) {
			LinkedList<Param> params = new LinkedList<Param>();
			params.add(new Param("userid", userId));
			params.add(new Param("email", email));
			xml = postRequestToStringResult("CMD_GETUSERINFO", params);
			Ln.d("fc_connection", "getUserInfo() - res: %s", xml);
		}

		return xml;
	}
	
	/**
	 * Returns the "GroupId" info entry on status code 0 and null on any other status.
	 */
	final public String createGroup(String groupXml){
		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("groupxml", groupXml));
		
		String res = postRequestToStringResult("CMD_CREATEGROUP", params);
		
		XmlResponse xmlResponse = new XmlResponse(res);
		Ln.d("fc_tmp", "AndroidC2callConnection.createGroup() - res: \n %s", res);
		if(xmlResponse.getStatusCode() != 0)
			return null;
		
		return xmlResponse.getInfo("GroupId");
	}
	
	/**
	 * The group XML goes under "groupxml", and the boolean helper's result is returned.
	 */
	final public boolean updateGroup(String groupXml){
		Ln.d("fc_connection", "AnrdoidC2CallConnection.updateGroup() - %s", groupXml);
		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("groupxml", groupXml));
		
		boolean bRes = postRequestToBooleanResult("CMD_UPDATEGROUP", params);
		return bRes;
	}
	
	
	/**
	 * The id goes under "groupid", and the boolean helper's result is returned.
	 */
	final public boolean deleteGroup(String groupId) {
		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("groupid", groupId));

		return postRequestToBooleanResult("CMD_DELETEGROUP", params);

	}
	
	/**
	 * Returns the group as the raw reply string, without parsing.
	 */
	final public String getGroup(final String groupId){
		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("groupid", groupId));
			
		String res = postRequestToStringResult("CMD_GETGROUP", params);

		return res;
	}
	
	/**
	 * Sends no parameters and returns the raw reply.
	 */
	public final String getC2dmId() {
		LinkedList<Param> params = new LinkedList<Param>();
		String res = postRequestToStringResult("CMD_GETC2DM_ID", params);
		return res;
	}

	/**
	 * Sends no parameters and no user data; the raw reply is returned.
	 */
	public final String getAffiliateInfo() {
		Ln.d("fc_connection", "AnrdoidC2CallConnection.getAffiliateInfo()");
		LinkedList<Param> params = new LinkedList<Param>();
		String res = postRequestToStringResult("CMD_AFFILIATE_INFO", params);
		Ln.d("fc_connection", "AnrdoidC2CallConnection.getAffiliateInfo() - responce: %s", res);
		return res;
	}
	
	/**
	 * The service's addCredit arrives here by way of SipMediator.updateAccount, its values in
	 * addCredit's order (value, currency, signed token, data, signature).
	 */
	public final boolean updateAccount(int value, String currency, String token, String tid, String receipt) {
		return addCredit(value, currency, token, tid, receipt);
	}

	/**
	 * receipt is added only when non-empty, while token and tid are always added even when null.
	 * The result comes from the boolean helper.
	 */
	public final boolean addCredit(int value, String currency, String token, String tid, String receipt) {
		
		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("value", String.valueOf(value)));
		params.add(new Param("currency", currency));
		params.add(new Param("token", token));
		params.add(new Param("tid", tid));
		if(!StringUtils.isEmpty(receipt)){
			params.add(new Param("receipt", receipt));
		}
		Ln.d("fc_connection", "AnrdoidC2CallConnection.addCredit() - \n\tvalue:%d \n\tcurrency: %s \n\ttoken: %s\n\t tid: %s \n\treceipt: %s", 
				value, currency, token, tid, receipt);
		boolean bRes = postRequestToBooleanResult("CMD_ADD_CREDIT", params);
		return bRes;
	}
	
	/**
	 * Sends CMD_ADD_CREDIT like addCredit, but with billingtype "googleplay", extra sku, orderid,
	 * serviceemail and prvkey fields, and deviceid when the Android id is readable. The reply goes
	 * through CreditResponse into an SCCredit, and the result is null when CreditResponse.create
	 * yields null.
	 */
	public final SCCredit addCreditGooglePlay(
				int value, 
				String currency, 
				String token,
				String sku,
				String serviceEmail,
				String orderId,
				String receipt, 
				String prvKey){
		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("value", String.valueOf(value)));
		params.add(new Param("currency", currency));
		params.add(new Param("token", token));
		params.add(new Param("sku", sku));		
		params.add(new Param("receipt", receipt));
		params.add(new Param("orderid", orderId));
		params.add(new Param("serviceemail", serviceEmail));		
		params.add(new Param("billingtype", "googleplay"));
		params.add(new Param("prvkey", prvKey));
		
		String androidid = null;
		try {
			androidid = DeviceInfo.getAndroidId(C2CallSdk.instance().getContext());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if(!StringUtils.isEmpty(androidid)){
			params.add(new Param("deviceid", androidid));
			Ln.d("fc_connection", "AndroidC2callConnection.addCreditGooglePlay() - added param deviceid: %s", androidid);
		}
		
		Ln.d("fc_connection", "AnrdoidC2CallConnection.addCreditGooglePlay() - " +
				"\n\tvalue:%d " +
				"\n\tcurrency: %s" +
				"\n\tsku: %s" + 
				"\n\tserviceEmail: %s" + 
				"\n\ttoken: %s" + 
				"\n\t tid: %s " + 
				"\n\treceipt: %s", 
				value, currency, sku, serviceEmail, token, orderId, receipt);
		String sResponse = postRequestToStringResult("CMD_ADD_CREDIT", params);
		Ln.d("fc_connection", "AnrdoidC2CallConnection.addCreditGooglePlay() - result: %s", sResponse);
		CreditResponse creditResponse = CreditResponse.create(sResponse);
		Ln.d("fc_connection", "AnrdoidC2CallConnection.addCreditGooglePlay() - result (converted): %s", creditResponse);
		
		SCCredit credit = creditResponse != null ? creditResponse.toSCCredit() : null;
		
		return credit;		
	}

	public final String createGroupLink(String groupid){
		LinkedList<Param> params = new LinkedList<Param>();
		params.add(new Param("groupid", groupid));
		String res = postRequestToStringResult("CMD_CREATEGROUPLINK", params);
		
		return res;
	}
	
    /**
     * Without a message the default "PIN: %PIN" is used. A message lacking "%PIN" gets it
     * appended, so "Your code " becomes "Your code %PIN". lang is the default locale's language,
     * for example "en". The result is the APIResponse status code, or -1 when no response could be
     * parsed.
     */
    public final int numberVerify(final String phoneNumber, final String pinMessage, final boolean forcePinCall){
    	String message = pinMessage;
    	if(StringUtils.isEmpty(message)){
    		message = "PIN: %PIN";
    	}
    	if(message.indexOf("%PIN") < 0){
    		message = message + "%PIN";
    	}
    	LinkedList<Param> params = new LinkedList<Param>();
    	params.add(new Param("phoneNumber", phoneNumber));
    	params.add(new Param("pinMessage", message));
    	params.add(new Param("forcePinCall", String.valueOf(forcePinCall)));
    	params.add(new Param("lang", "" + Locale.getDefault().getLanguage()));    	
		Ln.d("fc_connection", "AnrdoidC2CallConnection.numberVerify() - number: %s, message: %s, forcePinCall: %b", phoneNumber, message, forcePinCall);
		
    	String res = postRequestToStringResult("CMD_NUMBER_VERIFY", params);

		Ln.d("fc_connection", "AnrdoidC2CallConnection.numberVerify() - response: %s", res);

		APIResponse response = APIResponse.create(res);

		int result = response == null ? -1 :  response.getStatusCode();

    	return result;
    }
}
