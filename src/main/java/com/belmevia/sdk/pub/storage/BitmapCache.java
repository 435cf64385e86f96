/*
 * Two-level in-memory cache of bitmaps keyed by URL, which can also load them from local paths or
 * over HTTP. The hard level is this map of up to 40 entries, kept in least-recently-used order by
 * get. Entries it evicts move into a 20-entry cache of soft references, which the garbage
 * collector may clear. Asynchronous fetches go into a bounded queue drained by one worker thread,
 * which hands each request to a five-thread pool whose tasks download, decode and store the
 * bitmap. URLs whose download throws are remembered in a set and rejected afterwards without a new
 * request.
 */
package com.belmevia.sdk.pub.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Process;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.connectivity.FinishNotifyingThread;
import com.belmevia.sdk.lib.connectivity.ThreadFinishListener;
import com.belmevia.sdk.lib.util.BitmapExtra;
import com.belmevia.sdk.lib.util.HttpUtils;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.util.Out;

import java.io.InputStream;
import java.lang.ref.SoftReference;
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

public class BitmapCache extends Cache<String, Bitmap> {
	
	/**
	 * Codes written into the caller's Out by the fetch methods; a null Out means the caller
	 * ignores them.
	 */
	public static final int ERROR_NONE 				= 0;
	public static final int ERROR_INVALID_URI 		= -1;
	public static final int ERROR_FETCHING_BITMAP 	= -2;
	private static final int MAX_REDIRECTS			= 10;
	
	private final int _requestQueueLength = 200;
	private static final int __hardCacheSize = 40;
	private static final int __softCacheSize = 20;

	private static ExecutorService	__getRemoteImageThreadPool	= Executors.newFixedThreadPool(5);
	private static BitmapCache		__instance					= new BitmapCache(__hardCacheSize);
	private static SoftBitmapCache	_softCache					= new SoftBitmapCache(__softCacheSize);

	private final ArrayBlockingQueue<RemoteImageRequest>	_requestQueue	= new ArrayBlockingQueue<RemoteImageRequest>(_requestQueueLength);
	private WorkingThread		_workingThread;	

	/**
	 * URLs whose download threw. Nothing here clears the set, so such a URL keeps failing with
	 * ERROR_INVALID_URI unless a caller edits the set returned by getInvalidUris.
	 */
	private final Set<String> _invalidUris = new HashSet<String>();
	
	private BitmapCache(int cacheSize) {
		super(cacheSize);
	}
	
	static public BitmapCache instance(){
		return BitmapCache.__instance;
	}
	
	public Set<String> getInvalidUris(){
		return _invalidUris;
	}
	
	/**
	 * Queues a fetch and returns at once; any exception raised while queuing is only printed.
	 */
	public void getRemoteBitmap(String url, ThreadFinishListener callback){
		try{
			// Create request
			RemoteImageRequest req = new RemoteImageRequest(url, callback);

			// Limit Queue (if exceeded, remove first request in queue)
			if(_requestQueue.size()>=_requestQueueLength-1 && !_requestQueue.isEmpty()){
				// With 199 or more requests queued, the oldest is dropped first, so the queue of
				// capacity 200 never fills up and add does not throw.
				_requestQueue.take();
			}

			_requestQueue.add(req);

			// The worker exits after 3 seconds without requests, so a new one is started here
			// whenever it is missing or has finished.
			if (_workingThread == null || !_workingThread.isAlive()){
				_workingThread = new WorkingThread();
				_workingThread.setName("RemoteImage Worker");
				_workingThread.start();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
		
	public Bitmap getLocalBitmap(String url){
		return getLocalBitmap(url, null);
	}
	
	/**
	 * An empty URL gives ERROR_INVALID_URI and null, and a cache hit gives ERROR_NONE. On a miss
	 * the URL is loaded through BitmapExtra, outError is left as it was and the result is not
	 * cached, so callers must check the returned bitmap.
	 */
	public Bitmap getLocalBitmap(String url, Out<Integer> outError){
		Bitmap ret = null;
		if(StringUtils.isEmpty(url)){
			setError(outError, ERROR_INVALID_URI);
		}
		else{
			ret = getCachedRemoteBitmap(url);			
			if(ret != null){
				setError(outError, ERROR_NONE);
			}
			else{			
				try {
					ret = BitmapExtra.loadBitmap(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}	
		}
		
		return ret;
	}

	public Bitmap getCachedRemoteBitmap(String url){
		return get(url);
	}
	
	public Bitmap getRemoteBitmap(String url, Out<Integer> outError){
		return getRemoteBitmap(url, outError, 0);
	}

	/**
	 * A cache hit reports ERROR_NONE. A successful download neither sets outError nor stores the
	 * bitmap; GetRemoteBitmapThread stores it afterwards. The redirects argument counts the hops
	 * already followed and starts at 0.
	 */
	private Bitmap getRemoteBitmap(String url, Out<Integer> outError, int redirects){		
		
		Bitmap bmp = null; 
		if(StringUtils.isEmpty(url) || _invalidUris.contains(url)){
			setError(outError, ERROR_INVALID_URI);
		}
		else{
			bmp = getCachedRemoteBitmap(url);			
			
			if(bmp == null){
				DefaultHttpClient client = HttpUtils.createHttpClient(10000, 10000);
				HttpGet getRequest = null;
	    
				try {
					getRequest = new HttpGet(url);
	
					HttpResponse getResponse = client.execute(getRequest);
					// Any status other than 200 that carries a Location header is followed
					// recursively, using the last header, for at most MAX_REDIRECTS hops; a
					// longer chain or a redirect loop ends with an error.
					if (getResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
						Header[] locHeaders = getResponse.getHeaders("Location");
						if(locHeaders != null && locHeaders.length != 0 && redirects < MAX_REDIRECTS){
							String location = locHeaders[locHeaders.length-1].getValue();
							return getRemoteBitmap(location, outError, redirects + 1);
						}
						else{
							setError(outError, ERROR_FETCHING_BITMAP);
						}					
						return null;
					}
	
					final HttpEntity entity = getResponse.getEntity();
					final BufferedHttpEntity httpEntity = new BufferedHttpEntity(entity);
	
					InputStream inputStream = null;
					if (entity != null) {
						// The entity is buffered fully in memory before decoding. A decode
						// exception reports ERROR_FETCHING_BITMAP but, unlike the outer catch,
						// does not mark the URL invalid.
						try{
							inputStream = httpEntity.getContent();
							bmp = BitmapFactory.decodeStream(inputStream);
						}
						catch(Exception e){
							e.printStackTrace();
							setError(outError, ERROR_FETCHING_BITMAP);
							Ln.e("fc_error", "* * * Error decoding remote bitmap: %s", url);
						}
						finally {
							if (inputStream != null) {
								inputStream.close();
							}
							// Releases the remaining content of the response even after a decode
							// failure.
							entity.consumeContent();
						}
					}				
				}
				catch(Exception e){
					// Any request or protocol exception for this hop lands here. Its URL is added
					// to _invalidUris so later calls fail without a request, and abort releases
					// the connection.
					bmp = null;
					Ln.e("fc_error", e, "Error while getting remote bitmap: %s", url);
					setError(outError, ERROR_FETCHING_BITMAP);
					_invalidUris.add(url);
					if (getRequest != null) {
						getRequest.abort();
					}
				}
			}
			else{
				setError(outError, ERROR_NONE);
			}
		}
		return bmp;		
	}
	
	
	private static void setError(Out<Integer> out, int error){
		if(out != null){
			out.value = error;
		}
	}

	@Override	
	public synchronized Bitmap put(String key, Bitmap value) {
		return super.put(key, value);
	}

	/**
	 * Gives least-recently-used order. A hit in the hard cache is removed and reinserted, so it
	 * becomes the newest entry and is evicted last. On a miss the soft cache is checked: a bitmap
	 * found there is returned without moving it back into the hard cache, and a cleared reference
	 * is dropped.
	 */
	public synchronized Bitmap get(String key) {
		Bitmap bitmap = super.get(key);
		if(bitmap != null){
			// Removing first means the reinsert does not grow the map, so it cannot cause an
			// eviction.
			remove(key);
			put(key, bitmap);
		}
		else{ // if the image was not found in the "hard" cache, check softcache
			SoftReference<Bitmap> ref = _softCache.get(key);
			if(ref != null){
				bitmap = ref.get();
				if(bitmap == null){
					_softCache.remove(key);
				}
			}
		}
		
		return bitmap;
	}
	
	@Override
	protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
		// LinkedHashMap calls this after each insertion. For example, the 41st entry makes the
		// size 41, which is more than 40, so the oldest bitmap is wrapped in a SoftReference and
		// kept in the soft cache before super returns true and it leaves this map.
		if(this.size() > this.getCacheSize()){			
			_softCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
		}
		
		return super.removeEldestEntry(eldest);
	}

	private class RemoteImageRequest{
		public String url;
		public ThreadFinishListener callback;
		
		public RemoteImageRequest(String url, ThreadFinishListener callback){
			this.url = url;
			this.callback = callback;
		}
	}
	
	private class WorkingThread extends Thread{

		@Override
		public void run(){		
			try{
				// Waits up to 3 seconds for each request. A timeout ends the thread, and any
				// exception, including interruption, also ends it silently; getRemoteBitmap starts
				// a new worker on the next request.
				while(true){

					RemoteImageRequest req = _requestQueue.poll(3, TimeUnit.SECONDS);
					if(req == null) break;
				
					// The worker only dispatches requests; each download runs on one of the five
					// pool threads.
					__getRemoteImageThreadPool.execute(new GetRemoteBitmapThread(req.url, req.callback));					
				}
			}
			catch(Exception e){			
			}
		}
		
	};
	
    /**
     * One task per queued request; once it has run, getBitmap holds the downloaded bitmap or null.
     */
    public class GetRemoteBitmapThread extends FinishNotifyingThread{

		private Bitmap _result;
		private final int _error	= ERROR_NONE;
		private final String _url;
		
		public GetRemoteBitmapThread(String url, ThreadFinishListener callback){
			super(callback);
			_url = url;
		}
		
		public Bitmap getBitmap(){
			return _result;
		}
		
		public String getUrl(){
			return _url;
		}
		
		public int getError(){
			return _error;
		}
		
		@Override
		protected void internalRun() {

			if(_url != null){
				// Runs at the lowest thread priority. A non-null result is stored under the
				// requested URL even if redirects were followed, so later lookups of that URL hit
				// the cache.
				Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
				Out<Integer> out = new Out<Integer>(ERROR_NONE);
				_result = getRemoteBitmap(_url, out);
				if(_result != null){
					put(_url, _result);
				}
			}

			return;
		}    
     }
	
	class MyVerifier extends AbstractVerifier {
        private final X509HostnameVerifier delegate;

        public MyVerifier(final X509HostnameVerifier delegate) {
            this.delegate = delegate;
        }

        @Override
        public void verify(String host, String[] cns,
                String[] subjectAlts) throws SSLException {
            try {
                delegate.verify(host, cns, subjectAlts);
            } catch (final SSLException e) {
                boolean ok = false;
                for (final String cn : cns) {
                	if(cn.startsWith("*.")){
	                    try {                    	
	                        delegate.verify(host, new String[]{
	                            cn.substring(2)
	                        }, subjectAlts);
	                        ok = true;
	                    } catch (Exception e2) {
	                    }
                	}
                }
                if (!ok) {
                    throw e;
                }
            }
        }
    }

}
