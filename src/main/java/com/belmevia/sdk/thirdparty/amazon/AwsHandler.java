package com.belmevia.sdk.thirdparty.amazon;

import static com.belmevia.sdk.lib.util.StringUtils.isEmpty;
import static com.belmevia.sdk.lib.util.StringUtils.nullToEmpty;

import android.net.Uri;

import com.amazonaws.auth.AWSSessionCredentials;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ProgressListener;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.FileUtils;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.util.Out;

import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.UUID;

public class AwsHandler {
	
	/**
	 * Null until the first isAvailable() call, then fixed for the rest of the process.
	 */
	private static Boolean __isAvailable = null;
	private static AwsHandler __instance = new AwsHandler();
	
	/**
	 * Compared by AwsExtra.areCredentialsEqual() to decide whether a new client is needed.
	 */
	private Object _credentials;
	private Object _s3client;
	
	public static AwsHandler instance() {
		return __instance;
	}
	
	public static boolean isAvailable() {
		return isAvailable(null);
	}
	
	/**
	 * context is used only in the warning text. The finally block warns on every call that answers
	 * false, including calls that return the cached answer.
	 */
	public static boolean isAvailable(String context) {

			try {
				if(__isAvailable != null)
					return __isAvailable;
				
				try {
					Class<?> clazz = Class.forName("com.amazonaws.services.s3.AmazonS3Client");
					__isAvailable = clazz == null ? false : true;
				} catch (Exception e) {
					e.printStackTrace();
					__isAvailable = false;
				}
				Ln.d("fc_tmp", "AwsHandler - isAvailable: %b", __isAvailable);
				return __isAvailable;
			} finally {
				if(!__isAvailable) {
					String msg = "* * * AWS Library is not available!";
					if(context != null)
						msg += " - " + context; 
					Ln.w("c2call", msg);
				}
			}
	}
	
	
	private AwsHandler() {
	}
	
	
	public Object getS3client() {
		return _s3client;
	}
	
	public boolean initS3client(String accessKeyId, String secretKey, String sessionToken) {
		if(!isAvailable())
			return false;
		
		// Returns true only when a new client was built. It returns false when the library is
		// missing or the credentials equal the current ones.
		return initS3client(new BasicSessionCredentials(accessKeyId, secretKey, sessionToken));
	}
	
	private  boolean initS3client(Object credentials) {
		if(!AwsExtra.areCredentialsEqual(credentials, _credentials)) {
			Ln.d("fc_tmp", "AwsHandler.initS3client() - \n\tkeyid: %s", ((AWSSessionCredentials)credentials).getAWSAccessKeyId());			
			_s3client = new AmazonS3Client((AWSSessionCredentials)credentials);
			// the S3 endpoint setting: when given, path-style requests go to that address
			String endpoint = System.getProperty("s3.endpoint");
			// A missing or empty property keeps the client's default endpoint.
			if(!isEmpty(endpoint)) {
				((AmazonS3Client)_s3client).setEndpoint(endpoint);
				((AmazonS3Client)_s3client).setS3ClientOptions(new S3ClientOptions().withPathStyleAccess(true));
			}
			// Stored after the client is built, so a later call with equal credentials returns
			// false and keeps this client.
			_credentials = credentials;
			return true;
		}
		return false;
	}
	
	/**
	 * Returns null for an empty path, a null bucket or a missing file. keyOut receives the full
	 * scheme-prefixed key, while the request itself uses only the bare base name.
	 */
	public Object createPutRequest(String path, AwsBucket bucket, boolean isThumb, String targetKey, Out<String> keyOut) {
		PutObjectRequest request = null;
		Ln.d("fc_tmp", "AwsHandler.createPutRequest() - path: %s, bucket: %s, isThumb: %b, predefKey: %s", path, bucket, isThumb, targetKey);		
		if(isEmpty(path) || bucket == null) {
			return request;
		}
		
		
		File file = new File(path);
		if(!file.exists()) {
			Ln.e("fc_error", "* * * Error - AwsHandler.submitFile() - file not found: %s", path);
			return request;
		}
		
		Out<String> outKey = new Out<String>();
		String key = createKey(path, bucket, targetKey, outKey, isThumb);
		Out.set(keyOut, key);
		request = new PutObjectRequest(bucket.getBucketName(), outKey.value, file);
		return request;
	}
	
	public String submitFile(String filePath, AwsBucket bucket, boolean isThumb, ProgressListener listener) {

		if(!isAvailable("AwsHandler.submitFile()"))
			return null;
		
		String result = null;
		
		Out<String> keyOut = new Out<String>();
		// targetKey is null here, so createKey() generates a random base name.
		PutObjectRequest request = (PutObjectRequest) createPutRequest(filePath, bucket, isThumb, null, keyOut);
		if(request == null)
			return result;
		if(listener != null) {
			request.setProgressListener(listener);
		}
		// The putObject() call below blocks until the upload ends, and its exceptions propagate to
		// the caller, unlike the null returns above.
		Ln.d("fc_tmp", "AwsHandler.subimtFile() - PutObjectRequest: bucket: %s, key: %s, file: %s", 
				bucket.getBucketName(), request.getKey(), filePath);

		((AmazonS3Client) _s3client).putObject(request);

		Ln.d("fc_tmp", "AwsHandler.subimtFile() - done.");
		// Returns the scheme-prefixed key, the form getS3Object() parses back.
		result = keyOut.value;
		return result;
	}
	
	/**
	 * Returns null when the library is missing, the key is null, or an earlier attempt on this key
	 * failed. A failed request adds the key to the cache and rethrows.
	 */
	public Object getS3Object(String key) throws Throwable {
		if(!isAvailable("AwsHandler.getS3Object()"))
			return null;
		
		S3Object s3Object = null;
		if(key == null) {
			return null;
		}
		
		// dont try if there was an error before
		if(AwsErrorCache.instance().contains(key)) {
			Ln.d("fc_tmp", "AwsHandler.getS3Object() - already cached an error for the key '%s' -> return null", key);
			return null;
		}
		
		
		try {
			
			String scheme;
			String host;
			try {
				Uri uri = Uri.parse(key);
				scheme = uri.getScheme();
				host = uri.getHost();
			} catch(Exception e) {
				e.printStackTrace();
				return null;
			}
			AwsBucket bucket = AwsBucket.create(scheme);
			Ln.d("fc_tmp", "AwsHandler.getS3Object() - %s / %s", bucket.getBucketName(), host);
			GetObjectRequest request = new GetObjectRequest(bucket.getBucketName(), host);
			s3Object = ((AmazonS3Client) _s3client).getObject(request);
		} catch(Throwable e) {
			// remember that this key doesn't seem to work, so dont try it again and again!
			AwsErrorCache.instance().add(key);
			throw e;
		}
		
		return s3Object;
	}
	
	public static String createKey(String filepath, final AwsBucket bucket, final String targetKey, Out<String> outKey, boolean isThumb) {
		final AwsContentType contentType = AwsContentType.create(nullToEmpty(FileUtils.getMimeType(filepath)), bucket);

		Ln.d("fc_tmp", "AwsHandler.createKey() - contentType: %s", contentType);

		String keyScheme = bucket.getBucketType() + "://";

		String keyBase = null; 		
		if(targetKey != null)
			keyBase = targetKey;
		else {
			keyBase = UUID.randomUUID().toString().replace("-", "");;	
		}
		// A bucket prefix replaces the UUID base only when targetKey is null or empty. For Vcard
		// this gives "vcard" followed by StringUtils.randomUuid().
		if(!isEmpty(bucket.getFilePrefix()) && isEmpty(targetKey)) {
			keyBase = bucket.getFilePrefix() + StringUtils.randomUuid(); 
		}

		if(isThumb) {
			keyBase = "thumb-" + keyBase;
		}

		// An unrecognised MIME type gives None, whose null extension becomes an empty string here.
		String keyExt = nullToEmpty(contentType.getExtension());

		// The extension is appended only to generated names. With an empty extension, endsWith("")
		// is true, so nothing is added. A given targetKey is kept except for the thumb- prefix.
		if(targetKey == null && !keyBase.endsWith(keyExt)) {
			keyBase += "." + keyExt;
		}

		if(outKey != null)
			outKey.value = keyBase;

		StringBuilder builder = new StringBuilder(keyScheme.length() + keyBase.length());
		builder.append(keyScheme);
		builder.append(keyBase);

		return builder.toString();
	}
	
	
	/**
	 * Returns null when the library is missing or no URL is produced.
	 */
	public String generateUrl(String bucket, String key) {
		if(!isAvailable("AwsHandler.generateUrl()"))
			return null;
		
		
		String result = null;
		// hour * minute * second * millisecond
		long time = 1 * 60 * 60 * 1000;
		// day * time
		time *= 24 * 7;
		// current time + time
		Date date = new Date(System.currentTimeMillis() + time );
		
		// The expiry date is 3,600,000 ms × 24 × 7 = 604,800,000 ms from now, which is seven days.
		URL url = ((AmazonS3Client) _s3client).generatePresignedUrl(bucket, key, date);
		if(url == null)
			return null;
		
		result = "https://" 
				+ "s3.amazonaws.com"  
				+ "/" + bucket + url.getFile();
		
		return result;
	}
	
}
