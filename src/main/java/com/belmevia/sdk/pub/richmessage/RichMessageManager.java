/*
 * Central entry point for rich-message transfers and for building and sending rich-message
 * strings. One shared instance owns a four-thread download pool, a two-thread upload pool and a
 * RichMessageObservableManager that creates per-key subjects and holds observer registrations.
 * download and upload check the type or bucket and the rich message feature, then hand a runnable
 * to the matching pool from a short-lived thread and return at once. The NonThreaded and
 * synchronous variants run the runnable on the caller's thread and report its error code. Static
 * helpers derive thumb keys, file paths and location, place and friend messages, which the send
 * methods pass to C2CallServiceMediator.
 */
package com.belmevia.sdk.pub.richmessage;

import android.location.Address;
import android.location.Location;
import android.net.Uri;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.core.management.affiliate.data.AppUse;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.text.AddressFormatter;
import com.belmevia.sdk.lib.util.RichMessageParser;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.belmevia.sdk.pub.richmessage.places.SimplePlace;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.belmevia.sdk.pub.util.StringPair;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;
import com.belmevia.sdk.thirdparty.amazon.AwsHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RichMessageManager {
	// ===========================================================
	// Fields
	// ===========================================================
	private static RichMessageManager __instance = new RichMessageManager();

	/**
	 * At most four downloads run at once; further runnables wait in the pool's queue.
	 */
	private final ExecutorService _downloadExecutor = Executors.newFixedThreadPool(4);
	/**
	 * Rich message uploads and asynchronous user image uploads share these two threads.
	 */
	private final ExecutorService _uploadExecutor = Executors.newFixedThreadPool(2);
	/**
	 * Supplies the per-key download subjects and the observer lists used by download, the uploads
	 * and the observer methods.
	 */
	private final RichMessageObservableManager _observableManager = new RichMessageObservableManager();

	// ===========================================================
	// Constructors
	// ===========================================================

	public static RichMessageManager instance() {
		return __instance;
	}

	private RichMessageManager() {

	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	public boolean download(final SCBoardEventData event, final boolean thumbOnly, boolean forceSubject) {
		// Returns true only when a download runnable was handed off. The key's type must exist and
		// be downloadable, UserImage skips the rich message feature check, and the observable
		// manager must supply a subject. True comes back before the download begins, so failures
		// arrive only through the subject.
		boolean result = false;
		final String key = event.getManager().getRichMediaKey();
		Ln.d("fc_tmp", "RichMessageManager.download() - %s", key);
		final SCRichMessageType type = SCRichMessageType.create(key);
		
		if(type!=null && type.isDownloadable()) {
			if(type == SCRichMessageType.UserImage || AffiliateManager.getInstance().requireFeature(AppUse.USE_RICHMESSAGE)) {
				/**
				 * Get or create subject for this download. Returns null if no subject was created.
				 */
				final RichMessageDownloadSubject finalSubject = _observableManager.createDownloadSubject(key, forceSubject);
				// With no subject, nothing is scheduled and the call returns false.
				if(finalSubject == null) {
					Ln.d("fc_tmp", "RichMessageManager.download() - %s - unable to get subject; download/upload already started? key: ", key);
				} else {
					// The subject is marked started before scheduling, so it reports started while
					// the runnable is still queued.
					finalSubject.setStarted();
					// This thread only submits to the executor; the pool threads do the download
					// work.
					new Thread() {
						public void run() {
							_downloadExecutor.execute(new RichMessageDownloadRunnable(event, finalSubject, thumbOnly));
						};
					}.start();
					result = true;
				}
			}
		}
		else {
			Ln.d("fc_tmp", "RichMessageManager.download() - not downloadable %s / %s", key, type);
		}

		return result;
	}

	/**
	 * Single-recipient form that forwards imageName as the second argument of the array overload.
	 */
	public boolean upload(final String to, final String imageName, final String filename, AwsBucket bucket, final String multiMessageText, boolean force) {
		Ln.d("fc_tmp", "RichMessageManager.upload() - to: %s, bucket: %s, path: %s", to, bucket, filename);
		return upload(new String[] { to }, imageName, filename, bucket, multiMessageText, force);

	}

	/**
	 * Returns true once an upload runnable is being scheduled. It returns false when AwsHandler
	 * reports unavailable, or when a bucket other than UserImage lacks the rich message feature.
	 * True says nothing about whether the upload later succeeds.
	 */
	public boolean upload(final String[] userids, final String xcallerid, final String path, AwsBucket bucket, final String multiMessageText, boolean force) {
		boolean result = false;
		Ln.d("fc_tmp", "RichMessageManager.upload() - bucket: %s, path: %s", bucket, path);

		if( AwsHandler.isAvailable("RichMessageManager.upload")) {
			if(bucket == AwsBucket.UserImage || AffiliateManager.getInstance().requireFeature(AppUse.USE_RICHMESSAGE)) {

				new Thread() {
					public void run() {
						_uploadExecutor.execute(new RichMessageUploadRunnable(_observableManager, userids, xcallerid, path, bucket, multiMessageText, force));
					};
				}.start();

				result = true;
			}
		}

		return result;
	}

	/**
	 * Has no feature check. When AWS is unavailable, the observables for the key are cleared and
	 * false is returned. Synchronously, the runnable runs on the caller's thread and true means
	 * getError() returned 0. Asynchronously, true only means the runnable was handed to the upload
	 * pool.
	 */
	public boolean uploadUserImage(final String key, final String filename, boolean force, boolean async) {
		boolean result = false;
		Ln.d("fc_tmp", "RichMessageManager.upload() - key: %s, path: %s", key, filename);
		
		if(!AwsHandler.isAvailable()) {
			_observableManager.clearObservables(key);
		} else {
			final UserImageUploadRunnable r = new UserImageUploadRunnable(_observableManager, filename, force);
			// The predefined key is set before either path runs, so the sync and async uploads use
			// the same key.
			r.setPredefinedKey(key);
			if(!async) {
				r.run();
				if(r.getError() == 0) {
					result = true;
				}
			} else {
				new Thread() {
					public void run() {
						_uploadExecutor.execute(r);
					};
				}.start();

				result = true;
			}
		}
		
		return result;
	}

	/**
	 * Single-recipient form that wraps the recipient in a one-element array.
	 */
	public int uploadNonThreaded(String to, String imageName, String filename, AwsBucket bucket, final String multiMessageText, boolean force) {
		return uploadNonThreaded(new String[]{to}, imageName, filename, bucket, multiMessageText, force);
	}
	
	/**
	 * Runs the upload on the calling thread and returns the runnable's error code. If building or
	 * running it throws, the exception is printed and -1 is returned.
	 */
	public int uploadNonThreaded(String[] to, String imageName, String filename, AwsBucket bucket, final String multiMessageText, boolean force) {
		try {
			RichMessageUploadRunnable r = new RichMessageUploadRunnable(_observableManager, to, imageName, filename, bucket, multiMessageText, force);
			r.run();
			return r.getError();
		} catch(Exception ex){
			ex.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Each registration is delegated to the observable manager by key; the overloads differ only
	 * in observer type.
	 */
	public boolean addObserver(String key, IRichMessageDownloadObserver observer) {
		return _observableManager.addObserver(key, observer);
	}

	public boolean removeObserver(String key, IRichMessageDownloadObserver observer) {
		return _observableManager.removeObserver(key, observer);
	}

	public boolean addObserver(String key, IRichMessageUploadObserver observer) {
		return _observableManager.addObserver(key, observer);
	}

	public boolean removeObserver(String key, IRichMessageUploadObserver observer) {
		return _observableManager.removeObserver(key, observer);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public static SCRichMessageType getRichMessageType(String str) {
		// Returns null when the string is not a recognised rich message; isRichContent depends on
		// that null.
		return SCRichMessageType.create(str);
	}

	public static boolean isRichContent(String str) {
		return getRichMessageType(str) != null;
	}


	/**
	 * Inserts "thumb-" right after the type prefix; with a prefix "abc:", the key "abc:x1" becomes
	 * "abc:thumb-x1". Returns null for an unknown type or one without thumbs.
	 */
	public static String createThumbKey(String key) {
		SCRichMessageType type = getRichMessageType(key);
		return (type==null||!type.isThumbAvailable()) ? null : key.replace(type.getPrefix(), type.getPrefix()+"thumb-");
	}

	/**
	 * Passes a null type so the two-argument form derives the type from the key.
	 */
	public static String getRichMediaFilepath(String key) {
		return getRichMediaFilepath(key, (SCRichMessageType)null);
	}

	/**
	 * Returns null for a null key or an unrecognised type, or if resolving throws; the exception
	 * is printed and not rethrown.
	 */
	public static String getRichMediaFilepath(String key, SCRichMessageType type) {
		String result = null;
		if(key != null) {
			try {
				if(type == null) {
					type = SCRichMessageType.create(key);
				}
				if(type != null) {
					result = getRichMediaFilepath(key, type.getDownloadType());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Builds the path from the download type and the value RichMessageParser.getHost2 takes from
	 * the key. A null path stays null; otherwise java.io.File returns its normalised path string.
	 */
	public static String getRichMediaFilepath(String key, SCDownloadType downloadType) {
		String filename = MediaUtil.getMediaPath(downloadType, RichMessageParser.getHost2(key));
		return filename==null ? null : new File(filename).getPath();
	}

	/**
	 * Tests if the file exists that is associated with the given key
	 * 
	 * @param key the key to test
	 * @param type the rich message type of the key, or null to derive it from the key
	 * @return true if the file exists, false otherwise.
	 */
	public static boolean doesFileExist(String key, SCRichMessageType type) {
		boolean result = false;
		if (!StringUtils.isEmpty(key)) {
			final String filename = getRichMediaFilepath(key, type);
			if (filename != null) {
				File file = new File(filename);

				// A file that exists but is empty, or a directory at that path, counts as not
				// existing.
				if (file.exists() && file.isFile() && file.length() > 0) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Returns false for a null location or an empty message. In async mode, the send runs on a new
	 * thread and true is returned without knowing the outcome; otherwise the mediator's result is
	 * returned. The method is synchronized, but the background send runs outside that lock.
	 */
	public synchronized boolean sendLocation(final String userid,
			final String xcallerid, final Location location,
			final Address address, final String multiMessageText, boolean async) {
		boolean result = false;
		if (location != null) {
			final String message = RichMessageManager.toRichMessage(location,
					address);
			if (!StringUtils.isEmpty(message)) {
				if (async) {
					new Thread() {
						@Override
						public void run() {
							final C2CallServiceMediator m = C2CallServiceMediator
									.getInstance();
							m.sendMessage(userid, xcallerid, message, false,
									null, multiMessageText, true);
						}
					}.start();
					result = true; // because we don't know
				} else {
					final C2CallServiceMediator m = C2CallServiceMediator
							.getInstance();
					result = m.sendMessage(userid, xcallerid, message, false,
							null, multiMessageText, true);
				}
			}
		}
		return result;
	}

	/**
	 * Same flow as the Location overload, but the message is built from the place; a place with no
	 * reference yields no message and returns false.
	 */
	public synchronized boolean sendLocation(final String userid,
			final String xcallerid, final SimplePlace place,
			final String multiMessageText, boolean async) {
		boolean result = false;
		if (place != null) {
			final String message = RichMessageManager.toRichMessage(place);
			if (!StringUtils.isEmpty(message)) {
				if (async) {
					new Thread() {
						@Override
						public void run() {
							final C2CallServiceMediator m = C2CallServiceMediator
									.getInstance();
							m.sendMessage(userid, xcallerid, message, false,
									null, multiMessageText, true);
						}
					}.start();
					result = true; // because we don't know
				} else {
					final C2CallServiceMediator m = C2CallServiceMediator
							.getInstance();
					result = m.sendMessage(userid, xcallerid, message, false,
							null, multiMessageText, true);
				}
			}
		}
		return result;
	}

	/**
	 * Returns -1 for a null or empty array. Async mode returns the array length at once and sends
	 * the cards in order on one background thread. Sync mode counts successful sends; for example,
	 * three cards with one failure return 2.
	 */
	public synchronized int sendVCard(final String userid, final String xcallerid,
			final String[] vcards, final String multiMessageText, boolean async) {
		int result = 0;
		if (vcards != null && vcards.length != 0) {
			if (async) {
				new Thread() {
					@Override
					public void run() {
						for (String vcard : vcards) {
							final C2CallServiceMediator m = C2CallServiceMediator
									.getInstance();
							m.sendMessage(userid, xcallerid, vcard, false,
									null, multiMessageText, true);
						}
					}
				}.start();
				result = vcards.length;
			} else {
				for (String card : vcards) {
					final C2CallServiceMediator m = C2CallServiceMediator
							.getInstance();
					result += m.sendMessage(userid, xcallerid, card, false, null,
							multiMessageText, true) ? 1 : 0;
				}
			}
		} else {
			result = -1;
		}

		return result;
	}

	public static String toRichMessage(Location location, Address address) {
		String result;
		if (location == null) {
			result = null;
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append(SCRichMessageType.Location.getPrefix());
			sb.append(location.getLatitude()).append("x")
					.append(location.getLongitude());
			if (address != null) {
				String str = AddressFormatter.format(address, ", ");
				sb.append("@addr=").append(str);
			}

			result = sb.toString();
		}
		return result;
	}

	public static String toRichMessage(SimplePlace place) {
		String result;
		if (place == null || StringUtils.isEmpty(place.reference)) {
			result = null;
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append(SCRichMessageType.Location.getPrefix());
			sb.append(place.latitude).append("x").append(place.longitude)
					.append("@ref=").append(place.reference);

			result = sb.toString();
		}
		return result;
	}

	public static String toRichMessage(String xcallerid, String friendid) {
		String result = null;
		if (!StringUtils.anyEmpty(friendid, xcallerid)) {
			Ln.d("fc_tmp",
					"RichMediaResultHandler.createFriendMessage() - user: %s, friend: %s",
					xcallerid, friendid);
			final SCFriendData friend = SCFriendManager.load(friendid);
			if (friend != null) {
				List<StringPair> list = new ArrayList<StringPair>();
				if (friend.getEmail() != null) {
					list.add(new StringPair("email", friend.getEmail()));
				}
				list.add(new StringPair("name", friend.getDisplayName()));

				String fbid = friend.getManager().getOpenId("fb");
				if (fbid != null) {
					list.add(new StringPair("fbid", fbid));
				}

				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < list.size(); i++) {
					StringPair pair = list.get(i);
					String enc = Uri.encode(pair.second);
					sb.append(pair.first).append("=").append(enc);
					// The separator is skipped after the last pair, so the query has no trailing
					// "&".
					if (i < list.size() - 1) {
						sb.append("&");
					}
				}

				result = "friend://" + friendid + "?" + sb.toString();

				Ln.d("fc_tmp",
						"RichMediaResultHandler.createFriendMessage() - message: %s",
						result);
			}
		}

		return result;
	}
}
