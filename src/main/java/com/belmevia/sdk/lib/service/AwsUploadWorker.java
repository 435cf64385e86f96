/*
 * Uploads one local file to an S3 bucket as a Runnable, with a thumbnail first when the message
 * type supports one. run builds the put request through AwsHandler and derives the message type
 * from the resulting key. It then creates and uploads a thumbnail for images and videos, and
 * finally uploads the file itself while reporting progress. Each status, progress and error update
 * goes to the optional IDownloadListener and to the DownloadManager's helper. Subclasses can hook
 * onThumbReady and onFinished; a remote key set before run is handed to request creation.
 */
package com.belmevia.sdk.lib.service;

import android.graphics.Bitmap;
import android.os.Build;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.ProgressEvent;
import com.amazonaws.services.s3.model.ProgressListener;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.download.DownloadManager;
import com.belmevia.sdk.lib.reflect.media.ThumbnailReflect;
import com.belmevia.sdk.lib.util.BitmapExtra;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.richmessage.DownloadState;
import com.belmevia.sdk.pub.richmessage.IDownloadListener;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.belmevia.sdk.pub.util.Out;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;
import com.belmevia.sdk.thirdparty.amazon.AwsHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AwsUploadWorker implements Runnable {
	/**
	 * Stays null unless setRemoteKey is called before run, and is passed to createPutRequest as it
	 * is.
	 */
	private String remoteKey = null;
    private final DownloadManager downloadHub;
    private final String filePath;
    private final AwsBucket bucket;
    private final String[] tags;
    private IDownloadListener listener;

    public AwsUploadWorker(DownloadManager downloadHub, String[] tags, String filePath, AwsBucket bucket, IDownloadListener listener) {
        this.downloadHub = downloadHub;
        this.filePath = filePath;
        this.bucket = bucket;
        this.tags = tags;
        this.listener = listener;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final AwsBucket getBucket() {
        return bucket;
    }

    public final String[] getTags() {
        return tags;
    }

    public final void setRemoteKey(String remoteKey) {
    	this.remoteKey = remoteKey;
    }
    
    @Override
    public void run() {
        // When AwsHandler reports it is unavailable, run returns without sending any status, so
        // listeners get no error.
        if (AwsHandler.isAvailable("AwsUploadWorker.run()")) {
            // An S3 exception is held here rather than handled in its catch block, so finally can
            // choose the error code from its status code.
            AmazonS3Exception s3E = null;
            PutObjectRequest request = null;
            String key = null;
            SCRichMessageType mType = null;

            try {
                File f = new File(filePath);
                // A missing path or a directory is rejected with code -2 before any request is
                // built.
                if (!f.exists() || !f.isFile()) {
                	Ln.d("fc_error", "* * * Error: AwsUploadWorker.run() - error reading file: %s", filePath);
                	reportErrorCode(-2);
                    return;
                }

                long length = f.length();

                Out<String> keyHolder = new Out<String>();
    			Out<String> thumbKey = new Out<String>();
                // The key chosen for the upload comes back through keyHolder; a null request means
                // creation failed and is reported as -1.
                request = (PutObjectRequest) AwsHandler.instance().createPutRequest(filePath, bucket, false, remoteKey, keyHolder);
                if (request == null) {
                	Ln.e("fc_error", "* * * Error: AwsUploadWorker.run() - creation of request failed: %s / %s", filePath, bucket);
                	reportErrorCode(-1);
                	return;
                }
                Ln.d("fc_tmp", "AwsUploadWorker.run() - request created  %s // %s", filePath, keyHolder.value);
                key = keyHolder.value;
                // The message type is derived from the key and decides whether a thumbnail is made
                // and how.
                mType = SCRichMessageType.create(key);
                
                // The thumbnail is saved locally under the request key prefixed with thumb-.
                String thumbPath = createThumb(filePath, "thumb-" + request.getKey(), mType);
                // Called even when no thumbnail was made, in which case the path is null.
                onThumbReady(key, thumbPath);
                
            	if(thumbPath != null) {
            		PutObjectRequest thumbRequest = (PutObjectRequest)AwsHandler.instance().createPutRequest(thumbPath, bucket, true, request.getKey(), thumbKey);
            		// The local thumbnail is reported as finished under its thumb key before its
            		// upload starts.
            		notifyStatus(thumbKey.value, thumbPath, DownloadState.Finished, SCDownloadType.Thumb, null, false);
            		// A length of -1 leaves the thumbnail upload without a progress listener.
            		submitFile(thumbRequest, thumbKey.value, -1, mType);
            	}
            	
            	// The main upload starts only after the thumbnail upload returns; an exception in
            	// either one skips the Finished status and onFinished.
            	submitFile(request, key, length, mType);
            	
            	notifyStatus(key, filePath, DownloadState.Finished, mType.getDownloadType(), null, false);
            	onFinished();
            	
            } catch (AmazonS3Exception e) {
            	s3E = e;
            } catch (Exception e) {
            	e.printStackTrace();
            	reportFailure(-1, 
            			key, filePath, mType != null ? mType.getDownloadType() : null);
            } finally {
            	if(s3E != null) {
                	s3E.printStackTrace();

                	// A skewed request time gets its own error code
                	int errorCode = -1; 
                	// For example, a 403 carrying error code RequestTimeTooSkewed reports -100,
                	// while any other S3 failure reports -1.
                	if(s3E.getStatusCode() == 403 
                			&& s3E.getErrorCode().equals("RequestTimeTooSkewed")) {
                		errorCode = -100;
                	}
                	reportFailure(errorCode, key, filePath, mType.getDownloadType());
            	} 
            } 
        }
    }

    private void notifyStatus(String key, String filePath, DownloadState state, SCDownloadType dlType, Object data,
            boolean persistent) {
        // The helper is notified whether or not a listener was given.
        if (listener != null) {
            listener.onDownloadStatus(key, filePath, state, dlType, data, false);
        }
        downloadHub.getHelper().onDownloadStatus(key, filePath, state, dlType, data, false);

    }

    protected final void notifyProgress(String key, int progress, SCDownloadType dlType) {
        if (listener != null) {
            listener.onDownloadProgress(key, progress, dlType);
        }
        downloadHub.getHelper().onDownloadProgress(key, progress, dlType);

    }

    /**
     * Used for failures that happen before a key exists, so key, path and type go out as null.
     */
    private void reportErrorCode(int errorCode) {
    	Ln.e("fc_error", "* * * Error: AwsUploadWorker.onError(): %d", errorCode);
    	reportFailure(errorCode, null, null, null);
    }
    
    protected void reportFailure(int errorCode, String key, String filePath,  SCDownloadType dlType) {
    	Ln.e("fc_error", "* * * Error: AwsUploadWorker.onError(): %d", errorCode);
    	// The error code travels as the data object of the Error status.
    	notifyStatus(key, filePath, DownloadState.Error, dlType, errorCode, false);
    }
    
    private void submitFile(PutObjectRequest request, final String fileKey, final long fileLength, final SCRichMessageType type) {
    	Ln.d("fc_tmp", "AwsHandler.subimtFile() - %s / %s", request.getKey(), fileKey);
        
        // Set progress listener
        ProgressListener progListener = new ProgressListener() {
            // Save the amount transferred here, the listener method will
            // be called multiple times, and we want to keep a total.
            private long bytesTransferred = 0;

            @Override
            public final void progressChanged(ProgressEvent progressEvent) {
            	bytesTransferred += progressEvent.getBytesTransfered();

                // Gives the percentage of the whole file; for example, 250000 of 1000000 bytes
                // rounds to 25.
                long progress = Math.round((double) bytesTransferred / (double) fileLength * 100);

                Ln.d("fc_tmp", "AwsHandler.subimtFile() - Progress: %d / %d", bytesTransferred, progress);
                  
               	notifyProgress(fileKey, (int) progress, type.getDownloadType());
            }
        };
        
        // The listener is attached only for positive lengths, so the percentage never divides by
        // zero or -1.
        if(fileLength > 0) {
        	request.setProgressListener(progListener);
        }      	

        // Upload the file to the AWS service.
        AmazonS3Client client = (AmazonS3Client) AwsHandler.instance().getS3client();
        // Blocks until the S3 client returns, and its exceptions propagate to the catch blocks in
        // run.
        client.putObject(request);
    }
    
    private String createThumb(String filePath, String key, SCRichMessageType type) {
    	// Types without thumbnails return null, and run then skips the thumbnail upload.
    	if(!type.isThumbAvailable()) {
    		return null;
    	}

    	String result = null;
    	
    	// Only Image, UserImage and Video have a builder; any other thumb-capable type is logged
    	// and yields null.
    	switch (type) {
		case Image:
		case UserImage:
			result = createImageThumb(filePath, key, type);
			break;
		case Video:
			result = createVideoThumb(filePath, key);
			break;
		default:
			Ln.e("fc_tmp", "AwsHandler.createImageThumb() - thumb not handled for file: %s / %s", filePath, type);
			break;
		}
    	
    	return result;
    }

    private String createImageThumb(String filePath, String key, SCRichMessageType type) {
    	String result = null;
    	if (!StringUtils.isEmpty(filePath)) {
			try {
				// The bitmap is sampled to the type's thumbnail size; any failure yields null, and
				// the upload continues without a thumbnail.
				Bitmap thumb = BitmapExtra.loadSampledBitmap(filePath, type.getThumbWidth(), type.getThumbHeight());
				result = saveThumb(key, thumb);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    	
    	return result;
    }
    
    private String createVideoThumb(String filePath, String key) {
    	String result = null;
    	if (!StringUtils.isEmpty(filePath) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			try {
				Ln.d("fc_error", "* * * Error: AwsUploadWorker.createVideoThumb() - %s / %s", filePath, key);
				Bitmap thumb = ThumbnailReflect.createVideoThumbnail(filePath, 1);
				Ln.d("fc_error", "* * * Error: AwsUploadWorker.createVideoThumb() - %s", thumb);
				result = saveThumb(key, thumb);
			} catch (Exception e) {
				e.printStackTrace();
			} 
        }
    	return result;
    }

    
    /**
	 * Saves a thumbnail to the thumbnail media folder and returns the full path.
	 * 
	 * @return the path to the saved thumbnail, or null if there is no bitmap.
	 */
    private static String saveThumb(String key, Bitmap bitmap) throws FileNotFoundException, IOException {
    	String result = null;
		if(bitmap == null) {
			Ln.d("fc_error", "* * * Error: AwsUploadWorker.saveThumb() - error creating thumbnail!");
			return null;
		}
		
		// The bitmap is written as PNG to the Thumb media path for this key, then recycled, so it
		// cannot be used afterwards.
		result = MediaUtil.getMediaPath(SCDownloadType.Thumb, key, true);
		OutputStream out = new BufferedOutputStream(new FileOutputStream(result));
		bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
		out.close();
		bitmap.recycle();
    	return result;
    }
    
    /**
     * Empty by default; called after the thumbnail is made and before any upload.
     */
    protected void onThumbReady(String key, String thumbPath) {}
    
    /**
     * Empty by default; called only after both uploads have returned and the Finished status has
     * been sent.
     */
    protected void onFinished() {}
    
}
