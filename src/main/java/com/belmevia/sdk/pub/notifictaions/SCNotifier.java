/*
 * Posts message and missed-call notifications through the platform notification manager and tracks
 * which types callers have blocked. Each namespace string is mapped once to a generated integer
 * id, so a later post under the same namespace replaces the earlier notification. Messages use the
 * sender's user id as their namespace, and missed calls use their type's key. Blocking state maps
 * each sender object to a set of types and is guarded by this instance's lock. The intent hooks
 * return null here, so subclasses decide what a tap opens.
 */
package com.belmevia.sdk.pub.notifictaions;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Vibrator;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.common.UniqueIdGenerator;
import com.belmevia.sdk.lib.util.SettingsStore;
import com.belmevia.sdk.pub.common.SCPushMessage;
import com.belmevia.sdk.pub.core.AppStatus;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.belmevia.sdk.pub.services.c2callservice.C2CallService;
import com.belmevia.sdk.pub.services.notifier.MissedMessageNotification;
import com.belmevia.sdk.pub.storage.Cache;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class SCNotifier implements INotifier {

	/**
	 * Static, so every notifier instance draws ids from one shared generator.
	 */
	private static UniqueIdGenerator __idGenerator = new UniqueIdGenerator();
	/**
	 * Holds one entry per sender object; blocking again with the same sender replaces its earlier
	 * set.
	 */
	private final Map<Object, EnumSet<NotificationType>> _blockMap;

    /**
     * Remembers the id given to each namespace, so this instance creates an id at most once per
     * namespace.
     */
    private final Map<String, Integer> _notificationIdMap = new HashMap<String, Integer>();
    private final Cache<String, String> _recentMessageCache = new Cache<String, String>(20);
    private final long _lastMessageNotification = 0;
    private final INotificationFactory _notificationFactory;
    
    public SCNotifier() {
		_blockMap = new HashMap<Object, EnumSet<NotificationType>>();
		_notificationFactory = new SCNotificationFactory();
	}

	private static NotificationManager getNotificationManager(final Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Vibrator getVibrator(final Context context) {
        return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public String getTitle(Context context, BaseNotification notification){
    	// Every notification gets the application name as its title, whatever its kind.
    	return  context.getString(R.string.sc_app_name);
    }
    
    @Override
    public INotificationFactory getNotificationFactory(){
    	return _notificationFactory;
    }
    
    @Override
    public int getNotificationId(final String namespace) {
        // Assigns ids lazily: the first request for a namespace takes the next generated id and
        // stores it, and later requests return the stored id. HashMap accepts a null key, so all
        // messages without a uid share one id.
        Integer id = _notificationIdMap.get(namespace);
        if (id == null) {
            id = __idGenerator.nextUniqueId();
            _notificationIdMap.put(namespace, id);
        }
        return id;
    }
    
    @Override
	public synchronized void blockNotications(Object sender, EnumSet<NotificationType> types) {
		// The map keeps the caller's set object itself, so later changes to that set change what
		// is blocked.
		_blockMap.put(sender, types);
	}
    
    @Override
	public synchronized void unblockNotifications(Object sender) {
		_blockMap.remove(sender);
	}

    @Override
    public synchronized boolean isBlocked(NotificationType type){
    	// Returns true when at least one sender's set contains the type; with no senders
    	// registered it returns false.
    	for (EnumSet<NotificationType> types : _blockMap.values()) {
    		if (types.contains(type))
    			return true;
    	}
    	return false;
    }

	@Override
	public PendingIntent onCreateMessageIntent(Context context, SCMessageNotification notification) {
		// Returns null, so message notifications have no tap action unless a subclass overrides
		// this.
		return null;
	}
	
	@Override
    public void onMessageNotification(Context context, SCMessageNotification sn) {
		Ln.d("fc_tmp", "DefaultNotifier.onMessageNotification()");

        // The sender prefix is the friend's display name plus the colon label when the record
        // loads. Otherwise it is the unknown label, which is also used when no uid is set.
        String sender = "";
        if (sn.getUid() != null) {
			final SCFriendData fdata = SCFriendManager.load(sn.getUid());
            if (fdata != null) {
                sender = fdata.getDisplayName() + context.getResources().getString(R.string.sc_std_label_colon); // Sender: Message
            }
            else {
                sender = context.getResources().getString(R.string.sc_std_label_unknown);
            }
        }
        else {
            sender = context.getResources().getString(R.string.sc_std_label_unknown);
        }

		Ln.d("fc_tmp", "DefaultNotifier.onMessageNotification() - sender: %s", sender);
        // A trimmed, case-insensitive match on this one sender label swaps in the team label.
        if(sender.trim().equalsIgnoreCase("Sample Staff:"))
            sender = context.getResources().getString(R.string.sc_std_label_TeamFriendCaller);

		final PendingIntent pendingIntent = onCreateMessageIntent(context, sn); 
         
        // The content text is the sender prefix followed by the message, while the ticker shows
        // the message alone.
        final Notification notification = new Notification.Builder(context)
                .setContentTitle(getTitle(context, sn))
                .setContentText(sender + sn.getDisplayMessage())
                .setTicker(sn.getDisplayMessage())
                .setSmallIcon(R.drawable.sc_notification_icon_message)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .getNotification();

        // Sound is set only here, for messages; missed-call notifications get none from this
        // notifier.
        setSound(context, notification);

        // OR keeps any flags the builder already set and adds auto-cancel and show-lights.
        notification.flags |= getMessageNotificationFlags();
        setMessageNotificationLed(notification);

        // Keyed by the sender's uid, so a new message from the same sender replaces that sender's
        // previous notification, while different senders stack.
        final int id = getNotificationId(sn.getUid());
        getNotificationManager(context).notify(id, notification);
	}
    
	@Override
	public PendingIntent onCreateMissedCallIntent(final Context context, final SCMissedCallNotification n) {
		// We do nothing here. Override for setting intent.  
		return null;
	}

	@Override
	public void onMissedCallNotification(final Context context, final SCMissedCallNotification n) {

		final PendingIntent pendingIntent = onCreateMissedCallIntent(context, n);
		
	  	// The resource is always formatted with a count of 1.
	  	final String s = buildMissCallNotificationString(context, 1);
        final Notification notification = new Notification.Builder(context)
                .setTicker(s)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setContentTitle(getTitle(context, n))
	            .setSmallIcon(R.drawable.sc_notification_icon_missedcall)
                .setContentText(n.getDisplayName() + ": " + s)
                .getNotification();

        notification.flags |= getMessageNotificationFlags();
        setMessageNotificationLed(notification);

        // Keyed by the type's key rather than the caller, so each new missed call replaces the
        // previous one.
        final int id = getNotificationId(n.getType().getNotificationId());
        getNotificationManager(context).notify(id, notification);
		
	}
	
    public void callNotification(Context context, String s, String s1) {
        final C2CallService service = C2CallService.instance();
        if (service == null)
            ;

    }

    public void missedCallNotification(final Context context, final int cnt, final boolean bVibrate) {

    }

    public void newFriends(final Context context, final int nInBatch) {

    }

    /**
     * Formats the missed-call resource string with the count as its argument.
     */
    private String buildMissCallNotificationString(final Context context, final int cnt) {
        return context.getResources().getString(R.string.sc_notification_missed_call, cnt);
    }

    /**
     * Formats the new-friends resource string with the count as its argument.
     */
    private String buildNewFriendsNotificationString(final Context context, final int cnt) {
        return context.getResources().getString(R.string.sc_notification_new_friends, cnt);
    }

    public synchronized void appNotification(Context context, AppStatus appStatus) {
        // Delegates with rightNow set to false.
        appNotification(context, appStatus, false);
    }

    public synchronized void appNotification(Context context, AppStatus appStatus, boolean rightNow) {

    }

    public synchronized void messageNotification(Context context, MissedMessageNotification missedMessageNotification, boolean rightNow) {

    }

    public void messageNotification(Context context, SCBoardEventData evt) {

    }

    public synchronized void pushAlertNotification(final Context context, SCPushMessage pn) {

    }

    public Notification progressNotification(Context context, String message) {
        return null;

    }

    public void sendNotification(Context context, Notification notification, String namespace) {
    	// Posts a notification the caller built under the namespace's id, replacing any earlier
    	// one in the same namespace.
    	final int id = getNotificationId(namespace);
        getNotificationManager(context).notify(id, notification);
    }

    private boolean cancelNotification(Context context, String id) {
    	// Returns false without touching the manager when this namespace never got an id.
    	// Otherwise it cancels by that id and returns true. The id stays in the map, so a later
    	// post reuses it.
    	final Integer i = _notificationIdMap.get(id);
        if (i == null) {

            return false;
        } else {
            SCNotifier.getNotificationManager(context).cancel(i);

            return true;
        }
    }

    private void setMessageNotificationLed(final Notification notification) {
        // An opaque green LED in ARGB form, blinking 300 ms on and 1000 ms off.
        notification.ledARGB = 0xff00ff00;
        notification.ledOnMS = 300;
        notification.ledOffMS = 1000;
    }

    private void setSound(final Context context, final Notification notification) {
        try {
            // Uses the message ringtone stored in settings when one is set. If none is set, or
            // reading or parsing throws, the default sound flag is added instead.
            String soundUri = SettingsStore.getStringPref(context, R.string.key_ringtoneMessage, null);
            if( soundUri != null ){
                notification.sound = Uri.parse(soundUri);
            }
            else
                notification.defaults |= Notification.DEFAULT_SOUND;
        }
        catch(Exception ex){
            ex.printStackTrace();
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
    }

    private int getMessageNotificationFlags() {
        // Auto-cancel removes the notification when it is tapped, and show-lights enables the LED
        // values set in setMessageNotificationLed.
        return Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
    }


    public void clearNotifications(Context context) {
        // Cancels every notification this app posted, not only those with ids in the map, and
        // leaves the id map as it is.
        final NotificationManager notificationManager = getNotificationManager(context);
        notificationManager.cancelAll();
    }

}
