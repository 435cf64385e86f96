/*
 * Stores user-image bitmaps on disk per friend and tracks whether each is stale. Staleness comes
 * from comparing the friend's image mod time with the value recorded in the SCDirtyFriendData
 * table. get decodes the file at the media path for the key's id and reports that staleness. store
 * rewrites the file only when it is stale or missing, then records the new mod time through
 * updateDB. Later checks therefore see the image as current.
 */
package com.belmevia.sdk.pub.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.lib.util.RichMessageParser;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.db.data.SCDirtyFriendData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.belmevia.sdk.pub.util.Out;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.io.FileOutputStream;

public class SCUserImageStore {

	private static SCUserImageStore __instance = new SCUserImageStore();
	
	private final DatabaseHelper	_helper;

	public static SCUserImageStore instance() {
		return __instance;
	}

	public SCUserImageStore() {
		super();
		_helper = DatabaseHelper.instance(C2CallSdk.instance().getContext());
	}
	
	/**
	 * Wrong key types or a null friend give null without setting dirty; a missing file gives null
	 * after dirty has been set, and exceptions are printed and give null.
	 */
	public Bitmap get(String key, SCFriendData friend, Out<Boolean> dirty) {
		
		Bitmap bitmap = null;
		try {
			
			SCRichMessageType type = SCRichMessageType.create(key);
			if(type == null) {
				Ln.d("fc_tmp", "* * * Warning: UserImageStore.get() - Unable to resolve key: %s", key);
			} else if(type != SCRichMessageType.UserImage) {
				Ln.d("fc_tmp", "* * * Warning: UserImageStore.get() - file is not a userimage: key: %s", key);
			} else if(friend == null) {
				Ln.d("fc_tmp", "* * * Warning: UserImageStore.get() - contact is null");
			} else {
				boolean isDirty = isUpdateNeeded(friend);
				if(dirty != null)
					dirty.value = isDirty;
				
				String id = RichMessageParser.getHost2(key);
				
				String path = MediaUtil.getMediaPath(SCDownloadType.UserImage, id);
				File file = new File(path);
				boolean exists = file.exists();
				
				Ln.d("fc_tmp", "UserImageStore.get() - file: key: %s / %b", path, exists);
				
				if(exists) {
					bitmap = BitmapFactory.decodeFile(path);
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Writes the bitmap as JPEG at quality 90 when the friend's image is stale or the file is
	 * missing, then records the friend's current mod time. Returns false only for non-UserImage
	 * keys or a mod time of 0 or less; otherwise true, including when writing threw.
	 */
	public synchronized boolean store(String key, Bitmap bitmap, SCFriendData friend) {
		try {
			
			SCRichMessageType type = SCRichMessageType.create(key);
			if(type == null) {
				Ln.d("fc_tmp", "* * * Warning: UserImageStore.store() - Unable to resolve key: %s", key);
				return false;
			} else if(type != SCRichMessageType.UserImage) {
				Ln.d("fc_tmp", "* * * Warning: UserImageStore.store() - file is not a userimage: key: %s", key);
				return false;
			} else {
		
				long modTime = friend.getManager().getImageModTime();
				if(modTime <= 0) {
					Ln.d("fc_tmp", "* * * Warning: UserImageStore.store() - contact is invalid: %s / %d", friend.getId(), modTime);
					return false;
				} else {

					String id = RichMessageParser.getHost2(key);
					String path = MediaUtil.getMediaPath(SCDownloadType.UserImage, id);
					File file = new File(path);
					boolean exists = file.exists();
					
					Ln.d("fc_tmp", "UserImageStore.store() -  %s - %s / %s - %b", friend.getId(), id, path, exists);

					// Example: with no dirty-table row and the file present, nothing is written;
					// with no row and no file, the image is written and updateDB creates the row.
					if(!isUpdateNeeded(friend) && exists) {
						Ln.d("fc_tmp", "UserImageStore.store() -  image is uptodate -> do nothing.");
						return true;
					}
					deleteOldfiles(key, type, path);
					FileOutputStream out = new FileOutputStream(path);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
					updateDB(friend);
					Ln.d("fc_tmp", "UserImageStore.store() - done");
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}
	

	/**
	 * Deletes the file at path and, when the path contains "thumb-", also the path with that
	 * marker removed, e.g. a path ending thumb-x also removes one ending x; only UserImage with a
	 * non-empty path and non-null url is handled.
	 */
	private void deleteOldfiles(String url, SCRichMessageType type, String path) {
		try {
			File file = null;
			File thumb = null;
			
			Ln.d("fc_tmp", "UserImageStore.deleteOldfiles()...");
			if(type == SCRichMessageType.UserImage) {		
				if(!StringExtra.isNullOrEmpty(path)) {
					if(url != null) {
						file = new File(path);
						if(path.contains("thumb-")) {
							String thumbPath = path.replace("thumb-", "");
							thumb = new File(thumbPath);
						}
						Ln.d("fc_tmp", "UserImageStore.deleteOldfiles() - deleting: %s / %s", file, thumb);
						if(file != null && file.exists())
							file.delete();
						if(thumb != null && thumb.exists())
							thumb.delete();
						Ln.d("fc_tmp", "UserImageStore.deleteOldfiles()... - done");
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stale means a positive friend mod time that differs from the one in the dirty-table row:
	 * 1500 against a stored 1200 gives true, and equal values give false. A missing row or a DAO
	 * error counts as not stale.
	 */
	private boolean isUpdateNeeded(SCFriendData friend) {
		boolean result = false;

		long modTime = friend.getManager().getImageModTime();
		if(friend != null && modTime > 0) {
			result = true;
			try {
				Dao<SCDirtyFriendData, String> dao = _helper.getObservableDao(SCDirtyFriendData.class);
				SCDirtyFriendData data = dao.queryForId(friend.getId());
				if(data == null) {
					Ln.d("fc_tmp", "* * * Warning: UserImageStore.isUpdateNeeded() - contact has no entry in dirty-table: %s", friend.getId());
					result = false;
				} else {
					result = (modTime != data.getModTime());
					Ln.d("fc_tmp", "UserImageStore.isUpdateNeeded() -  %s - %d / %d - %b", friend.getId(), modTime, data.getModTime(), result);

				}
			} catch(Exception ex) {
				ex.printStackTrace();
				result = false;
			}
		}

		return result;
	}
	
	/**
	 * Upserts the friend's row with dirty cleared and the current image mod time, the value
	 * isUpdateNeeded compares against.
	 */
	private void updateDB(SCFriendData friend) {
		try {
			Ln.d("fc_tmp", "UserImageStore.updateDB() - contact: %s", friend.getId());
			Dao<SCDirtyFriendData, String> dao = _helper.getObservableDao(SCDirtyFriendData.class);
			SCDirtyFriendData data = new SCDirtyFriendData(friend.getId());		
			data.setDirty(false);
			data.setModTime(friend.getManager().getImageModTime());
			dao.createOrUpdate(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
