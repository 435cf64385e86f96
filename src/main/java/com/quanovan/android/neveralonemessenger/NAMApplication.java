/*
 * Sets up the messaging SDK when the process starts and suppresses message notifications while any
 * of the app's activities is started. onCreate registers for activity lifecycle callbacks,
 * initializes the SDK with affiliate credentials and installs a custom notifier. The lifecycle
 * callbacks raise and lower a shared counter on each activity start and stop. The notifier posts a
 * vibrating, auto-cancelling message notification only while that counter is 0.
 */
package com.quanovan.android.neveralonemessenger;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telnevex.logger.SipLogger;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.affiliate.AffiliateCredentials;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.notifictaions.SCMessageNotification;
import com.belmevia.sdk.pub.notifictaions.SCMissedCallNotification;
import com.belmevia.sdk.pub.notifictaions.SCNotifier;

public class NAMApplication extends Application
                             implements Application.ActivityLifecycleCallbacks {
    /**
     * Raised on each start and lowered on each stop. Notifications are created only when it is 0.
     */
    public static int m_nLaunchCounter = 0;
    @Override
    public void onCreate() {
        // Registered first, because activity starts that happen before registration would not be
        // counted.
        registerActivityLifecycleCallbacks(this);
        m_nLaunchCounter = 0;

        String affiliateId = "YOUR_AFFILIATE_ID";
        String secret = "YOUR_AFFILIATE_SECRET";
        AffiliateCredentials credentials =
            new AffiliateCredentials(affiliateId, getPackageName(), secret);
        C2CallSdk.instance().init(getApplicationContext(), getPackageName(), credentials);

        // Both loggers follow NAMDEBUG, which is false, so debug logging stays off.
        Ln.enableLogging(NAMBuild.NAMDEBUG);
        SipLogger.enableDebug(NAMBuild.NAMDEBUG);

        // custom notifier: message notifications only while no activity is in the foreground
        C2CallSdk.instance().setNotifier(new SCNotifier(){
            // Builds a launcher-style main intent. FLAG_ACTIVITY_SINGLE_TOP reuses an instance
            // already at the top instead of stacking a new one.
            public Intent getLaunchActivityIntent(Context ctx, Class<?> clazz) {
                Intent notificationIntent =  new Intent(ctx, clazz);
                notificationIntent.setAction(Intent.ACTION_MAIN);
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                return notificationIntent;
            }
            @Override
            public PendingIntent onCreateMessageIntent(Context context, SCMessageNotification n) {
                PendingIntent contentIntent = null;
                // Returns null while any activity is started, so no content intent is supplied
                // then.
                if(m_nLaunchCounter == 0)
                {
                    Intent notificationIntent =  getLaunchActivityIntent(context, NAMMain.class);
                    contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                return contentIntent;

            }
            @Override
    	    public PendingIntent onCreateMissedCallIntent(Context context, SCMissedCallNotification n) {
                NotificationManager notificationManager =
                		(NotificationManager)NAMApplication.this.getSystemService(Context.NOTIFICATION_SERVICE);
    	        return null;
            }
        	@Override
   	        public void onMessageNotification(Context context, SCMessageNotification n) {
                // A counter of 0 means no activity of the app is between its start and stop.
                if(m_nLaunchCounter == 0)
                {
		            NotificationManager notificationManager =
		    	    		 (NotificationManager)NAMApplication.this.getSystemService(Context.NOTIFICATION_SERVICE);
		    	    int icon = R.drawable.ic_launcher;
		            CharSequence title = "New message from " + n.getDisplayName();
		            CharSequence text = n.getDisplayMessage();
		            Intent notificationIntent =  getLaunchActivityIntent(context, NAMMain.class);
		            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		            Notification notify = new Notification.Builder(context)
				    .setContentTitle(title)
				    .setContentText(text)
				    .setSmallIcon(icon)
				    .setContentIntent(contentIntent)
				    .setAutoCancel(true) //Automatically remove the notification when clicked
				    .build();
				    // Adds vibration to the defaults. FLAG_AUTO_CANCEL repeats what setAutoCancel
				    // already set.
				    notify.defaults |= Notification.DEFAULT_VIBRATE;
				    notify.flags |= Notification.FLAG_AUTO_CANCEL;
				    // The notification id is always 1, so each new message replaces the previous
				    // notification instead of adding another.
				    notificationManager.notify(1, notify);
                }
	        }
        	// Empty, so missed calls produce no notification from this notifier.
        	@Override
        	public void onMissedCallNotification(Context context, SCMissedCallNotification n) {
        	}
        });

        super.onCreate();
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // With two started activities the counter reads 2. It returns to 0 only after both are
        // stopped.
        m_nLaunchCounter++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Each stop undoes one start, which lets message notifications resume once the count is
        // back at 0.
        m_nLaunchCounter--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
