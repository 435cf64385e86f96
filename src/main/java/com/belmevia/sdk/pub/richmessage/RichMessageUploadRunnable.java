/*
 * Uploads one local file to Amazon S3 through AwsHandler and then sends it as board event messages
 * to one or more user ids. run builds a put request that yields the object key, then asks the
 * shared RichMessageObservableManager for the upload subject of that key. It stops if an upload of
 * that key has already started, unless forced. It then creates and stores one temporary message
 * per user id, optionally creates, stores and uploads a thumbnail, uploads the file and finally
 * sends the messages. Progress, completion and failures reach observers through the subject, and
 * the last error code stays readable via getError.
 */
package com.belmevia.sdk.pub.richmessage;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.ProgressEvent;
import com.amazonaws.services.s3.model.ProgressListener;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.reflect.media.ThumbnailReflect;
import com.belmevia.sdk.lib.common.ActionType;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.util.VCards;
import com.belmevia.sdk.lib.util.BitmapExtra;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCBoardEventExtraData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCMediaData;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.belmevia.sdk.pub.util.Out;
import com.belmevia.sdk.pub.util.StringPair;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;
import com.belmevia.sdk.thirdparty.amazon.AwsHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * Upload message to Amazon S3
 */
public class RichMessageUploadRunnable implements Runnable {

	/**
	 * Target bucket for both put requests; the Vcard bucket also adds a name parameter to the
	 * message descriptions.
	 */
	private final AwsBucket 					_bucket;
	private final String 						_path;
	private RichMessageUploadSubject 			_subject;
	private final String[] 						_userids;
	private final RichMessageObservableManager 	_observableManager;
	/**
	 * Filled by initUploadMessages during run, one entry per user id in the same order; null
	 * before that.
	 */
	private SCBoardEventData[]					_messages;
	private final String 						_multiMessageText;
	/**
	 * Forwarded to createPutRequest for the main file; the key actually used comes back through
	 * keyOut.
	 */
	private String 								_predefinedKey = null;
	/**
	 * When true, run continues even if an upload subject for the same key has already started, and
	 * reuses that subject.
	 */
	private final boolean 						_force;
	
	/**
	 * Passed to sendBoardEvents; null when the runnable is built with a constructor that takes no
	 * caller id.
	 */
	private String 								_xcallerid;

	/**
	 * Last error code, 0 when none. -1 marks an unexpected exception, -2 a put request that could
	 * not be built, -3 a missing file, -4 a failed put and -100 a clock-skew rejection from S3.
	 */
	private int _error;


	public RichMessageUploadRunnable(RichMessageObservableManager manager, String[] userids, String xcallerId, String path, AwsBucket bucket, String message, boolean force) {
		_observableManager = manager;
		_path = path;
		_bucket = bucket;
		_userids = userids;
		_multiMessageText = message;
		_force = force;
		_xcallerid = xcallerId;
	}

	public RichMessageUploadRunnable(RichMessageObservableManager manager, String userid, String path, AwsBucket bucket, String message, boolean force) {
		this(manager, new String[] { userid }, null, path, bucket, message, force);
	}
	
	public RichMessageUploadRunnable(RichMessageObservableManager manager, String userid, String xcallerId, String path, AwsBucket bucket, String message, boolean force) {
		this(manager, new String[] { userid }, xcallerId, path, bucket, message, force);
	}
	
	public RichMessageUploadRunnable(RichMessageObservableManager manager, String[] userids, String path, AwsBucket bucket, String message, boolean force) {
		this(manager, userids, null, path, bucket, message, force);
	}

	/**
	 * run replaces this value with the subject from the observable manager once the key is known.
	 */
	protected void setSubject(RichMessageUploadSubject subject) {
		_subject = subject;
	}

	public String getPath() {
		return _path;
	}

	public AwsBucket getBucket() {
		return _bucket;
	}

	public String[] getUserids() {
		return _userids;
	}
	
	public void setPredefinedKey(String predefinedKey) {
		this._predefinedKey = predefinedKey;
	}
	
	public String getPredefinedKey() {
		return _predefinedKey;
	}

	public RichMessageUploadSubject getSubject() {
		return _subject;
	}

	public RichMessageObservableManager getObservableManager() {
		return _observableManager;
	}

	public boolean isForce() {
		return _force;
	}

	@Override
	public void run() {
		// Returns without setting an error code, so getError stays 0 in this case.
		if(!AwsHandler.isAvailable("RichMessageUploadRunnable.run()"))
			return;
		
		String key = null;
		SCRichMessageType type = null;
		
		try {
			// check file
			PutObjectRequest request;
			File file = new File(_path);
			// Checked first, so a missing path or a directory fails with -3 before any request or
			// message exists.
			if (!file.exists() || !file.isFile()) {
				Ln.d("fc_error", "* * * Error: RichMessageUploadRunnable.run() - error reading file: %s", _path);
				onError(-3);
				return;
			}			
			long length = file.length();

						
			Out<String> keyOut = new Out<String>();
			Out<String> thumbKeyOut = new Out<String>();
			// The false flag marks the main file, while the thumbnail request below passes true.
			request = (PutObjectRequest) AwsHandler.instance().createPutRequest(_path, _bucket, false, _predefinedKey, keyOut);
			
			if(request == null) {
				Ln.e("fc_error", "* * * Error: RichMessageUploadRunnable.run() - creation of request failed: %s / %s", _path, _bucket);
				onError(-2);
				return;
			}

			Ln.d("fc_tmp", "RichMessageUploadRunnable.run() - request created  %s // %s", _path, keyOut.value);
			key = keyOut.value;
			
			// May be null for an unrecognized key; the catch blocks guard against that when
			// reporting.
			type = SCRichMessageType.create(key);
			
			
			// ************* subject
			_subject = _observableManager.createUploadSubject(key, isForce());
			// Null here means an upload of this key is already running and force is false; the run
			// ends with no error code.
			if(_subject == null) {
				Ln.d("fc_tmp", "RichMessageUploadRunnable.run() - Message is already ubloading -> break");
				return;
			}
			// Must follow createUploadSubject, so that a second runnable for the same key sees a
			// started subject and backs off.
			_subject.setStarted();
			
			// The S3 key, not the local path, is what goes into each message description.
			initUploadMessages(key);
			
			// Messages are stored before any upload, so they exist locally while the transfer
			// runs.
			storeMessages();
			
			// The thumbnail file is named after the main object key with a thumb- prefix. It is
			// null when the type has no thumbnail or creating one failed, and then the thumbnail
			// steps are skipped.
			String thumbPath = createThumb(_path, "thumb-" + request.getKey(), type);
			if(thumbPath != null) {
				storeThumbs(thumbPath);
				// Upload Thumb -> step 1: request
				PutObjectRequest thumbRequest = (PutObjectRequest) AwsHandler.instance().createPutRequest(thumbPath, _bucket, true, request.getKey(), thumbKeyOut);
				String thumbKey = thumbKeyOut.value;

				// Observers get the local thumbnail as finished before its upload starts.
				_subject.onDownloadStatus(key, thumbPath, DownloadState.Finished, SCDownloadType.Thumb);
				// Upload Thumb -> step 2: upload
				submitFile(thumbRequest,  thumbKey, -1,	type, true);
			}
			
			// Upload file
			Ln.d("fc_tmp", "RichMessageUploadRunnable.run() - submitFile...");
			// submitFile reports failures through onError(-4) and does not rethrow, so the error
			// is checked here and sendBoardEvents is skipped after a failed put.
			int thumbError = _error;
			// Cleared so the check below sees only a failure of the main put; a failed thumbnail
			// alone does not stop the messages from being sent.
			_error = 0;
			submitFile(request, key, length, type, false);
			Ln.d("fc_tmp", "RichMessageUploadRunnable.run() - submitFile... - done");
			if(_error != 0)
				return;
			// Restores any thumbnail error, so getError still reports -4 after the messages were
			// sent.
			_error = thumbError;
			
			C2CallServiceMediator.getInstance().sendBoardEvents(_xcallerid, _messages, _multiMessageText, true);
			Ln.d("fc_tmp", "RichMessageUploadRunnable.run() - messages sent.");			

		} 
		catch(AmazonS3Exception e) {
			e.printStackTrace();
			SCDownloadType downloadType = type != null ? type.getDownloadType() : null;
			// A 403 with error code RequestTimeTooSkewed, which S3 returns when the request time
			// is too far from its own clock, maps to -100; every other S3 exception maps to -1.
			onError(e.getStatusCode() == 403 && e.getErrorCode().equals("RequestTimeTooSkewed") ? -100 : -1, key, _path, downloadType);
		}
		catch (Exception e) {
			e.printStackTrace();
			SCDownloadType downloadType = type != null ? type.getDownloadType() : null;
			onError(-1, key, _path, downloadType);
		} 
	}

	public int getError() {
		return _error;
	}

	/**
	 * Reports with a null key, path and type, so observers learn only the code.
	 */
	protected void onError(int errorCode) {
		Ln.e("fc_error", "* * * Error: RichMessageUploadRunnable.onError(): %d", errorCode);
		onError(errorCode, null, null, null);
	}

	/**
	 * Records the code even when no subject exists yet, so getError also reflects early failures.
	 */
	protected void onError(int errorCode, String key, String path, SCDownloadType downloadType) {
		Ln.e("fc_error", "* * * Error: RichMessageUploadRunnable.onError(): %d", errorCode);
		_error = errorCode;
		// -3 and -2 come before the subject is made; then there is no one to tell yet
		if(_subject != null)
			_subject.onDownloadStatus(key, path, DownloadState.Error, downloadType, errorCode);
	}

	
	/**
	 * Performs a blocking put of one request. On success observers get Finished with a null path,
	 * and on failure the error becomes -4 via onError. Returns silently when AWS is unavailable.
	 * type is read only when isThumb is false.
	 */
	protected void submitFile(final PutObjectRequest request, final String key, final long filesize, SCRichMessageType type, final boolean isThumb) {
		Ln.d("fc_tmp", "AwsHandler.subimtFile() - %s / %s", request.getKey(), key);
		if(!AwsHandler.isAvailable("RichMessageUploadrunnable.submitFile()"))
			return;
		
		final SCDownloadType downloadType = isThumb ? SCDownloadType.Thumb : type.getDownloadType();
		ProgressListener listener = new ProgressListener() {
			private long 	_transferred = 0;
			
			@Override
			public void progressChanged(ProgressEvent event) {
				// Each event carries the bytes sent since the previous one, so the listener keeps
				// a running total.
				_transferred += event.getBytesTransfered();
				// Percentage of filesize, rounded: 512 of 2048 bytes gives 25.
				long progress = Math.round(((double) _transferred / (double)filesize) * 100);
				Ln.d("fc_tmp", "AwsHandler.subimtFile() - Progress: %d / %d", _transferred, progress);
				_subject.onDownloadProgress(key, (int)progress, downloadType);
			}
		};

		// Only positive sizes get a listener, which keeps the division above away from zero and
		// negative sizes.
		if(filesize > 0) {
			request.setProgressListener(listener);
		}
		
		try {
			AmazonS3Client client = (AmazonS3Client) AwsHandler.instance().getS3client();
			client.putObject(request);
			Ln.d("fc_tmp", "AwsHandler.subimtFile() - upload done for: %s", key);
			_subject.onDownloadStatus(key, null, DownloadState.Finished, downloadType);
		} 
				
		catch (Exception e) {
			e.printStackTrace();
			onError(-4);
		}
	}


	/**
	 * Only types whose isThumbAvailable is true get a thumbnail. Image and UserImage are sampled
	 * from the file, Video is taken from the video, and any other type logs and yields null.
	 */
	protected String createThumb(String path, String key, SCRichMessageType type) {
		String thumbLocation = null;
		
		if(type.isThumbAvailable()) {
			switch(type) {
			case Image:			
			case UserImage:
				thumbLocation = createImageThumb(path, key, type);
				break;

			case Video:
				thumbLocation = createVideoThumb(path, key);
				break;
			default:
				Ln.e("fc_tmp", "AwsHandler.createImageThumb() - thumb not handled for file: %s / %s", path, type);
			}
		}
		return thumbLocation;
	}

	/**
	 * Decodes the image sampled toward the type's thumbnail width and height; any exception is
	 * logged and leads to null.
	 */
	private String createImageThumb(String path, String key, SCRichMessageType type) {
		String result = null;
		
		if(!StringUtils.isEmpty(path)) {
			try {
				
				Bitmap thumb = BitmapExtra.loadSampledBitmap(path, type.getThumbWidth(), type.getThumbHeight());
				result = saveThumb(key, thumb);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}

	/**
	 * Returns null below API level 8, for an empty path, or when any exception occurs.
	 */
	private String createVideoThumb(String path, String key) {
		String result = null;
		
		if(!StringUtils.isEmpty(path) && Build.VERSION.SDK_INT >= 8) {
			try {
				Ln.d("fc_error", "* * * Error: RichMessageUploadRunnable.createVideoThumb() - %s / %s", path, key);
				
				Bitmap thumb = ThumbnailReflect.createVideoThumbnail(path,  MediaStore.Images.Thumbnails.MINI_KIND);
				Ln.d("fc_error", "* * * Error: RichMessageUploadRunnable.createVideoThumb() - %s", thumb);
				
				result = saveThumb(key, thumb);
				
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	
		return result;
	}	

	
	/**
	 * A null bitmap gives null. Otherwise the bitmap is written as PNG to the thumbnail media path
	 * for the key and then recycled, so the caller must not use it afterwards.
	 */
	private String saveThumb(String key, Bitmap thumb) throws FileNotFoundException, IOException {
		String thumbPath = null;
		if(thumb == null) {
			Ln.d("fc_error", "* * * Error: RichMessageUploadRunnable.saveThumb() - error creating thumbnail!");
			return null;
		} else {
			thumbPath = MediaUtil.getMediaPath(SCDownloadType.Thumb, key, true);
			OutputStream fout = new BufferedOutputStream(new FileOutputStream(thumbPath));
			thumb.compress(Bitmap.CompressFormat.PNG, 90, fout);
			fout.close();
			thumb.recycle();
		}
		return thumbPath;
	}

	
	/**
	 * Sets the same thumbnail path on every message's media data and stores it. Returns false when
	 * there are no messages or storing throws.
	 */
	protected boolean storeThumbs(String thumbPath) {
		Ln.d("fc_tmp", "RichMessageUploadRunnable.storeThumbs()...");
		boolean result = false;
		
		if(_messages == null)
			return result;
		
		try {
			for(int ii = 0; ii < _messages.length; ii++) {
				// Only the last store notifies, so listeners get one update per batch.
				boolean bNotify = (ii == _messages.length - 1);
				_messages[ii].getMediaData().setThumbLocation(thumbPath);
				_messages[ii].getManager().storeMedia(bNotify);
			}
			Ln.d("fc_tmp", "RichMessageUploadRunnable.storeThumbs()... - done");
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}	
	
	
	/**
	 * Stores each message apart from its friend record, notifying only on the last one. Any
	 * exception, including running before initUploadMessages, gives false.
	 */
	private boolean storeMessages() {
		boolean result = true;
		
		Ln.d("fc_tmp", "RichMessageUploadRunnable.storeMessages()...");
		
		try {
			for(int ii = 0; ii < _messages.length; ii++) {
				boolean bNotify = (ii == _messages.length - 1);
				Ln.d("fc_tmp", "RichMessageUploadRunnable.storeMessages()... - %s (media: %s)", _messages[ii].getId(),  _messages[ii].getMediaData());
				if(_messages[ii].getMediaData() != null) {
					Ln.d("fc_tmp", "RichMessageUploadRunnable.storeMessages()... - media id: %s", _messages[ii].getMediaData().getId());
				}
				_messages[ii].getManager().storeAllButFriend(bNotify);
			}
			Ln.d("fc_tmp", "RichMessageUploadRunnable.storeMessages()... - done");
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}


	/**
	 * Replaces _messages with one new temporary message per user id; the parameter named path
	 * carries the S3 key.
	 */
	private SCBoardEventData[] initUploadMessages(String path) {
		_messages = new SCBoardEventData[_userids.length];
		Ln.d("fc_tmp", "RichMessageUploadRunnable.createUploadMessages() - count: %s", new Object[] { _userids });
		for(int ii = 0; ii < _userids.length; ii++) {
			Ln.d("fc_tmp", "RichMessageUploadRunnable.createUploadMessages() - userid: %s", _userids[ii]);
			_messages[ii] = createTemporaryMessage(_userids[ii], path);
		}
		return _messages;
	}
	
	
	
	/**
	 * A fresh call id serves as the id of both the message and its media. The description is the
	 * key plus any parameters, and the media location is the local file. The status is NONE and
	 * the extra carries the TempUpload action code.
	 */
	private SCBoardEventData createTemporaryMessage(String userid, String mediaPath) {
		String callid = C2CallServiceMediator.getInstance().createNewCallId();
		String description = mediaPath + getParamsString();
		SCBoardEventData msg = new SCBoardEventData(callid);
		SCFriendData friend = new SCFriendData(userid);
		SCMediaData media = new SCMediaData(callid);
		SCBoardEventExtraData extra = new SCBoardEventExtraData();
		
		msg.setFriend(friend);
		msg.setMediaData(media);
		msg.setExtra(extra);
		msg.setType(SCBoardEventType.MessageOut.toString());
		msg.setUserid(userid);
		msg.setTimestamp(System.currentTimeMillis());
		msg.setDescription(description);
		msg.setStatus(RichMessageStatus.NONE);
		
		media.setLocation(_path);
		
		extra.setActionType(ActionType.TempUpload.getCode());
		return msg;	
	}
	
	
	/**
	 * Builds a query suffix from getParams, or an empty string when there are none. Example: key
	 * abc with a vCard named Ann Lee gives abc?name=Ann%20Lee once appended. Pairs are joined with
	 * no separator, and getParams yields at most one pair.
	 */
	private String getParamsString() {
		StringBuilder result = null;
		List<StringPair> params = getParams();
		
		if(params != null && params.size() != 0) {
			result = new StringBuilder();
			result.append("?");
			for(StringPair p : params) {
				result.append(p.first).append("=").append(p.second);
			}
		} else {
			result = new StringBuilder("");
		}
		return result.toString();
	}
	
	
	/**
	 * Only the Vcard bucket contributes a pair: the URI-encoded display name read from the file at
	 * _path, when it is non-empty. Other buckets give an empty list.
	 */
	private List<StringPair> getParams() {
		List<StringPair> result = new LinkedList<StringPair>();
		
		switch(_bucket) {
		case Vcard:
			String name = VCards.extractDisplayName(new File(_path));
			if(!StringUtils.isEmpty(name)) {
				result.add(new StringPair("name", Uri.encode(name)));
			}
			break;
		default:
			break;
		}
		return result;
	}	
}
