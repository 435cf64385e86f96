/*
 * Singleton that posts and cancels Android notifications through NotificationManager, addressed by
 * string tags instead of raw ids. A tag becomes an int id on first use through a process-wide map
 * fed from UniqueIdGenerator. Both sendNotification and the cancel methods go through that map, so
 * a tag can only be cancelled after it has been sent. The class also offers vibration, plus
 * private helpers that set message sound, LED and flags on a Notification and format localized
 * count strings.
 */
package com.belmevia.sdk.pub.services.notifier;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Vibrator;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.common.UniqueIdGenerator;
import com.belmevia.sdk.lib.util.SettingsStore;
import com.belmevia.sdk.pub.common.SCPushMessage;
import com.belmevia.sdk.pub.core.AppStatus;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.services.c2callservice.C2CallService;
import com.belmevia.sdk.pub.storage.Cache;

import java.util.HashMap;
import java.util.Map;

public class Notifier
{
	/**
	 * Fixed tags for the SDK's own notification kinds; none has an id until it is first passed to
	 * sendNotification.
	 */
	private static String 		__invitationNotificationId 		= "__c2call_notification_invitation__";
	private static String 		__appNotificationId 			= "__c2call_notification_app__";
	private static String 		__missedCallNotificationId 		= "__c2call_missed_call";
	private static String 		__callNotificationId 			= "__c2call_active_call__";
	private static String		__creditIncreasedId 			= "__c2call_credit_increased__";
	private static String		__newFriendsId 					= "__c2call_new_friends__";
	private static String		__pushId 						= "__c2call_push__";
	/**
	 * Tag-to-id map shared by every call for the life of the process; entries are never removed,
	 * not even by cancel or clearNotifications.
	 */
	private static Map<String, Integer>	__notificationIdMap		= new HashMap<String, Integer>();
	private static UniqueIdGenerator	__idGenerator			= new UniqueIdGenerator();
	private static Notifier		__instance						= new Notifier();	
	
	private final long			_lastMessageNotification = 0;
	private final Cache<String, String> _recentMessageCache = new Cache<String, String>(20);
	
	private Notifier(){		
	}
	
	public static
	Notifier instance(){
		return Notifier.__instance;
	}
	
	private static 
	NotificationManager getNotificationManager(Context context){
	    return (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	private static 
	String getTitle(Context context){
		return context.getString(R.string.sc_app_name); 
	}
	
	private static 
	Vibrator getVibrator(Context context){
	    return (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	/**
	 * Returns the same id for a tag on every call: only the first call for a tag draws a new id
	 * and stores it.
	 */
	private static
	int getNotificationId(String tag){
		
		Integer id = __notificationIdMap.get(tag);
		if(null == id){
			id = __idGenerator.nextUniqueId();
			__notificationIdMap.put(tag, id);
		}
		return id;
	}
	
	public void invitationNotification
	(
		Context context
		, int numInvites
	){
	}
	
	public void callNotification
	(
		Context context
		, String numberOrName
		, String displayText		
	){
		if(C2CallService.instance() == null){
		}
	}
	
	public void missedCallNotification
	(
		Context context
		, int numMissedCalls
		, boolean bWifi
	){   	   		    	
	}
	
	public void newFriends
	(
		Context context
		, int numNewFriends
	){  
	}
	
	public void vibrate(Context context){
		// The default vibration lasts 20 ms.
		vibrate(context, 20l);
	}

	public void vibrate(Context context, long duration){
	    	Vibrator vibrator = getVibrator(context);
	    	// If no Vibrator service is returned, nothing happens.
	    	if (vibrator != null) {
	    		vibrator.vibrate(duration);
	    	}
	}
	
	private
	String buildMissCallNotificationString(Context context, int numMissedCalls){
		// Both string helpers pass the count as the format argument of a localized resource
		// string, so 3 missed calls fills the resource's placeholder with 3.
		return context.getResources().getString(R.string.sc_notification_missed_call, numMissedCalls);
	}
	
	private
	String buildNewFriendsNotificationString(Context context, int numNewFriends){
		return context.getResources().getString(R.string.sc_notification_new_friends, numNewFriends);
	}
	
	synchronized
	public void appNotification(Context context, AppStatus appStatus){
		// Delegates with playSounds set to false.
		appNotification(context, appStatus, false);
	}
	
	synchronized
	public void appNotification(Context context, AppStatus appStatus, boolean playSounds){			
	}
	
	synchronized
	public void messageNotification
	(
		Context context
		, MissedMessageNotification n
		, boolean overrideChatOpen
	){
	}

	public void messageNotification
	(
		Context context
		, SCBoardEventData e
	){
	}
	
	synchronized
	public void pushAlertNotification
	(
		Context context
		, SCPushMessage push
	){
	}
	
	public 
	Notification progressNotification
	(
		Context context
		, String message
	){
		return null;
	}
	
	public void sendNotification(Context context, Notification n, String tag){
		// Because notify with an id already in use replaces that notification, sending twice with
		// one tag updates the shown notification instead of adding a second.
		int id = getNotificationId(tag);
		getNotificationManager(context).notify(id, n);
	}
	
	public boolean cancelInvitationNotification(Context context){
		return cancelNotification(context, Notifier.__invitationNotificationId);
	}
	
	public boolean cancelCallNotification(Context context){
		return cancelNotification(context, Notifier.__callNotificationId);
	}
	
	public boolean cancelAppNotification(Context context){
		return cancelNotification(context, Notifier.__appNotificationId);
	}
	
	public boolean cancelMissedCallNotification(Context context){
		return cancelNotification(context, Notifier.__missedCallNotificationId);
	}	
	
	public boolean cancelUserNotification(Context context, String tag){
		return cancelNotification(context, tag);
	}
	
	private 
	boolean cancelNotification(Context context, String tag){
		// Only looks up and never creates an id. A tag that was never sent returns false without
		// touching NotificationManager. True means cancel was issued, not that a notification was
		// still showing.
		Integer id = __notificationIdMap.get(tag);
		if(null == id){
			return false;
		}
		else{
			getNotificationManager(context).cancel(id);
			return true;
		}		
	}
 
    
    private void setMessageNotificationLed(Notification n){
        // Default notification is green in color
        n.ledARGB = Color.GREEN;
        // The LED blinks 300 ms on and 1000 ms off, but only when FLAG_SHOW_LIGHTS is also set on
        // the notification.
        n.ledOnMS = 300; // in milli-seconds
        n.ledOffMS = 1000; // in milli-seconds
    }
    
    private void setSound(Context context, Notification n){
    	try{
	    	// Reads the stored message ringtone as a URI string. If no value is stored, or reading
	    	// or parsing throws, the platform default sound bit is added to defaults instead.
	    	String result = SettingsStore.getStringPref(context, R.string.key_ringtoneMessage, null);
	    	if(result != null){
		        n.sound = Uri.parse(result);
	    	}
	    	else{
	    		n.defaults |= Notification.DEFAULT_SOUND;
	    	}
    	}
    	catch(Exception e){
    		e.printStackTrace();
    		n.defaults |= Notification.DEFAULT_SOUND;
    	}		
    }
    
    private int getMessageNotificationFlags(){
        // The lights flag makes the LED settings above take effect; auto-cancel removes the
        // notification when the user taps it.
        return Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;    	
    }

    public void clearNotifications(Context context){
    	// Removes every notification this app shows. The tag map keeps its ids, so later cancel
    	// calls for those tags still return true.
    	getNotificationManager(context).cancelAll();
    }
}
