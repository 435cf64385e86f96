/*
 * Declares the thirteen ORMLite data classes served by a content provider whose database opens
 * lazily, one file per logged-in user. initAuthority must run before getDataUri or lazy setup,
 * because both read the static AUTHORITY.
 */
package com.belmevia.sdk.pub.db.provider;

import android.net.Uri;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.lib.prefs.GlobalPrefs;
import com.belmevia.sdk.pub.db.data.SCBaseData;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCBoardEventExtraData;
import com.belmevia.sdk.pub.db.data.SCDidExt;
import com.belmevia.sdk.pub.db.data.SCDirtyFriendData;
import com.belmevia.sdk.pub.db.data.SCFavoriteData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCFriendExtraData;
import com.belmevia.sdk.pub.db.data.SCGroupInfoData;
import com.belmevia.sdk.pub.db.data.SCMediaData;
import com.belmevia.sdk.pub.db.data.SCMissedCallData;
import com.belmevia.sdk.pub.db.data.SCOpenIdData;
import com.belmevia.sdk.pub.db.data.SCPhoneData;
import com.belmevia.sdk.pub.db.data.SCUserData;
import com.belmevia.sdk.pub.db.util.core.AbstractContentProvider;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;

public class C2CallContentProvider extends AbstractContentProvider<String> {
	/**
	 * Schema version handed to DatabaseHelper together with the per-user file name.
	 */
	private static int VERSION = 25;
	private static final Class<?>[] CLASSES = new Class<?>[] { SCGroupInfoData.class, SCFriendData.class,
		SCPhoneData.class, SCFriendExtraData.class, SCOpenIdData.class, SCBoardEventData.class, 
		SCDirtyFriendData.class, SCMediaData.class, SCBoardEventExtraData.class, SCMissedCallData.class,
		SCFavoriteData.class, SCUserData.class, SCDidExt.class, };
		
	public static String AUTHORITY;

	public static Uri getDataUri(String id) {
		return Uri.parse("content://" + AUTHORITY + '/' + id);
	}

	/**
	 * Sets the authority to the given prefix followed by ".content".
	 * @param apikey
	 */

	public static void initAuthority(String apikey) {
		AUTHORITY = apikey + ".content";
	}
	
	@Override
	public boolean onCreate() {
		// No setup happens here; the database is set up in lazyInitialize, which needs a logged-in
		// user.
		return false;
	}
	
	@Override
	protected boolean lazyInitialize() {
		Ln.d("fc_tmp", "ContactContentProvider.onCreate()");
		String userid = GlobalPrefs.getInstance().getString("sc_login_email", null);
		if(StringExtra.isNullOrEmpty(userid)) {
			throw new IllegalStateException("No user is logged in. Database access is per user -> you have to log in first!");
		}
		// The helper is set first, then the authority, then initialize is called with the same
		// class list used for the schema.
		super.setHelper(new DatabaseHelper((Class<? extends SCBaseData<?>>[]) CLASSES, "c2call_" + userid + ".sqlite", VERSION, getContext()));
		super.setAuthority(AUTHORITY);
		super.initialize(CLASSES);
		return true;
	}
}
