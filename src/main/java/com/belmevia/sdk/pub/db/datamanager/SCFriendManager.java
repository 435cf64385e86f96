/*
 * Wraps one SCFriendData record and persists it together with its user rows, DID rows, group info
 * and favorite through ORMLite DAOs. Change notifications are switched on or off for the writes
 * and switched back on in finally blocks. Static helpers load contacts by id or email and store
 * the favorite of any record. Instance methods refresh lazily loaded collections, toggle the
 * favorite flag, build image keys and classify the contact by user type or by fixed id. Database
 * errors are printed and returned as false or null rather than thrown.
 */
package com.belmevia.sdk.pub.db.datamanager;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.common.SortOrder;
import com.belmevia.sdk.lib.presence.PresenceProvider;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.core.ImageOwner;
import com.belmevia.sdk.pub.db.data.SCDidExt;
import com.belmevia.sdk.pub.db.data.SCFavoriteData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCFriendExtraData;
import com.belmevia.sdk.pub.db.data.SCGroupInfoData;
import com.belmevia.sdk.pub.db.data.SCOpenIdData;
import com.belmevia.sdk.pub.db.data.SCPhoneData;
import com.belmevia.sdk.pub.db.data.SCUserData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ForeignCollection;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * Data manager for contacts/users.
 * This is not intended for instantiation by the user / client of the SDK.
 */

@SuppressWarnings("serial")
public class SCFriendManager extends BaseFriendManager<SCFriendData> implements ImageOwner, Serializable {
	/**
	 * User type codes compared against getUserType(); isGroup checks TYPE_GROUP and isLocal checks
	 * TYPE_LOCAL_CONTACT.
	 */
	public static final int TYPE_FRIEND = 0;
	public static final int TYPE_GROUP = 2;
	public static final int TYPE_FOREIGN_FRIEND = 4;
	public static final int TYPE_LOCAL_CONTACT = 5;

	/**
	 * Fixed ids of two artificial users, matched with equals against a contact id by isTestCall
	 * and isFriendCallerSystemUser.
	 */
	public final static String ID_TEST_CALL = "9bc2858f1194dc1c107";
	public final static String ID_FRIENDCALLER_SYSTEM_USER = "4de69573138f20de09f";
	
	private boolean _isFavorite;

	public SCFriendManager(SCFriendData user) {
		super(user);
	}

	/**
	 * Writes user rows, DID rows, group info, favorite and then the friend, in that order, with no
	 * transaction, so a failure keeps the writes made before it. Returns true only if every write
	 * succeeds. The enable flag reaches only the friend, group-info and favorite DAOs.
	 */
	public synchronized boolean storeAll(boolean enable) {
		ObservableDao<SCFriendData, String> friendDao = null;
		ObservableDao<SCGroupInfoData, Long> groupInfoDao = null;
		ObservableDao<SCFavoriteData, String> favDao = null;
		ObservableDao<SCUserData, Long> userDao = null;
		ObservableDao<SCDidExt, Long> didExtDao = null;
		try {
			// Called only for its side effect; the returned helper is not kept.
			DatabaseHelper.instance(C2CallSdk.instance().getContext());
			friendDao = SCFriendData.dao();
			groupInfoDao = SCGroupInfoData.dao();
			favDao = SCFavoriteData.dao();
			userDao = SCUserData.dao();
			didExtDao = SCDidExt.dao();
			
			// main tables follow the flag, user and DID tables stay silent while storing
			friendDao.enableNotification(enable);
			groupInfoDao.enableNotification(enable);
			favDao.enableNotification(enable);
			userDao.enableNotification(false);
			didExtDao.enableNotification(false);
			
			Collection<SCUserData> users = getData().getUserData();
			if(users != null) {
				for(SCUserData user : users) {
					userDao.createOrUpdate(user);
				}
			}
			
			Collection<SCDidExt> dids = getData().getDidExt();
			if(dids != null) {
				for(SCDidExt did : dids) {
					didExtDao.createOrUpdate(did);
				}
			}
			
			groupInfoDao.createOrUpdate(getData().getGroupInfo());
			favDao.createOrUpdate(getData().getFavorite());
			friendDao.createOrUpdate(getData());

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// enable again....
			if(friendDao != null)
				friendDao.enableNotification(true);
			if(groupInfoDao != null)
				groupInfoDao.enableNotification(true);
			if(favDao != null)
				favDao.enableNotification(true);
			if(userDao != null)
				userDao.enableNotification(true);
			if(didExtDao != null)
				didExtDao.enableNotification(true);
		} 
	}
	
	/**
	 * Delegates to the static overload with this contact's data.
	 */
	public synchronized boolean storeFavorite(boolean enable) {
		return storeFavorite(getData(), enable);
	}
	
	/**
	 * Saves the favorite row while it is marked favorite and deletes it otherwise, so clearing the
	 * flag removes the row. Returns false when the record has no favorite object or the DAO
	 * throws. Notifications follow enable during the write and are switched back on in finally.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static synchronized boolean storeFavorite(SCFriendData data, boolean enable) {
		ObservableDao dao = null;
		try {
			dao = DatabaseHelper.instance(C2CallSdk.instance().getContext()).getObservableDao(SCFavoriteData.class);
			dao.enableNotification(enable);
			
			SCFavoriteData fav = data.getFavorite();
			
			if(fav == null) {
				return false;
			}
			else if(fav.isFavorite())
				dao.createOrUpdate(data.getFavorite());
			else 
				dao.delete(fav);
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		finally {
			if(dao != null)
				dao.enableNotification(true);
		}
	}

	/**
	 * Runs an equality query on the email column and returns the first row, or null for an empty
	 * email, no match or an error. With duplicate emails the first row returned by the query wins.
	 */
	public static SCFriendData loadByEmail(String email) {
		try {
			if(StringUtils.isEmpty(email)) {
				return null;
			}

			@SuppressWarnings("unchecked")
			final Dao<SCFriendData, String> dao = DatabaseHelper.getDefaultDao((Class<SCFriendData>) (Class<? extends SCFriendData>) SCFriendData.class);
			final List<SCFriendData> list = dao.queryForEq("email", email);
			return list.isEmpty() ? null : (SCFriendData) list.get(0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Primary-key lookup that returns null when no row matches or the query throws.
	 */
	public static SCFriendData load(String id) {
		try {
			final Dao<SCFriendData, String> dao = DatabaseHelper.getDefaultDao((Class<SCFriendData>) (Class<? extends SCFriendData>) SCFriendData.class);
			SCFriendData result = dao.queryForId(id);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Refresh this contact from database.
	 */

	public SCFriendData refresh() {
		// Reloads group info and re-queries phone numbers, user rows and DID rows when they are
		// ORMLite foreign collections. Any exception is printed, and the current data is returned
		// either way.
		try {
			Ln.d("fc_tmp", "FriendManager.refresh()...");
			
			final Dao<SCGroupInfoData, Long> dao = DatabaseHelper.getDefaultDao(SCGroupInfoData.class);
			dao.refresh(getData().getGroupInfo());

			Collection<SCPhoneData> phoneNumbers = getData().getPhoneNumbers();
			// The instanceof test already excludes null, so collections that are not foreign
			// collections are left untouched.
			if(phoneNumbers != null && phoneNumbers instanceof ForeignCollection) {
				Ln.d("fc_tmp", "FriendManager.refresh()... phoneNumber size (before): %d", phoneNumbers.size());
				((ForeignCollection<?>)(phoneNumbers)).refreshCollection();
				Ln.d("fc_tmp", "FriendManager.refresh()... phoneNumber size (after): %d", phoneNumbers.size());
			}
			Collection<SCUserData> users = getData().getUserData();
			Collection<SCDidExt> dids = getData().getDidExt();
			
			refreshForeignCollection(users);
			refreshForeignCollection(dids);
			
			Ln.d("fc_tmp", "FriendManager.refresh()... - done");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getData();
	}
	
	/**
	 * Only a ForeignCollection can be re-queried; null and plain collections are skipped. A
	 * failure is printed and does not stop the caller's other refreshes.
	 */
	private void refreshForeignCollection(Collection<?> list) {
		Ln.d("fc_tmp", "FriendManager.refreshForeignCollection()... - %s", list);
		try {
			if(list != null && list instanceof ForeignCollection) {
				((ForeignCollection<?>)list).refreshCollection();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isFavorite() {
		boolean ret = getData().getFavorite() != null && getData().getFavorite().isFavorite();
		// The non-short-circuit OR always consults FavoriteManager. The contact counts as a
		// favorite if either its own favorite data or FavoriteManager says so.
		return FavoriteManager.isFavorite(getData().getId()) | ret;
	}
	
	public boolean toggleFavorite() {
		final SCFavoriteData fd = getData().getFavorite(); 
		// A missing favorite object counts as not favorite, so the first toggle sets the flag to
		// true.
		final boolean value = fd == null || !fd.isFavorite();
		this.setFavorite(value);
		return value;
	}
	
	/**
	 * Creates favorite data keyed by the contact id when none exists, sets the flag and stores it
	 * with notifications on. Passing false therefore deletes the stored favorite row.
	 */
	public void setFavorite(boolean value) {
		Ln.d("fc_tmp", "FriendManager.setFavorite(%b)", value);
		SCFavoriteData fav = getData().getFavorite();
		if(fav == null) {
			fav = new SCFavoriteData(getData().getId());
			getData().setFavorite(fav);
		}
		fav.setFavorite(value);
		storeFavorite(true);
	}

	public boolean isLocal() {
		return getData().getUserType() == TYPE_LOCAL_CONTACT;
	}

	/**
	 * ImageOwner interface implementation
	 */

	@Override
	public long getImageModTime() {
		return getData().getDbtStamp();
	}

	@Override
	public String getImage(boolean large) {
		// For thumbnails, "thumb-" is inserted after every occurrence of the UserImage prefix:
		// with prefix P, "Pabc" becomes "Pthumb-abc". An empty key yields null for a thumbnail,
		// while a large request returns the key unchanged.
		String imagekey = getData().getImageLarge();
		if(!large) {
			if(!StringUtils.isEmpty(imagekey)) {
				imagekey = imagekey.replace(SCRichMessageType.UserImage.getPrefix(), SCRichMessageType.UserImage.getPrefix() + "thumb-");
			}
			else {
				imagekey = null;
			}
		}
		return imagekey;
	}
	
	public boolean isArtificialUser() {
		// True when the id matches either fixed artificial-user id.
		return isTestCall() || isFriendCallerSystemUser();
	}

	public boolean isTestCall() {
		return ID_TEST_CALL.equals(getData().getId());
	}
	
	public boolean isFriendCallerSystemUser() {
		return isFriendCallerSystemUser(getData().getId());
	}
	
	public static boolean isFriendCallerSystemUser(String id) {
		return ID_FRIENDCALLER_SYSTEM_USER.equals(id);
	}
	
	public static boolean isTestCall(String id) {
		return ID_TEST_CALL.equals(id);
	}
	
	public String getOpenId(String host) {
		Collection<SCOpenIdData> ids = getData().getOpenIds();
		if(ids != null) {
			// The first entry whose host equals the argument wins; the method returns null when no
			// entry matches or there are no open ids.
			for(SCOpenIdData data : ids) {
				
				if(data.getHost().equals(host)) {
					return data.getId();
				}
			}
		}
		return null;
	}
	
	@Override
	protected String getDisplayNameByNamesOnly(SortOrder sortOrder) {
		// The system user's name is the trimmed first and last name joined by one space, whatever
		// the sort order. With both names missing the result is " ".
		if(isFriendCallerSystemUser()) {
			final String fname = StringUtils.nullToEmpty(getData().getFirstname()).trim();
			final String lname = StringUtils.nullToEmpty(getData().getLastname()).trim();
			return fname + " " + lname;
		}
		return super.getDisplayNameByNamesOnly(sortOrder);
	}

	public boolean isPhoneNumberContact() {
		// True when the contact id itself has the form of a phone number.
		return StringUtils.isPhoneNumber(getData().getId());
	}

	public boolean isGroup() {
		return getData().getUserType() == TYPE_GROUP;
	}

	public SCOnlineStatus getStatus() {
		// Status comes live from the presence provider, keyed by contact id, and is not stored on
		// the record.
		return PresenceProvider.getInstance().getStatus(getData().getId());
	}
	
	public SCFriendExtraData getExtraData() {
		// Extra data is linked by email, not by id. The result is null when there is no data, no
		// email, no matching row or an error.
		if(getData() == null || StringUtils.isEmpty(getData().getEmail())) {
			return null;
		}
		
		Context ctx = C2CallSdk.instance().getContext();
		try {
			ObservableDao<SCFriendExtraData, String> dao = DatabaseHelper.getObservableDao (
					ctx, SCFriendExtraData.class);
			
			List<SCFriendExtraData> list = dao.queryForEq("email", getData().getEmail());
			
			return list.isEmpty() ? null : list.get(0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}

}
