/*
 * Receives contact events, strips entries whose email was already seen, and feeds the remaining
 * list to the shared PhoneNameMap index. It then replaces the stored friend-extra rows with that
 * list. Storage is a full refresh: inside one ORMLite batch, the SCFriendExtraData table and the
 * extra phone numbers are cleared, then each entry's phone rows and the entry itself are written.
 * Observers of the friend-extra DAO are muted during the writes and told once at the end.
 */
package com.belmevia.sdk.lib.eventlisteners;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.cache.PhoneNameMap;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.FriendExtraEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendExtraData;
import com.belmevia.sdk.pub.db.data.SCPhoneData;
import com.belmevia.sdk.pub.db.datamanager.PhoneManager;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.db.util.core.ObservableDao;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class ContactsEventListener extends BaseEventListener {
	//--------------------------------------------------------------------------
	// Ctor
	//--------------------------------------------------------------------------
	public ContactsEventListener(EventRouter router) {
		super(router);
	}
	
	
	//--------------------------------------------------------------------------
	// Public
	//--------------------------------------------------------------------------
	public final void handleEvent(SCEvent event) {
		// Only Contacts events are handled. The assert fires only when assertions are enabled;
		// otherwise a wrong type just returns.
		if(event.getEventType() != C2CallEventType.Contacts){
			assert(false);
			return;
		}
		FriendExtraEvent fe = (FriendExtraEvent)event;
		List<SCFriendExtraData> friends = fe.getData();
		// A null list skips indexing and storing, so the previously stored rows stay as they are.
		// An empty list still goes through store and clears the table.
		if(friends != null){
			// Deduplication runs first so the name index and the database receive the same list.
			removeDuplicates(friends);
			
			PhoneNameMap.getInstance().indexContacts(friends);

			store(friends);
			Ln.d("fc_tmp", "-- -- ContactsEventListener2.handleEvent(): size: %s",friends.size());
		}
	}
	
	//--------------------------------------------------------------------------
	// Helper
	//--------------------------------------------------------------------------
	private static void removeDuplicates(List<SCFriendExtraData> list){
		// Collects every entry whose email was already seen earlier in the list and removes them
		// in place with removeAll, which matches by equals. For emails a, b, a, the third entry is
		// collected. Null emails count as one value too, so every null-email entry after the first
		// is collected.
		Set<String> emails = new HashSet<String>();
		List<SCFriendExtraData> dups = new LinkedList<SCFriendExtraData>();
		for(SCFriendExtraData f : list){
			String s = f.getEmail();
			if(emails.contains(s)){
				Ln.d("fc_tmp", "FriendExtraEventListener.removeDuplicates() - removing: %s", s);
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
	private synchronized void store(final List<SCFriendExtraData> friends) {
		Ln.d("fc_tmp", "FriendExtraEventListener.store()...");
		try {
			Context context = C2CallSdk.instance().getContext();
			final ConnectionSource connectionSource = DatabaseHelper.instance(context).getConnectionSource();					
			final ObservableDao<SCFriendExtraData, String> friendDao = DatabaseHelper.getObservableDao(context, SCFriendExtraData.class);
			final Dao<SCPhoneData, Long> phoneDao = DatabaseHelper.getObservableDao(C2CallSdk.instance().getContext(), SCPhoneData.class);			

			// Each entry's linkForeignCollections runs before the batch, outside the database
			// writes.
			for(final SCFriendExtraData friend : friends){
				friend.linkForeignCollections();
			}


			friendDao.callBatchTasks(new Callable<Object>(){

				@Override
				public Object call() throws Exception {
					Ln.d("fc_tmp", "FriendExtraEventListener.callBatchTasks()...");
					Ln.d("fc_tmp", "FriendExtraEventListener.store() - clearing...");
					// Clears the whole table and the extra numbers before re-inserting, so entries
					// absent from this event disappear. FriendsEventListener clears the profile
					// numbers instead.
					TableUtils.clearTable(connectionSource, SCFriendExtraData.class);
					PhoneManager.deleteAllExtraNumbers();
					Ln.d("fc_tmp", "FriendExtraEventListener.store() - clearing... - done");

					// Notifications stay off while rows are written, so observers get one
					// notifyObservers call at the end rather than one per row.
					friendDao.enableNotification(false);
					for(final SCFriendExtraData friend : friends){
						if(friend.getPhoneNumbers() != null){
							// Phone rows are written before the entry that owns them, and
							// createOrUpdate replaces a row with the same id.
							for(final SCPhoneData phone : friend.getPhoneNumbers()){
								phoneDao.createOrUpdate(phone);
							}
						}					
						friendDao.createOrUpdate(friend);
					}

					friendDao.enableNotification(true);
					friendDao.notifyObservers();

					Ln.d("fc_tmp", "FriendExtraEventListener.callBatchTasks()... - done");
					return null;

				}

			});
			Ln.d("fc_tmp", "FriendExtraEventListener.store()... - done");

		} catch (Exception e) {
			// Any failure, including one thrown inside the batch, is only printed.
			e.printStackTrace();
		}
	}

}
