/*
 * Runs as a job that fetches the content behind one rich message and reports to the
 * RichMessageListener that the DownloadManager maps to the message key. run takes one of three
 * paths by type: a user image is downloaded straight to the given path; downloadable types first
 * reuse a cached thumb or fetch one, then get the media; Friend and Location content is resolved
 * and pushed to the listener as text and a bitmap. The listener is looked up again at each
 * callback, so one removed from the map mid-run simply gets no further events. An exception
 * escaping these steps ends the run with an Error status sent to the helper and the listener, if
 * one is registered.
 */
package com.belmevia.sdk.lib.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.ContactExtra;
import com.belmevia.sdk.lib.util.RichMessageParser;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.common.SCStringLocation;
import com.belmevia.sdk.pub.core.SCDownloadManager;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.richmessage.DownloadState;
import com.belmevia.sdk.pub.richmessage.SCFriendStruct;
import com.belmevia.sdk.pub.richmessage.SCVcardStruct;
import com.belmevia.sdk.pub.richmessage.places.GooglePlaces;
import com.belmevia.sdk.pub.storage.SCBitmapManager;
import com.belmevia.sdk.pub.util.Out;

import java.io.File;

/**
 * Loads a rich media message: downloads thumb and media of downloadable types,
 * resolves location and friend content and notifies the registered
 * {@link RichMessageListener}.
 */
final class RichMessageLoader implements Runnable {

	/**
	 * Target file for a UserImage download and the path reported in error callbacks; when empty,
	 * the UserImage branch does nothing.
	 */
	private String localPath = null;
	private final DownloadManager manager;
	private final SCRichMessageType type;
	private final String messageKey;
	private final SCBoardEventData data;
	/**
	 * Set during run to the cached or freshly downloaded thumb path, or null when the thumb file
	 * is missing after its download.
	 */
	private String thumbPath;

	/**
	 * Only stores its arguments; all loading happens in run, on whatever thread executes it.
	 */
	public RichMessageLoader(DownloadManager manager, String messageKey,
			SCRichMessageType type, SCBoardEventData data, final String localPath) {
		this.manager = manager;
		this.messageKey = messageKey;
		this.type = type;
		// When data is null, every branch guarded by data != null is skipped and the Friend
		// and Location branches throw NullPointerException, ending in the generic Error report.
		this.data = data;		// the passed event data is kept
		this.localPath = localPath;
	}

	@Override
	public final void run() {
		try {
			if (type == SCRichMessageType.UserImage) { // user image: download directly to the given path
				if(!StringUtils.isEmpty(localPath)){
					// The manager's helper is handed to the download as its listener, so status
					// for this file goes to the helper rather than back through this loader.
					SCDownloadManager.instance().startDownload(messageKey, localPath, type.getDownloadType(), manager.getHelper(), true, data);
				}
			}
			else if (type.isDownloadable() == true) {
				/* everything that we can download like: audio, image, video */
				int thumbLoaded = 0;
				thumbPath = null;
				// Thumb handling needs both a type with thumbs and event data; a stored thumb URI
				// whose file still exists is reused and reported without any download.
				if (type.isThumbAvailable() && data != null) {
					String messagemedia = data.getManager().getMediaThumbUri();
					if (StringUtils.isEmpty(messagemedia) == false) {
						if (new File(messagemedia).exists()) {
							Ln.d("fc_tmp", "RichMesageWorker.handleDownloadableContent() - use cached thumb: %s", messagemedia);
							thumbPath = messagemedia;
							notifyThumbLoaded(messagemedia);
							thumbLoaded = 1;
						}
					}
					if(thumbLoaded == 0 && type.isThumbAvailable() == true){
						// The thumb key inserts "thumb-" after the type prefix: for a key made of
						// prefix P and id 123 it becomes P, thumb-, 123. String.replace swaps
						// every occurrence of the prefix, not only the first.
						String messageKeyThumb = messageKey.replace(type.getPrefix(), type.getPrefix() + "thumb-");
						String pathThumb = DownloadManager.getMediaFilePath(messageKeyThumb, SCDownloadType.Thumb);
						
						// The returned path replaces the computed one and is checked on disk right
						// away; a missing file is logged, leaves the thumb path null and sends no
						// thumb callback.
						pathThumb = SCDownloadManager.instance().startDownload(messageKeyThumb, pathThumb, SCDownloadType.Thumb, null, false, data);
					
						if(new File(pathThumb).exists() == false){
							Ln.e("fc_error", "RichMessagingManager.downloadThumb() - Thumb file not found!");
							pathThumb = null;
						}
						else
							notifyThumbLoaded(pathThumb);
						
						thumbPath = pathThumb;
						// The thumb location is written to the media data even when it is null.
						data.getMediaData().setThumbLocation(thumbPath);
						// The event is stored here only when the media will not be downloaded
						// automatically.
						if(type.isAutomaticDownload() == false)
							data.getManager().storeAll(false);
					}
				}
				
				// A VCard always sends its name as text and downloads the file; other types
				// download the media only when marked for automatic download, so otherwise just
				// the thumb is fetched.
				switch (type) {
				case VCard:
					sendVCardText();
					downloadFile(data);
					break;
				default:
					if(type.isAutomaticDownload()){
						downloadFile(data);
					}
					break;
				}
			} else {
				
				/* non downloadable content - Location, Friend */
				switch (type) {
				case Friend:
		
					if (type == SCRichMessageType.Friend) {
						RichMessageListener listener = manager.getLoaders().get(messageKey);
						
						Out<Uri> outRichMediaUri = new Out<Uri>();
						// The friend is built from the event's rich media key; a null data here
						// throws and ends in the generic Error report.
						SCFriendStruct friend = SCFriendStruct.create(data.getManager().getRichMediaKey(), outRichMediaUri);
						
						String first = friend.name;
						String last = null;
						String email = friend.email;
	
						String name = StringUtils.nullToEmpty(first) + " "
								+ StringUtils.nullToEmpty(last);

						name = name.trim();
						
						// Picks the display name: the trimmed name, else the email, else the user
						// id. For example, a null name gives " ", which trims to empty, so an
						// email a@b becomes the name.
						if(name.length() <= 0){
							if(StringUtils.isEmpty(email) == false)
								name = email;
							else
								name = StringUtils.nullToEmpty(friend.userid);
						}
						
						// Text, friend details and picture are sent only to a registered listener;
						// without one the friend is parsed and nothing else happens.
						if(listener != null){
							listener.onRichMessageTextLoaded(messageKey, name);
							
							listener.onRichMessageFriendResolved(messageKey, friend.userid, friend.email, name, friend.fbid);
							
							Out<String> outUrl = new Out<String>();
							
							// outUrl receives the URL of whichever picture source produced the
							// result, or the fbid URL when neither did.
							Bitmap bmp = loadBitmap(outUrl, friend.userid, friend.fbid);
							
							if(bmp != null)
								listener.onRichMessageThumbLoaded(messageKey, outUrl.value, bmp);
							
							Ln.d("fc_tmp", "%%%%%%%%%%%% email: %s, name: %s, id: %s, fbid: %s - %s", friend.email, friend.name, friend.userid, friend.fbid, outUrl.value);
						}
					}
					
					break;
				case Location:
					if (type == SCRichMessageType.Location) {
	
						// The coordinates are parsed from the message key itself; a key that does
						// not parse yields null and the branch sends nothing.
						SCStringLocation location = RichMessageParser.parseLocation(messageKey);
	
						if (location != null) {
							RichMessageListener listener = manager.getLoaders().get(messageKey);
							
							if(type == SCRichMessageType.Location){
								RichMessageListener textListener = manager.getLoaders().get(messageKey);
								String address = null;
								// Stored media text is used as the address when present; otherwise
								// the address is resolved from the key, saved as media text and
								// the event stored, so a later run with a non-empty result skips
								// that lookup.
								if(StringUtils.isEmpty(data.getMediaData().getMediaText()) == false){
									Ln.d("fc_tmp", "---------- using message text: %s", data.getMediaData().getMediaText());
									address = data.getMediaData().getMediaText();
								}
								else{
									Ln.d("fc_tmp", "---------- getting location address....");
									address = RichMessageParser.getAddress(messageKey);
									Ln.d("fc_tmp", "---------- getting location address.... - done: %s", address);
									data.getMediaData().setMediaText(address);
									data.getManager().storeAll(false);
								}
								if(StringUtils.isEmpty(address) == false){
									if(textListener != null)
										textListener.onRichMessageTextLoaded(messageKey, address);
								}
							}
							

	
							Out<String> path = new Out<String>();
							// Requests a 120 by 120 map bitmap; path receives the file path sent
							// with the Finished status, and both callbacks fire only when the
							// bitmap and a listener exist.
							Bitmap bmp = GooglePlaces.getLocationBitmap(location, 120, 120, path);
							
							if(bmp != null && listener != null){
								listener.onRichMessageThumbLoaded(messageKey, null, bmp);
								listener.onRichMessageStatus(messageKey, path.value, DownloadState.Finished, null);
							}
						}
					}
					break;
				default:
					Ln.e("fc_error", "* * * RichMessagingManager.GetRichMessageUrl() - unsupported type: %s", type);
					break;
				}
			}
		}
		catch (AmazonS3Exception e) {
			e.printStackTrace();
			RichMessageListener listener = findListener();
			if(listener != null){
				// A 403 whose S3 error code is RequestTimeTooSkewed, which S3 returns when the
				// request time is too far from server time, maps to -100; every other S3 failure
				// maps to -1.
				final int code = e.getStatusCode() == 403 && e.getErrorCode().equals("RequestTimeTooSkewed") ? -100 : -1;

				// The same code and event data go to the helper as status extras and to the
				// listener as a two-element array.
				manager.getHelper().onDownloadStatus(messageKey, localPath, DownloadState.Error, null, code, data);
				listener.onRichMessageStatus(messageKey, localPath, DownloadState.Error,  new Object[]{code, data});
			}
		}		
		catch (Exception e) {
			e.printStackTrace();
			RichMessageListener listener = findListener();
			if(listener != null){
				// Generic failures always report code -1 in the same two ways as the S3 case.
				manager.getHelper().onDownloadStatus(messageKey, localPath, DownloadState.Error, null, -1, data);
				listener.onRichMessageStatus(messageKey, localPath, DownloadState.Error, new Object[]{-1, data});
			}
		}
	}

	private RichMessageListener findListener() {
		return manager.getLoaders().get(messageKey);
	} 
	private static Bitmap loadBitmap(Out<String> outUrl, String userid, String fbid) {
		Bitmap result = null;
	
		String userPic = ContactExtra.buildPictureUrl(userid, false, false);
		result = loadBitmap(userPic);
		// Falls back to the Facebook picture only when the user picture URL is empty or yields no
		// bitmap.
		if(result == null){
			String facebookPic = ContactExtra.buildPictureUrl(fbid, true, false);
			result = loadBitmap(facebookPic);
			outUrl.value = facebookPic;
		}
		else{
			outUrl.value = userPic;
		}
		return result;
	}
	private static Bitmap loadBitmap(String url){
		Bitmap result = null;
		// An empty URL skips the bitmap manager and returns null; the image type output is not
		// used by callers.
		if(StringUtils.isEmpty(url) == false){
			Out<Integer> outImageType = new Out<Integer>();
			result = SCBitmapManager.instance().getRemoteBitmap(url, outImageType);
		}
		return result;
	}

	/**
	 * Returns true only when a listener exists and the vCard parsed from the message key; any
	 * exception is logged and swallowed, so the file download after it still runs.
	 */
	private boolean sendVCardText() {
		
		boolean result = false;
		if(type != SCRichMessageType.VCard)
			return false;
		
		try{
			RichMessageListener listener = manager.getLoaders().get(messageKey);
			if(listener == null)
				return false;
			SCVcardStruct vCard = SCVcardStruct.create(messageKey, null);
			listener.onRichMessageTextLoaded(messageKey, StringUtils.nullToEmpty(vCard.name));
			result = true;
		}
		catch(Exception e){
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	private void notifyThumbLoaded(String pathThumb) {
		// A file BitmapFactory cannot decode gives a null bitmap, which is still passed to the
		// listener along with the path.
		Bitmap bmp = BitmapFactory.decodeFile(pathThumb);
		RichMessageListener listener = manager.getLoaders().get(messageKey);
		if(listener != null)
			listener.onRichMessageThumbLoaded(messageKey, pathThumb, bmp);

	}

	/**
	 * Reuses the stored media file when it exists, reporting Finished to the helper only for
	 * incoming messages; otherwise starts a download to the path the manager resolves for the key.
	 */
	private void downloadFile(SCBoardEventData data) {
		if (type.isDownloadable() == true) {
			int mediaLoaded = 0;
			if(data != null){
				String mediaUri = data.getManager().getMediaUri();
				Ln.d("fc_tmp", "RichMesageWorker.downloadFile() - messageMedia: %s", mediaUri);
				if (!StringUtils.isEmpty(mediaUri) && new File(mediaUri).exists()) {
					Ln.d("fc_tmp", "RichMesageWorker.downloadFile() - use cached media: %s", mediaUri);
					if(this.data.getManager().getEventType() == SCBoardEventType.MessageIn)
						manager.getHelper().onDownloadStatus(messageKey, mediaUri, DownloadState.Finished, type.getDownloadType(), null, false);
					mediaLoaded = 1;
				}
			}
			
			if(mediaLoaded == 0){	// download media only if not found in the caches
				// The cast selects the resolvePath overload that takes a rich message type,
				// passing null as that type.
				String path = manager.resolvePath(messageKey, (SCRichMessageType) null);
				SCDownloadManager.instance().startDownload(messageKey, path, type.getDownloadType(), manager.getHelper(), true, data);
			}
		}
		
	}
}
