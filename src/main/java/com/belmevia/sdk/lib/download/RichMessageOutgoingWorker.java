/*
 * Uploads one outgoing media file through AwsUploadWorker and turns it into outgoing board
 * messages, one per tag. When the thumb is ready, onThumbReady fills the events array with the
 * event given to setBoardEvent or a newly built one per tag, marks each with status -1, stores it
 * and records that status in IntegerMap. reportFailure and onFinished work only on that array:
 * failure sets the events to status 3 before the base class reports it, and success sends all
 * events with the media name and the key from setUploadKey.
 */
package com.belmevia.sdk.lib.download;

import android.net.Uri;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.mediainfo.IntegerMap;
import com.belmevia.sdk.lib.service.AwsUploadWorker;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.util.VCards;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCBoardEventExtraData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCMediaData;
import com.belmevia.sdk.pub.richmessage.IDownloadListener;
import com.belmevia.sdk.pub.util.StringPair;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public final class RichMessageOutgoingWorker extends AwsUploadWorker {

	private SCBoardEventData boardEvent = null;
	private String mediaName;
	private String uploadKey;
	/**
	 * Filled in onThumbReady with one entry per tag; stays null until then.
	 */
	private SCBoardEventData[] events;
	

	public RichMessageOutgoingWorker(DownloadManager manager, String[] tags,
			String mediaName, String filePath, AwsBucket bucket, IDownloadListener listener) {

		super(manager, tags, filePath, bucket, listener);
		this.mediaName = mediaName;
	}

	public final void setUploadKey(String uploadKey){
		this.uploadKey = uploadKey;
	}
	
	/**
	 * Builds a query suffix for the media text: only a Vcard upload adds a name parameter,
	 * URI-encoded from the display name read from the file. For example, name Ann Lee gives
	 * ?name=Ann%20Lee; any other bucket or an empty name gives an empty string.
	 */
	private String typeIndexMap(){
		List<StringPair> params = new LinkedList<StringPair>();
		
		switch(getBucket()){
		case UserImage:
		case Audio:
		case File:
		case Image:
		case Video:
			break;
		case Vcard:
			String vcardName = VCards.extractDisplayName(new File(getFilePath()));
			if(StringUtils.isEmpty(vcardName) == false)
				params.add(new StringPair("name", Uri.encode(vcardName)));
			break;
		}
		
		if(params.size() == 0)
			return "";
		
		StringBuilder sb = new StringBuilder();
		sb.append("?");
		for(StringPair pair : params){
			sb.append(pair.first).append("=").append(pair.second);
		}
		
		
		return sb.toString();
	}
	
	public final void setBoardEvent(SCBoardEventData boardEvent){
		this.boardEvent = boardEvent;
	}

	@Override
	protected final void onThumbReady(String mediaKey, String thumbPath) 
	{
		events = new SCBoardEventData[getTags().length];
		for(int i = 0; i < events.length; ++i){
			// When a board event was set, that same object fills every slot, so with several tags
			// each pass updates and stores the one event again.
			events[i] = boardEvent != null ? boardEvent : createDummyBoardEvent(mediaKey, thumbPath, getTags()[i]);
			events[i].setStatus(-1);
			Ln.d("fc_tmp", "RichMessageOutgoingWorker.onPostCreateThumb() - %s // %s", events[i].getManager().getRichMediaKey(), events[i].getUserid());
			events[i].getManager().storeAll(false);
			IntegerMap.getInstance().putValue(events[i].getId(), events[i].getStatus());
		}
	}


	/**
	 * Builds an outgoing MessageOut event for one recipient user id with a fresh call id, the
	 * current time and a description of the media key plus the typeIndexMap suffix; the caller
	 * stores it.
	 */
	private SCBoardEventData createDummyBoardEvent(String mediaKey, String thumbPath, String userid){
		String filePath = getFilePath();

		String callid = C2CallServiceMediator.getInstance().createNewCallId();
		String mediaText = new StringBuilder(String.valueOf(mediaKey)).append(typeIndexMap()).toString();
		/*
		 * create media entry
		 */
		SCBoardEventData event = new SCBoardEventData(callid);
		SCFriendData friend = new SCFriendData(userid);
		SCMediaData messagemedia = new SCMediaData();
		SCBoardEventExtraData boardEventExtra = new SCBoardEventExtraData();
		/*
		 * create message entry
		 */
		
		event.setFriend(friend);
		event.setMediaData(new SCMediaData(callid));
	
		event.setExtra(boardEventExtra);
		
		event.setType(SCBoardEventType.MessageOut.toString());
		event.setUserid(userid);
		event.setTimestamp(System.currentTimeMillis());
		event.setDescription(mediaText);
		event.setStatus(-1);

		messagemedia.setLocation(filePath);
		messagemedia.setThumbLocation(thumbPath);
		return event;
	}

	

	@Override
	protected final void reportFailure(int id, String resourceKey, String messageKey, SCDownloadType downloadType){
		// Each event gets status 3 and is saved; any exception there is only logged, and the
		// finally block still hands the failure to the base class.
		try{
			try{
				Ln.d("fc_tmp", "RichMessageOutgoingWorker.onError() - %s / %s", resourceKey, messageKey);
				for(SCBoardEventData event : events){
					if(event != null){
						event.setStatus(3);
						Ln.d("fc_tmp", "RichMessageOutgoingWorker.onError() - insert into MessagUploadTable... - %s", resourceKey);
						event.getManager().storeAll(false);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		finally{
			super.reportFailure(id, resourceKey, messageKey, downloadType);
		}
	}
	@Override
	protected final void onFinished() {
		
		// An empty or null array means onThumbReady never ran, so nothing is sent.
		if(events == null || events.length == 0){
			Ln.e("fc_error", "* * * Error: RichMessageOutgoingWorker.onFinishedUpload() - Message is null!");
			return;
		}
		try{
			
			for(SCBoardEventData event : events){
				Ln.d("fc_tmp", "+ + + RichMessageOutgoingWorker - deleted recorod from UploadTable: %s", event.getId());
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		
		// All events go out in one call; setUploadKey must run before this, or a null upload key
		// is passed.
		C2CallServiceMediator.getInstance().sendBoardEvents(mediaName, events, uploadKey, true);

	}

}
