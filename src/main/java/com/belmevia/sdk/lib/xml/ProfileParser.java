/*
 * Parses a User XML document into an SCProfile, where the id and email are required and the names
 * are optional. Any value missing where it is required, or XML that fails to parse, gives null.
 */
package com.belmevia.sdk.lib.xml;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.util.XmlUtils;
import com.belmevia.sdk.pub.common.SCProfile;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class ProfileParser {

	
	public static SCProfile parseProfile(final String data) {
		DocumentBuilder builder = null;
		Document doc;
		try {
			// Uses its own DocumentBuilder; any parse failure returns null, and the assert fires
			// only when assertions are enabled.
			builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			doc = builder.parse(new InputSource(new StringReader(data)));
		} catch (Exception e) {
			assert (false);
			return null;
		}

		SCProfile profile = new SCProfile();
		// Logs the full raw profile XML at debug level.
		Ln.d("fc_tmp", data);

		// Takes the first User element found anywhere in the document.
		Element root = (Element) doc.getElementsByTagName("User").item(0);
		// --------------------
		String uuid = XmlUtils.getElementText(root, "Userid");
		// A missing Userid, or a missing EMail below, rejects the whole profile.
		if (uuid == null)
			return null;

		profile.setId(uuid.trim());
		// --------------------
		String mail = XmlUtils.getElementText(root, "EMail");
		if (mail == null)
			return null;

		profile.setEmail(mail.trim());
		// --------------------
		String lastname = XmlUtils.getElementText(root, "Name");
		// Missing names become empty strings, so the setters never receive null.
		profile.setLastName(StringUtils.nullToEmpty(lastname).trim());
		// --------------------
		String firstname = XmlUtils.getElementText(root, "Firstname");
		profile.setFirstName(StringUtils.nullToEmpty(firstname).trim());
		// --------------------

		return profile;
	}

}
