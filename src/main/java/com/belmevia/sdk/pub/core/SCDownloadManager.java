package com.belmevia.sdk.pub.core;

import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.S3Object;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.richmessage.DownloadState;
import com.belmevia.sdk.pub.richmessage.IDownloadListener;
import com.belmevia.sdk.pub.storage.Cache;
import com.belmevia.sdk.thirdparty.amazon.AwsHandler;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SCDownloadManager {

	final private static SCDownloadManager __instance = new SCDownloadManager();
	
	private final ExecutorService _executor = Executors.newFixedThreadPool(4);
	
	private final Cache<String, String> _cache = new Cache<String, String>(500);

	private final Map<String, IDownloadListener> _keyToListenerMap = Collections.synchronizedMap(new HashMap<String, IDownloadListener>());
	private final Map<IDownloadListener, String> _liistenerToUrlKey = Collections.synchronizedMap(new HashMap<IDownloadListener, String>());
	private final Set<String> _pendingDownloads = Collections.synchronizedSet(new HashSet<String>());
	
	public static SCDownloadManager instance() {
		return __instance;
	}
	
	/** Registers the listener for the given download key
	 * 
	 * @param listener
	 * @param key
	 * @return true if the listener was added
	 */
	public synchronized boolean addListener(IDownloadListener listener, String key) {
		boolean ok = false;
		
		if(listener != null && key != null) {
			_keyToListenerMap.put(key, listener);
			_liistenerToUrlKey.put(listener, key);
			
			ok = true;
		}
		
		return ok;
		
	}
	
	public synchronized boolean removeListener(IDownloadListener listener) {
		boolean removed = false;
		
		if(listener == null) {
			removed = false;
		} else {
			String key = _liistenerToUrlKey.remove(listener);
			if(key != null) {
				_keyToListenerMap.remove(key);
				removed = true;
			}
		}
		
		return removed;
	}
	
	public synchronized InputStream getInputStream(String url) {
		InputStream stream = null;
		if(AwsHandler.isAvailable("SCDownloadManager.getInputStream()") == false) {
			return stream;
		}
		
		try {
			
			
			S3Object obj = (S3Object) AwsHandler.instance().getS3Object(url);
			if(obj == null) {
				Ln.e("fc_error", "* * * Warning DownloadManager.download() - Unable to get S3Object for: %s", url);
				return null;			
			} else {
				Ln.d("fc_downloadmanager", "getInputStream(): %s", url);
				stream = new BufferedInputStream(obj.getObjectContent());
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return stream;
	}
	
	public synchronized String startDownload(String url, String outputPath, SCDownloadType downloadType, IDownloadListener listener, boolean asynch, Object arg) {
		
		if(url == null) {
			return null;
		}

		try {
			Ln.d("fc_downloadmanager", "startDownload() - %s / %s", url, outputPath);
			if(_pendingDownloads.contains(url)) {
				Ln.d("fc_downloadmanager", "DownloadManager.startDownload() - download already starded: %s", url);
			} else {
				
				this.removeListener(listener);
				this.addListener(listener, url);
				
				_pendingDownloads.add(url);
				final DownloadFile downloadRunnable = new DownloadFile(url, outputPath, downloadType, listener, arg);
				if(asynch == true) {
					
					
					new Thread(){
						public void run() {
							_executor.execute(downloadRunnable);						
						}
						
					}.start();
					
				} else {
					downloadRunnable.run();
					if(downloadRunnable.getError() != 0) {
						Ln.w("* * * Warning: DownlodaManager.run() - Download failed with error: %d (key: %s)", 
								downloadRunnable.getError(),
								url);
						return null;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			onError(url);
			return null;
		}


		
		return outputPath;
	}




	private class DownloadFile implements Runnable {
		private final String _key;
		private final String _destination;
		private final IDownloadListener _listener;
		private final SCDownloadType _downloadType;
		private final Object _arg;
		
		private int _error;

		
		public DownloadFile(String url, String destination, SCDownloadType downloadType, IDownloadListener listener, Object arg) {
			_key 			= url;
			_destination 	= destination;
			_listener		= listener;
			_downloadType 	= downloadType;
			_arg			= arg;
		}

		
		public int getError() { return _error; }
		
		@Override
		public void run() {
			if(AwsHandler.isAvailable("SCDownloadManager.run()") == false) {
				_error = -1;
				onError(_key);
				return;
			}
			
			try {
				S3Object obj = (S3Object) AwsHandler.instance().getS3Object(_key);
				if(obj == null) {
					Ln.e("fc_error", "* * * Warning DownloadManager.run() - Unable to get S3Object for: %s", _key);
					_error = -1;
					onError(_key);
					if(_listener != null)
						_listener.onDownloadStatus(_key, _destination, DownloadState.Error, _downloadType, this.getErrorArgs(_error));
					return;
				}
				
				
				Ln.d("fc_downloadmanager", "DOWNLOAD: %s / %s / %s", _key, _downloadType, _destination);
				if(_listener != null)
					_listener.onDownloadStatus(_key, _destination, DownloadState.Started, _downloadType, _arg);
							
				long totalRead 	= 0;		
				long objsize 	= obj.getObjectMetadata().getContentLength();			
				InputStream in 	= new BufferedInputStream(obj.getObjectContent());
				OutputStream out = new FileOutputStream(_destination);
				
				byte[] buf = new byte[1024];
				while(true) {
					int len = in.read(buf);
					if(len == -1) {
						break;
					}
					
					totalRead += len;
					if(_listener != null) {
						int progress = (int) ((totalRead * 100) / objsize); 
						_listener.onDownloadProgress(_key, progress, _downloadType);
					}
					
					out.write(buf, 0, len);
				}
				
				
		        out.flush(); 
		        out.close(); 
		        in.close();		
		        
		        if(_listener != null)
					_listener.onDownloadStatus(_key, _destination, DownloadState.Finished, _downloadType, _arg, true);
		        _pendingDownloads.remove(_key);
				
			} catch (AmazonS3Exception e) {
				e.printStackTrace();
				_error = -1;
				onError(_key);
				if(_listener != null) {
					if(e.getStatusCode() == 403 && e.getErrorCode().equals("RequestTimeTooSkewed")) {
						_error = -100;
					}
					Object[] args = this.getErrorArgs(_error);
					_listener.onDownloadStatus(_key, _destination, DownloadState.Error, _downloadType, args);		
				}
			} catch (Throwable e) {
				e.printStackTrace();
				_error = -1;
				onError(_key);
				if(_listener != null) {
					Object[] args = this.getErrorArgs(_error);
					_listener.onDownloadStatus(_key, _destination, DownloadState.Error, _downloadType, args);					
				}
			}
		}
		
		private Object [] getErrorArgs(int errorCode) {
			return new Object[] {errorCode};
		}
	}
	
	private void onError(String url) {
		_pendingDownloads.remove(url);
	}


}
