/*
 * Uploads a local user-image file to the UserImage bucket, optionally preceded by a thumbnail
 * upload, and reports progress through an upload subject. run first checks that the storage
 * handler is available, then validates the file and builds a put request. The path produced by
 * that request becomes the subject key, and the subject is obtained from the manager. When the
 * manager returns no subject, the upload is treated as already running and skipped. Failures
 * become negative codes passed to onError.
 */
package com.belmevia.sdk.pub.richmessage;

import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.util.Out;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;
import com.belmevia.sdk.thirdparty.amazon.AwsHandler;

import java.io.File;

public class UserImageUploadRunnable extends RichMessageUploadRunnable {
	public UserImageUploadRunnable(RichMessageObservableManager mgr, String path, boolean force) {
		// Only the path and the force flag vary per call; the bucket is fixed to UserImage.
		super(mgr, (String[])null, null, path, AwsBucket.UserImage, null, force);
	}
	
	@Override
	public void run() {
		if(AwsHandler.isAvailable("UserImageUploadRunnable.run()")){
			String roomid = null;
			String path = getPath();
			String predefinedKey = getPredefinedKey();
			AwsBucket bucket = getBucket();
			RichMessageObservableManager mgr = getObservableManager();
			boolean bForce = isForce();
			
			SCRichMessageType msgType = null;
			
			
			try {
				PutObjectRequest request = null;
				
				File f = new File(path);
				// A missing path or a directory reports -3 before any request is built.
				if(!f.exists() || !f.isFile()) {
					Ln.d("fc_error", "* * * Error: UserImageUploadRunnable.run() - error reading file: %s", path);
					onError(-3);
					return;
				}
				long fileLength = f.length();
							
					
				Out<String> outPath = new Out<String>();
				Out<String> outThumbPath = new Out<String>();
				
				
				// outPath receives the storage path for this file, and a null request reports -2.
				request = (PutObjectRequest) AwsHandler.instance().createPutRequest(path, bucket, false, predefinedKey, outPath);
				if(request == null){
					Ln.e("fc_error", "* * * Error: UserImageUploadRunnable.run() - creation of request failed: %s / %s", path, bucket);
					onError(-2);
					return;
				}
				Ln.d("fc_tmp", "UserImageUploadRunnable.run() - request created  %s // %s", path, outPath.value);			
		
				
				// This path serves both as the subject key and as the source of the message type.
				roomid = outPath.value;						
				msgType = SCRichMessageType.create(roomid);
							
				// With force set, the manager may return a subject even if one exists; a null
				// subject means another upload owns this key.
				RichMessageUploadSubject subject = mgr.createUploadSubject(roomid, bForce);
				setSubject(subject);		
				if(subject != null){
					// set started flag
					subject.setStarted();
					// Observers get code 1 with the key before any bytes are submitted.
					subject.setStatus(new RichMessageStatus(1, 0, roomid));
						
					// The thumbnail name is "thumb-" plus the request key.
					String thumb = this.createThumb(path, "thumb-" + request.getKey(), msgType);
					if(thumb != null){
						PutObjectRequest thumbReq = (PutObjectRequest) AwsHandler.instance().createPutRequest(thumb, bucket, true, request.getKey(), outThumbPath);
						String thumbPath = outThumbPath.value;
						// The subject is told the thumbnail finished before its upload is
						// submitted, so observers receive code 4 with the local thumb path right
						// away.
						subject.onDownloadStatus(roomid, thumb, DownloadState.Finished, SCDownloadType.Thumb);					
						// The thumbnail is submitted first, with length -1 and the thumbnail flag
						// set, and the main file follows with its real length.
						submitFile(thumbReq, thumbPath, -1L, msgType, true);
					}
					
					
					Ln.d("fc_tmp","UserImageUploadRunnable.run() - submitFile...");					
					submitFile(request, roomid, fileLength, msgType, false);	
					Ln.d("fc_tmp","UserImageUploadRunnable.run() - submitFile... - done");
				}
				else{
					// bail out...
					Ln.d("fc_tmp", "UserImageUploadRunnable.run() - Image is already ubloading -> break");
					return;
				}
				
			} catch (AmazonS3Exception e) {
				e.printStackTrace();
				int status = -1;
				// A 403 with RequestTimeTooSkewed maps to -100, and any other S3 error maps to -1.
				if(e.getStatusCode() == 403 && e.getErrorCode().equals("RequestTimeTooSkewed"))
					status = -100;
				onError(status, roomid, path, msgType != null ? msgType.getDownloadType() : null);
			}
			catch(Exception e){
				e.printStackTrace();
				// roomid and msgType stay null if the failure happens before the request path is
				// known.
				onError(-1, roomid, path, msgType != null ? msgType.getDownloadType() : null);
			}					
		}
			
	}

}
