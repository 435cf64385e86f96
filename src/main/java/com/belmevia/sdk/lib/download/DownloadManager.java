/*
 * Process-wide coordinator for rich-message media: it parses message bodies into
 * SCRichMessageType, resolves local media paths, queues load and transfer workers, and sends
 * location or place messages. Each queuing method returns at once after spawning a short thread
 * that builds the worker and submits it to an executor, so the synchronized caller does not wait
 * for any transfer. Loads run on a four-thread pool, while outgoing and AWS workers share a
 * one-thread pool and therefore run one after another. Listeners are kept in a registry keyed by
 * message id.
 */
package com.belmevia.sdk.lib.download;

import android.location.Address;
import android.location.Location;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.service.AwsUploadWorker;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.support.Registry;
import com.belmevia.sdk.lib.util.text.AddressFormatter;
import com.belmevia.sdk.lib.util.RichMessageParser;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.richmessage.IDownloadListener;
import com.belmevia.sdk.pub.richmessage.places.SimplePlace;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.belmevia.sdk.pub.util.StringPair;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DownloadManager {
	private static final DownloadManager instance = new DownloadManager();
	/**
	 * Up to four RichMessageLoader tasks from loadFile run concurrently.
	 */
	private final ExecutorService downloadExecutor = Executors.newFixedThreadPool(4);
	/**
	 * A single worker thread, so upload and outgoing workers execute one at a time.
	 */
	private final ExecutorService fileExecutor = Executors.newFixedThreadPool(1);
	private final RichMessageDownloadListener helper = new RichMessageDownloadListener(this);
	private final Registry<String, RichMessageListener> loaders = new Registry<String, RichMessageListener>();
	
	public static DownloadManager getInstance(){
		return instance;
	}

	public synchronized boolean register(RichMessageListener handler, String messageId){
		return loaders.add(messageId, handler);
	}

	public synchronized boolean unregister(RichMessageListener listener){
		return loaders.remove(listener);
	}

	public static SCRichMessageType toRichMessageType(final String body){
		return SCRichMessageType.create(body);
	}

	/**
	 * The messageType argument is overwritten with the type parsed from sMedia, so the result
	 * depends only on sMedia. Null comes back when sMedia is null, when it does not parse as a
	 * rich message, or when the lookup throws.
	 */
	public final String resolvePath(String sMedia, SCRichMessageType messageType) {
		String messageBody = sMedia;
		String path = null;
		try{
			if(messageBody == null || (messageType = SCRichMessageType.create(messageBody)) == null)
				return path;		
			path = getMediaFilePath(sMedia, messageType.getDownloadType());		
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return path;
	}

	public static String getMediaFilePath(String data, SCDownloadType downloadType){
		// MediaUtil picks the location for the download type from the host part that
		// RichMessageParser extracts. A null path means there is no local location; wrapping the
		// string in File normalises it, for example collapsing a doubled separator.
		String pathStr = MediaUtil.getMediaPath(downloadType, RichMessageParser.getHost2(data));
		if(pathStr == null)
			return null;
		
		final File f = new File(pathStr);
		return f.getPath();
	}


	/**
	 * Returns true once the loader has been scheduled, not when it finishes. A key that does not
	 * parse as a rich message returns false without touching the registry.
	 */
	public synchronized boolean loadFile(String key, String uploadKey, RichMessageListener handler){
		boolean result = false;
		try{
			Ln.d("fc_tmp", "loadFile() - %s", key);
			final SCRichMessageType type = SCRichMessageType.create(key);
			if(type == null)
				return result;
			try{
				// Unregistering before registering means a reused handler is re-added under this
				// key.
				unregister(handler);
				register(handler, key);
				new Thread(){
					@Override
					public void run() {
						RichMessageLoader worker = new RichMessageLoader(DownloadManager.this, key, type, null, uploadKey);
						downloadExecutor.execute(worker);
					}
				}.start();
				result = true;
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		catch(Exception e){
			e.printStackTrace();	
		}
		return result;
	}

	public synchronized void downloadAsync(final String data, 
																										final String remoteKey, 
																										final String filePath, 
																										final AwsBucket bucket, final IDownloadListener listener){

		// A missing destination path drops the request with no listener callback.
		if(StringUtils.isEmpty(filePath))
			return;

		new Thread(){
			@Override
			public void run() {
				AwsUploadWorker worker = new AwsUploadWorker(DownloadManager.this, 
																										new String[]{data}, filePath, bucket, listener);
				// setRemoteKey is called only for a non-null key.
				if(remoteKey != null)
					worker.setRemoteKey(remoteKey);
				fileExecutor.execute(worker);
			}
		}.start();


	}	


	/**
	 * Forwards to downloadInternal with no thumb key and no listener.
	 */
	public synchronized void downloadFile(String data, String messageId, String filePath, AwsBucket bucket, String uploadKey) {
		downloadInternal(new String[]{data}, messageId, filePath, bucket, null, uploadKey, null);
	}

	public synchronized void downloadBoardEvent(String data, String messageId, String filePath, AwsBucket bucket, SCBoardEventData event){
		if(StringUtils.isEmpty(filePath))
			return;

		new Thread(){
			@Override
			public void run() {
				RichMessageOutgoingWorker worker = new RichMessageOutgoingWorker(DownloadManager.this, 
																										new String[]{data}, messageId, filePath, bucket, (IDownloadListener)null);
				if(event != null)
					worker.setBoardEvent(event);

				// The board event's manager supplies a media-type and key pair whose second
				// element becomes the remote key. Without an event, no remote key is set.
				StringPair mediaTypeAndKey = event != null ? event.getManager().getMediaTypeAndKey() : null;

				if(mediaTypeAndKey != null)
					worker.setRemoteKey(mediaTypeAndKey.second());			

				fileExecutor.execute(worker);
			}
		}.start();
	}

	private synchronized void downloadInternal(final String[] data,
		final String messageId, final String filePath,
		final AwsBucket bucket, final String thumbKey,
		final String uploadKey, final IDownloadListener listener) {

		if(StringUtils.isEmpty(filePath))
			return;

		new Thread(){
			@Override
			public void run() {
				RichMessageOutgoingWorker worker = new RichMessageOutgoingWorker(DownloadManager.this, data, messageId, filePath, bucket, (IDownloadListener)null);
				// Empty upload keys are skipped, while thumbKey is applied whenever it is
				// non-null, even if it is empty.
				if(!StringUtils.isEmpty(uploadKey))
					worker.setUploadKey(uploadKey);

				if(thumbKey != null)
					worker.setRemoteKey(thumbKey);

				fileExecutor.execute(worker);
			}
		}.start();
	}

	/**
	 * Does nothing for a null location. The body is built and sent on a new thread, and an empty
	 * body is not sent.
	 */
	public synchronized void shareLocation(final String toUserId, final String messageId, final Location location, final Address address, final String extra){
		if(location == null)
			return;

		new Thread(){
			@Override
			public void run() {
				String data = buildLocationString(location, address);
				if(StringUtils.isEmpty(data))
					return;

				C2CallServiceMediator.getInstance().sendMessage(toUserId, messageId, data, false, null, extra, true);
			}
		}.start();
	}

	public synchronized void sharePlace(final String toUserId, final String messageId, final SimplePlace place, final String extra){
		if(place == null)
			return;

		new Thread(){
			@Override
			public void run() {
				String data = buildPlaceString(place);
				if(StringUtils.isEmpty(data))
					return;

				C2CallServiceMediator.getInstance().sendMessage(toUserId, messageId, data, false, null, extra, true);
			}
		}.start();
	}

	public RichMessageDownloadListener getHelper(){
		return helper;
	}

	/**
	 * Package-private access to the listener registry for classes in this package.
	 */
	final Registry<String, RichMessageListener> getLoaders(){
		return loaders;
	}

	public static String buildLocationString(Location location, Address address){
		if(location == null)
			return null;

		StringBuilder sb = new StringBuilder();
		sb.append(SCRichMessageType.Location.getPrefix())
			.append(location.getLatitude()).append("x").append(location.getLongitude());

		if(address != null){
			final String addr = AddressFormatter.format(address, ", ");
			sb.append("@addr=").append(addr);
		}
		return sb.toString();
	}

	public static String buildPlaceString(SimplePlace place){
		if(place == null || StringUtils.isEmpty(place.reference))
			return null;

		StringBuilder sb = new StringBuilder();
		sb.append(SCRichMessageType.Location.getPrefix())
			.append(place.latitude).append("x").append(place.longitude)
			.append("@ref=").append(place.reference);

		return sb.toString();
	}


}
