/*
 * Handles friend list events. Updates arriving within half a second of the last processed one are
 * dropped. Otherwise the listener removes repeated emails, indexes names, adds an optional test
 * call entry, refreshes the shared FriendIndex, posts a pre-update event and then rewrites the
 * friend tables. The rewrite runs in one ORMLite batch that clears friends, profile numbers, open
 * ids, group info and user data. It then writes each friend's child rows, presence status, dirty
 * marker, favorite and display name before the friend row, and friend DAO observers are notified
 * once afterwards.
 */
package com.belmevia.sdk.lib.eventlisteners;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.core.management.affiliate.data.AppUse;
import com.belmevia.sdk.lib.presence.PresenceProvider;
import com.belmevia.sdk.lib.util.cache.FriendIndex;
import com.belmevia.sdk.lib.util.cache.PhoneNameMap;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.FriendsEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCDirtyFriendData;
import com.belmevia.sdk.pub.db.data.SCFavoriteData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCGroupInfoData;
import com.belmevia.sdk.pub.db.data.SCOpenIdData;
import com.belmevia.sdk.pub.db.data.SCPhoneData;
import com.belmevia.sdk.pub.db.data.SCUserData;
import com.belmevia.sdk.pub.db.datamanager.PhoneManager;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.belmevia.sdk.pub.eventbus.events.SCFriendsPreUpdateEvent;
import de.greenrobot.event.EventBus;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class FriendsEventListener extends BaseEventListener {
	
	//--------------------------------------------------------------------------
	// Members
	//--------------------------------------------------------------------------
	private long lastUpdateTime = 0;
	
	
	//-------------------------------------------------------------------------
	// Ctor
	//-------------------------------------------------------------------------
	public FriendsEventListener(EventRouter router) {
		super(router);
	}
	
	//--------------------------------------------------------------------------
	// Public
	//--------------------------------------------------------------------------
	public final void handleEvent(SCEvent event) {
		if(event.getEventType() != C2CallEventType.Friends){
			assert(false);
			return;
		}
		long diff = System.currentTimeMillis() - lastUpdateTime;
		// With a last update at 10000 and now 10300, diff is 300 and the event is dropped; at
		// 10600 it passes. A skipped event does not move lastUpdateTime, so a steady stream still
		// gets one update per 500 ms. If the clock went back, lastUpdateTime exceeds now and the
		// event is not dropped.
		if(diff < 500 && lastUpdateTime < System.currentTimeMillis()){
			Ln.d("fc_tmp", "-- -- FriendsEventListener.handleEvent(): - we just had an update ignore this (last update was %d millis ago)", diff);
			return;
		}
		lastUpdateTime = System.currentTimeMillis();
		FriendsEvent fe = (FriendsEvent)event;
		List<SCFriendData> friends = fe.getFriends();
	
		if(friends != null){
			removeDuplicates(friends);
		
			PhoneNameMap.getInstance().indexContacts(friends);
		}
		else{
			Ln.d("fc_tmp", "-- -- FriendsEventListener.handleEvent(): - friends list is null! -> create list for 'SystemFriends'");
			friends = new ArrayList<SCFriendData>();
		}
		addSpecialFriends(friends);

		// The index and the pre-update event see the final list before anything is written to the
		// database.
		FriendIndex.getInstance().update(friends);
		EventBus.getDefault().post(new SCFriendsPreUpdateEvent(SCEventSource.APP, friends));

		store(friends);
	}
	
	// helper
	private static void addSpecialFriends(List<SCFriendData> list){
		// check if appfeature voip is active.
		if (AffiliateManager.getInstance().usesFeature(AppUse.USE_VOIPCALL)) {
			// The resource string must equal "true" exactly; any other value, including a
			// different case, leaves the test call out.
			String sTestCall 	= C2CallSdk.context().getString(R.string.sc_include_testcall);
			boolean bIncludeTestCall = "true".equals(sTestCall);
			Ln.d("fc_tmp", "-- -- FriendsEventListener.addSpecialFriends() - add TestCall: %b", bIncludeTestCall);
			if(bIncludeTestCall){
				// The test call entry has a fixed id, is confirmed and is marked online. It is
				// added only when the VoIP call feature is in use.
				SCFriendData testcall = new SCFriendData("9bc2858f1194dc1c107");
				testcall.setLastname(C2CallSdk.instance().getContext().getString(R.string.sc_testcall_name));
				testcall.setConfirmed(true);
				testcall.setStatus(SCOnlineStatus.Online.value());
				list.add(testcall);
			}
		}
	}
	
	
	//--------------------------------------------------------------------------
	// Helper
	//--------------------------------------------------------------------------
	private static void removeDuplicates(List<SCFriendData> list){
		// Same rule as in ContactsEventListener: entries whose email was already seen, including
		// repeated nulls, are collected and removed in place via removeAll, which matches by
		// equals.
		Set<String> emails = new HashSet<String>();
		List<SCFriendData> dups = new LinkedList<SCFriendData>();
		for(SCFriendData f : list){
			String s = f.getEmail();
			if(emails.contains(s)){
				Ln.d("fc_tmp", "FriendsEventListener.removeDuplicates() - removing: %s", s);
				dups.add(f);
			}
			emails.add(s);
		}
		
		list.removeAll(dups);
	}
	
	/**
	 * Synchronized so two refreshes on this listener cannot interleave their clear and insert
	 * steps.
	 */
	private synchronized void store(final List<SCFriendData> friends){
		Ln.d("fc_tmp", "FriendsEventListener.store()...");
		try {
			Context context = C2CallSdk.instance().getContext();
			DatabaseHelper helper = DatabaseHelper.instance(context);
			final ConnectionSource connectionSource = helper.getConnectionSource();										
			final ObservableDao<SCFriendData, String> friendDao = helper.getObservableDao(SCFriendData.class);			
			final Dao<SCPhoneData, String> phoneDao = helper.getDao(SCPhoneData.class);			
			final Dao<SCOpenIdData, String> openIdDao = helper.getDao(SCOpenIdData.class);
			final Dao<SCDirtyFriendData, String> dirtyFriendsDao = helper.getDao(SCDirtyFriendData.class);
			helper.getDao(SCFavoriteData.class);
			final Dao<SCUserData, Integer> userDao = helper.getDao(SCUserData.class);
			
			
			for(final SCFriendData friend : friends){
				friend.linkForeignCollections();
			}
			// Runs the clear and re-insert as one ORMLite batch. Notifications are off for its
			// duration and are turned back on in the finally block even if a write fails.
			friendDao.callBatchTasks(new Callable<Object>(){

				@Override
				public Object call() throws Exception {
					friendDao.enableNotification(false);
					try {
					Ln.d("fc_tmp", "FriendsEventListener.store() - clearing...");
					// Tables are cleared before inserting, so friends absent from this event are
					// gone afterwards. The dirty-friend table is not cleared here.
					TableUtils.clearTable(connectionSource, SCFriendData.class);
					PhoneManager.deleteAllProfileNumbers();
					TableUtils.clearTable(connectionSource, SCOpenIdData.class);					
					TableUtils.clearTable(connectionSource, SCGroupInfoData.class);	
					TableUtils.clearTable(connectionSource, SCUserData.class);	
					Ln.d("fc_tmp", "FriendsEventListener.store() - clearing... - done");
					Ln.d("fc_tmp", "FriendsEventListener.callBatchTasks()...");
					for(final SCFriendData friend : friends){
						// Group entries are stored as online regardless of the status they arrived
						// with.
						if(friend.getManager().isGroup()){
							friend.setStatus(SCOnlineStatus.Online.value());
						}

						if(friend.getPhoneNumbers() != null){
							for(final SCPhoneData phone : friend.getPhoneNumbers()){
								phoneDao.createOrUpdate(phone);	
							}
						}						
						if(friend.getOpenIds() != null){
							for(final SCOpenIdData data : friend.getOpenIds()){
								openIdDao.createOrUpdate(data);
							}
						}
						if(friend.getUserData() != null){
							for(final SCUserData data : friend.getUserData()){
								// Each user data row is pointed back at its friend before it is
								// written.
								data.setUser(friend);
								userDao.createOrUpdate(data);
							}
						}
						// Presence is pushed to PresenceProvider for each friend before that
						// friend's row is written.
						PresenceProvider.getInstance().setStatus(friend.getId(), SCOnlineStatus.create(friend.getStatus()));

						SCDirtyFriendData state = new SCDirtyFriendData(friend.getId());
						// createIfNotExists keeps any existing dirty marker for this id, since
						// that table is not cleared above.
						dirtyFriendsDao.createIfNotExists(state);

						// Every friend gets a new favorite object keyed by its id.
						friend.setFavorite(new SCFavoriteData(friend.getId()));
						// The display name comes from the manager and is trimmed, so
						// getDisplayName must not return null.
						friend.setDisplayName(friend.getManager().getDisplayName().trim());
						friendDao.createOrUpdate(friend);
					}
					} finally {
						friendDao.enableNotification(true);
					}
					// This sits outside the finally block, so observers are notified only when
					// every write succeeded.
					friendDao.notifyObservers();

					Ln.d("fc_tmp", "FriendsEventListener.callBatchTasks()... - done");							
					return null;

				}

			});
			Ln.d("fc_tmp", "FriendsEventListener.store()... - done");							
			

		} catch (Exception e) {
			// Failures are only printed; the notifications switched off above are turned back on
			// by the batch itself.
			e.printStackTrace();
		}
	}
}
