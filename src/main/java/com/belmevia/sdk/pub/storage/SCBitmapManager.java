/*
 * Keeps a 30-entry in-memory bitmap cache, backed by a 20-entry soft-reference cache, and loads
 * missing bitmaps from disk, a download manager or plain HTTP. An asynchronous request registers
 * its listener under the URL and goes into a bounded queue. A worker thread passes each queued
 * request to a 4-thread pool, and the worker exits after 3 idle seconds. The pool task downloads
 * the bitmap and then notifies every listener waiting on that URL. Listener maps and cache reads
 * and writes are guarded by the instance lock, and URLs whose HTTP fetch threw are remembered and
 * rejected afterwards.
 */
package com.belmevia.sdk.pub.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Process;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.HttpUtils;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.SCDownloadManager;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.util.Out;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.AbstractVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class SCBitmapManager extends
		Cache<String, Bitmap> {

	/**
	 * Codes written into the caller's Out<Integer> by the HTTP path: ERROR_NONE on a memory cache
	 * hit, ERROR_INVALID_URI for an empty or previously failed URL, and ERROR_FETCHING_BITMAP for
	 * a thrown request, a non-200 reply without a usable redirect, or a decode error.
	 */
	public static final int			ERROR_NONE			= 0;
	public static final int 		ERROR_INVALID_URI 	= -1;
	public static final int 		ERROR_FETCHING_BITMAP = -2;
	private static final int 		MAX_REDIRECTS		= 10;

	public static interface IBitmapListener {
		int getDefaultPictureResource();

		void onRemoteBitmapLoaded(Bitmap bitmap, String url);
	}
	
	/**
	 * Pool task built by the worker thread from a queued request; it downloads at lowest thread
	 * priority and hands the result, possibly null, to notifyRemoteBitmapLoaded, so listener
	 * callbacks for queued requests run on a pool thread.
	 */
	public class GetRemoteBitmapRunnable implements Runnable {
		private String 	_url;
		private Bitmap	_result;
		private final Object _extraData;
		private final int	_error;

		public GetRemoteBitmapRunnable(String url, IBitmapListener listener, Object extraData) {
			_error = ERROR_NONE;
			_url = url;
			_extraData = extraData;
		}

		public Bitmap getBitmap() {
			return _result;
		}

		public String getUrl() {
			return _url;
		}
		
		public int getError() {
			return _error;
		}

		public Object getExtraData() {
			return _extraData;
		}

		public void run() {
			try {
				if(_url != null) {
					Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
					
					Out<Integer> errorCode = new Out<Integer>(ERROR_NONE);
					_result = downloadRemoteBitmap(_url, _extraData, errorCode); 
					notifyRemoteBitmapLoaded(_result, _url);
					
					// Cleared after delivery, so getBitmap and getUrl return null once the task
					// has run, and the null URL check turns a second run into a no-op.
					_result = null;
					_url = null; 
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	
	private class RemoteImageRequest {
		public String url;
		public IBitmapListener listener;
		public Object extraData;

		public RemoteImageRequest(String url, IBitmapListener listener, Object extraData) {
			this.url = url;
			this.listener = listener;
			this.extraData = extraData;
		}
	}

	private static final int __hardCacheSize = 30;
	private static final int __softCacheSize = 20;
	
	/**
	 * Entries pushed out of the singleton's 30-entry strong cache move into the shared 20-entry
	 * soft cache (see removeEldestEntry).
	 */
	private static SCBitmapManager __instance = new SCBitmapManager(__hardCacheSize);
	private static ExecutorService __getRemoteImageThreadPool = Executors.newFixedThreadPool(4);
	private static SoftBitmapCache __softCache = new SoftBitmapCache(__softCacheSize);
	
	private final int 							_requestQueueLength = 200;			
	/**
	 * Bounded FIFO of pending requests; trimRequestQueueIfNecessary drops the oldest before it
	 * fills.
	 */
	private final ArrayBlockingQueue<RemoteImageRequest> _requestQueue = new ArrayBlockingQueue<RemoteImageRequest>(_requestQueueLength);
	/**
	 * Two-way registry: a URL maps to the set of listeners waiting on it, and each listener to one
	 * URL, so deleteListener can find the set it must leave.
	 */
	private final Map<String, Set<IBitmapListener>> _urlToListener = Collections.synchronizedMap(new HashMap<String, Set<IBitmapListener>>());
	private final Map<IBitmapListener, String> 		_listenerToUrl = Collections.synchronizedMap(new HashMap<IBitmapListener, String>());
	/**
	 * URLs whose HTTP request threw; getRemoteBitmap rejects them with ERROR_INVALID_URI without
	 * touching the network.
	 */
	private final Set<String> 					_invalidUris = new HashSet<String>();
	
	private WorkingThread _workingThread;

	private SCBitmapManager(int cacheSize) {
		super(cacheSize);
	}
	
	public static SCBitmapManager instance() {
		return __instance;
	}
	
	public Set<String> getInvalidUris() {
		return _invalidUris;
	}
	
	/**
	 * Calls every listener registered for the URL with the result (null on failure), then removes
	 * each from both maps so a registration fires once. Holding the instance lock keeps
	 * addListener and deleteListener from changing the set during the loop.
	 */
	public synchronized void notifyRemoteBitmapLoaded(Bitmap bitmap, String url) {
		Set<IBitmapListener> setListener = _urlToListener.get(url);
		if(setListener != null) {
			for(IBitmapListener listener : setListener) {
				listener.onRemoteBitmapLoaded(bitmap, url);
				_listenerToUrl.remove(listener);
			}
			setListener.clear();
			_urlToListener.remove(url);
		} else {
			Ln.d("fc_tmp", "* * * * * BitmapManager.notifyRemoteBitmapLoaded() - no listner for url: %s", url);
		}
	}
	
	/**
	 * The queued request still runs, but notifyRemoteBitmapLoaded no longer calls this listener;
	 * for a listener never registered, the URL lookup is null, no set is found and nothing else
	 * changes.
	 */
	public synchronized void deleteListener(IBitmapListener listener) {
		if(listener != null) {
			String url = _listenerToUrl.get(listener);
			_listenerToUrl.remove(listener);

			Set<IBitmapListener> setListener = _urlToListener.get(url);
			if(setListener != null) {
				setListener.remove(listener);
			}
		}
	}

	private synchronized void addListener(IBitmapListener listener, String url) {
		if(listener != null && url != null) {
			_listenerToUrl.put(listener, url);
			
			Set<IBitmapListener> setListener = _urlToListener.get(url);
			if(setListener == null) {
				setListener = new HashSet<IBitmapListener>();
				_urlToListener.put(url, setListener);
			}
			setListener.add(listener);
		}
	}
	
	/**
	 * Chooses the source by URL type: UserImage and Image URLs first try the disk store when
	 * extraData is a friend record, reusing that copy unless stale, else stream through
	 * SCDownloadManager, decode, cache in memory and save back to disk for friends; any other type
	 * takes the HTTP path with caching on.
	 */
	private Bitmap downloadRemoteBitmap(String url, Object extraData, Out<Integer> errorCode) {
		Bitmap result = null;
		SCRichMessageType type = SCRichMessageType.create(url);
		
		if(type == SCRichMessageType.UserImage || type == SCRichMessageType.Image) {
			Out<Boolean> dirty = new Out<Boolean>();
			Bitmap bitmap = extraData instanceof SCFriendData 
							? SCUserImageStore.instance().get(url, (SCFriendData)extraData, dirty)
							: null;
			Ln.d("fc_tmp", "BitmapManager.downloadRemoteBitmap() - fromDisk: %s, dirty: %b", url, dirty.value);
			// dirty stays unset when no friend is given, but then bitmap is null and the
			// short-circuit never reads it.
			if(bitmap != null && !dirty.value) {
				return bitmap;
			}
			InputStream is = SCDownloadManager.instance().getInputStream(url);

			if(is != null) {
				bitmap = BitmapFactory.decodeStream(is);
				if(bitmap != null) {
					put(url, bitmap);
					if(extraData instanceof SCFriendData) {
						SCUserImageStore.instance().store(url, bitmap, (SCFriendData)extraData);
					}
				}
				result = bitmap;
			}

		} else {
			result = getRemoteBitmap(url, true, errorCode);
		}

		return result;
	}
    
    /**
     * Synchronous lookup on the caller's thread: memory cache first, then downloadRemoteBitmap
     * with no friend record, so the disk store is skipped; exceptions are printed and give null.
     */
    public Bitmap getRemoteBitmap(String url, Out<Integer> errorCode) {
    	Bitmap result = null;
    	try {
    		
    		result = getCachedRemoteBitmap(url);
    		if(result != null) {
    			Ln.d("fc_tmp", "########BitmapManager.getRemoteBitmap() - cache hit - %s", url);
    		} else {
    			result = downloadRemoteBitmap(url, null, errorCode);
    		}
    	} catch(Exception ex) {
    		ex.printStackTrace();
    	}
    	return result;
    }

	/**
	 * A cache hit calls the listener at once on the caller's thread; a miss registers the
	 * listener, enqueues the request and starts a worker if none is alive, because the worker
	 * stops once the queue stays empty for 3 seconds. A null url or listener is only logged.
	 */
	public void getRemoteBitmap(String url, IBitmapListener listener, Object extraData) {
		
		if(url != null && listener != null) {
	    	try {
	    		Bitmap bitmap = getCachedRemoteBitmap(url);
	    		if(bitmap != null) {
	    			Ln.d("fc_tmp", "########BitmapManager.getRemoteBitmap() - cache hit - %s", url);
	    			listener.onRemoteBitmapLoaded(bitmap, url);
	    		} else {
					addListener(listener, url);
	    			
	    			RemoteImageRequest rir = new RemoteImageRequest(url, listener, extraData);
	    			trimRequestQueueIfNecessary();
	    			
	    			_requestQueue.add(rir);

	    			if(_workingThread == null || !_workingThread.isAlive()) {
	    				_workingThread = new WorkingThread();
	    				_workingThread.setName("RemoteImage Worker");
	            		_workingThread.start();
	            	}
	    		}
	    	} catch(Exception ex) {
	    		ex.printStackTrace();
	    	}
		} else {
			Ln.e("fc_error", "* * * Error: BitmapManager.getRemoteBitmap() - invalid parameters: %s / %s", url, listener);
		}
	}

	/**
	 * Makes room for the next add, which throws on a full ArrayBlockingQueue: with 199 requests
	 * queued (capacity 200), the oldest is taken and its listener unregistered, leaving 198 before
	 * the new request goes in.
	 */
	private void trimRequestQueueIfNecessary() throws InterruptedException {
		int size = _requestQueue.size();
		if(size >= _requestQueueLength - 1) {
			
			if(!_requestQueue.isEmpty()) {
				RemoteImageRequest toSkip = _requestQueue.take();
				if(toSkip != null) {
					deleteListener(toSkip.listener);
				}
			}
		}
	}

    
    public Bitmap getCachedRemoteBitmap(String url) {
    	return get(url);
    }
    
    public Bitmap getRemoteBitmap(String url, boolean cache, Out<Integer> errorCode) {
    	return getRemoteBitmap(url, cache, errorCode, 0);
    }

    /**
     * Skips empty or blacklisted URLs and memory cache hits, then issues a GET; a 200 reply is
     * buffered, decoded and, when cache is true, stored in the memory cache.
     */
    private Bitmap getRemoteBitmap(String url, boolean cache, Out<Integer> errorCode, int redirects) {
    	Bitmap result = null;

    	if(!StringUtils.isEmpty(url) && !_invalidUris.contains(url)) {
    		result = getCachedRemoteBitmap(url);
			if(result == null) {
				DefaultHttpClient httpClient = HttpUtils.createHttpClient(10000, 10000);
				
				HttpGet request = null;
				try {
					request = new HttpGet(url);
					
					HttpResponse response = httpClient.execute(request);
					if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity entity = response.getEntity();
						BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
				
						if(entity != null) {
							InputStream is = null;
							try {
								try {
									is = bufHttpEntity.getContent();
									
									result = BitmapFactory.decodeStream(is);
									if(cache)
										put(url, result);
								} catch(Exception exc) {
									exc.printStackTrace();
									setError(errorCode, ERROR_FETCHING_BITMAP);

									Ln.e("fc_error", "* * * Error decoding remote bitmap: %s", url);
								}
							} finally {
								if(is != null)
									is.close();
								// Releases the entity's content even when decoding failed.
								entity.consumeContent();
							}
						}
					} else {
						// Non-200 responses follow the last Location header recursively, for at
						// most MAX_REDIRECTS hops.
						Header[] location = response.getHeaders("Location");
						
						if(location != null && location.length > 0 && redirects < MAX_REDIRECTS) {
							String urlRedir = location[location.length - 1].getValue();
							result = getRemoteBitmap(urlRedir, cache, errorCode, redirects + 1);
						} 
						else {
							setError(errorCode, ERROR_FETCHING_BITMAP);
						}
					} //handle response
				} catch(Exception exc) {
					Ln.e("fc_error", exc, "Error while getting remote bitmap: %s", url);
					setError(errorCode, ERROR_FETCHING_BITMAP);
					// Any request failure blacklists the URL until it is removed through the set
					// getInvalidUris returns, so later calls fail at once.
					_invalidUris.add(url);
					if(request != null)
						request.abort();
				} // get remote image 
			} else {
				setError(errorCode, ERROR_NONE);
			}
    	} else {
    		setError(errorCode, ERROR_INVALID_URI);
    	}
		return result;
	}

	private static void setError(Out<Integer> errorCode, int code) {
		if(errorCode != null)
			errorCode.value = code;
	}
    
	@Override
	public synchronized Bitmap put(String key, Bitmap value) {
		return super.put(key, value);
	}
    
    /**
     * Hits in the strong cache are promoted to most recent; on a miss the soft cache is tried, and
     * its entry is pruned if the GC has cleared the bitmap. A soft-cache hit is returned without
     * being moved back into the strong cache.
     */
    public synchronized Bitmap get(String key) {
		Bitmap bitmap = super.get(key);
		
		if(bitmap != null) {
    		//This evicts the bitmap from the hardcache and puts it as first in again.
    		remove(key);
    		put(key, bitmap);
    	} else {
    		//look up the soft cache for dropped entries
    		SoftReference<Bitmap> ref = __softCache.get(key);
    		if(ref != null) {
    			bitmap = ref.get();
    			if(bitmap == null) {
    				//The bitmap has been drop when not more needed by GC -> remove key entry
    				__softCache.remove(key);
    			}
    		}
		}
		
		return bitmap;
	}
    
    /**
     * Once size exceeds getCacheSize(), the eldest entry is copied into the soft cache before the
     * base decides on removal: e.g. the 31st put with size 30 moves the eldest bitmap into the
     * soft cache.
     */
    @Override
	protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
		if(size() > getCacheSize()) {
			__softCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
		}
		return super.removeEldestEntry(eldest);
	}

    /**
     * Single dispatcher that moves queued requests to the pool; it ends after a 3-second empty
     * poll or any exception, and getRemoteBitmap starts a new one on demand.
     */
    private class WorkingThread extends Thread {
    	
    	@Override
    	public void run() {
    		try {
        		while(true) {
        			RemoteImageRequest rir = _requestQueue.poll(3, TimeUnit.SECONDS);
        			if(rir == null)
        				break;
        			
        			__getRemoteImageThreadPool.execute(new GetRemoteBitmapRunnable(rir.url, rir.listener, rir.extraData));
        		}
        	} catch(Exception ex) {
    		}
    	}
    }
    
    
    /**
     * Defers to the delegate first; if it rejects, each CN starting with "*." is retried with that
     * prefix removed, so a wildcard CN "*.x" also passes for host "x". The first SSLException is
     * rethrown when no retry succeeds.
     */
    static class MyVerifier extends AbstractVerifier {

        private final X509HostnameVerifier delegate;

        public MyVerifier (final X509HostnameVerifier delegate) {
            this.delegate = delegate;
        }

        public void verify (String host, String[] cns, String[] subjectAlts) throws SSLException {
            try {
                this.delegate.verify(host, cns, subjectAlts);
            } catch (final SSLException e) {
                boolean weMatched = false;

                for (String cn : cns) {
                    if (cn.startsWith("*.")) {
                        cn = cn.substring(2);

                        try {
                            this.delegate.verify(host, new String[] {cn}, subjectAlts);
                            weMatched = true;
                        } catch (final Exception e1) {}
                    }
                }

                if (!weMatched)
                	throw e;
            }
        }
    }
}
