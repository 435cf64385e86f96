/*
 * Routes the results of media-picking activities to per-type handlers, chosen by request codes 3
 * through 10. Each handler turns the returned Intent into a file path, location, place or set of
 * friend rich-message strings, logs an analytics event, and hands the value to an abstract
 * onAction hook that a subclass implements. The whole dispatch is synchronized on the handler
 * instance. Any exception a handler throws is caught and printed, so the caller never sees it.
 * Every handler does nothing unless resultCode is RESULT_OK, and the OnFinishListener is only
 * passed through to the hooks.
 */
package com.belmevia.sdk.pub.activities.resulthandlers;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.provider.ContactsContract;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.FileUtils;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.events.SCControllerEventType;
import com.belmevia.sdk.pub.gui.core.events.SCShareAudioEvent;
import com.belmevia.sdk.pub.gui.core.events.SCShareLocationEvent;
import com.belmevia.sdk.pub.gui.core.events.SCSharePlaceEvent;
import com.belmevia.sdk.pub.richmessage.RichMessageManager;
import com.belmevia.sdk.pub.richmessage.SCBaseRichMessageSendObject;
import com.belmevia.sdk.pub.richmessage.places.SimplePlace;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.belmevia.sdk.thirdparty.amazon.AwsContentType;
import com.belmevia.sdk.thirdparty.analytics.AnalyticsTracker;
import com.belmevia.sdk.thirdparty.analytics.AnalyticsEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.UUID;

/**
 * Concrete subclasses decide what to send by implementing the seven onAction hooks; this class
 * only extracts and prepares the payload.
 */
public abstract class SCRichMediaResultHandler extends SCBaseReultHandler {
    /**
     * Request codes outside 3 to 10 match no case and are silently ignored. The friendId argument
     * reaches every handler as its userId, so a code of 4 with RESULT_OK ends up as onActionImage
     * for that same id.
     */
    public synchronized void onActivityResult(Activity activity, Fragment fragment, int requestCode, int resultCode, Intent data, final String friendId, final OnFinishListener finishListener) {
        Ln.d("fc_tmp", "RichMediaResultHandler.onActivityResult() - %d / %d", requestCode, resultCode);


        // This catch also absorbs the FileNotFoundException declared by the pick handlers and any
        // failure caused by a null data Intent.
        try {
            switch (requestCode) {
            case 3:
                handleFriend(activity, fragment, finishListener, friendId, resultCode, data);
                break;
            case 4:
                handlePickImage(activity, fragment, finishListener, friendId, resultCode, data);
                break;
            case 5:
                handlePickVideo(activity, fragment, finishListener, friendId, resultCode, data);
                break;
            case 6:
                handleTakePhoto(activity, fragment, finishListener, friendId, resultCode, data);
                break;
            case 7:
                handleTakeVideo(activity, fragment, finishListener, friendId, resultCode, data);
                break;
            case 8:
                handleRecordAudio(activity, fragment, finishListener, friendId, resultCode, data);
                break;
            case 9:
                handleLocation(activity, fragment, finishListener, friendId, resultCode, data);
                break;
            case 10:
                handleContact(activity, fragment, finishListener, friendId, resultCode, data);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Every hook gets the same activity, fragment and listener that were given to
     * onActivityResult. onActionFriend is invoked from a background thread; the other hooks run on
     * the calling thread.
     */
    protected abstract void onActionAudio(Activity activity, Fragment fragment, OnFinishListener finishListener, String friendId, String audioPath);
    protected abstract void onActionLocation(Activity activity, Fragment fragment, OnFinishListener finishListener, String friendId, Location loc, Address address);
    protected abstract void onActionVCard(Activity activity, Fragment fragment, OnFinishListener finishListener, String friendId, String vcardPath);
    protected abstract void onActionVideo(Activity activity, Fragment fragment, OnFinishListener finishListener, String friendId, String videoPath);
    protected abstract void onActionImage(Activity activity, Fragment fragment, OnFinishListener finishListener, String friendId, String imagePath);
    protected abstract void onActionFriend(Activity activity, Fragment fragment, OnFinishListener finishListener, String friendId, String[] richMsg);
    protected abstract void onActionPlace(Activity activity, Fragment fragment,OnFinishListener finishListener, String friendId, SimplePlace place);

    /**
     * Reads the selected ids from the "fc_result_selection" string-array extra and does nothing if
     * it is absent. Otherwise it builds one rich message per selected id, each pairing userId with
     * that id, in the same order. For example, three selected ids yield a three-element array, and
     * element 1 is built from userId and friendIds[1].
     */
    private void handleFriend(final Activity activity, final Fragment fragment, 
            final OnFinishListener finishListener, 
            final String userId, 
            int resultCode, 
            Intent data ) {
        Ln.d("fc_tmp", "RichMediaResultHandler.sendFriend() - resultCode: %d", resultCode);
        if (resultCode == Activity.RESULT_OK) {           
            final String[] friendIds = data.getStringArrayExtra("fc_result_selection");
            if (friendIds == null) {
                Ln.d("fc_tmp", "RichMediaResultHandler.sendFriend() - no friendIds found in intent");
                return;
            } else {
                Ln.d("fc_tmp", "RichMediaResultHandler.sendFriend() - result size: %d", friendIds.length);
                
                // The conversion and the hook run on a new thread, so onActionFriend
                // implementations that touch views must post back to the UI thread. The
                // synchronized lock on onActivityResult is released before this thread finishes.
                Thread th = new Thread() {
                    @Override
                    public void run() {           
                        // create the rich messages
                        String[] richMsg = new String[friendIds.length];
                        for (int i = 0; i < friendIds.length; ++i) {
                            richMsg[i] = RichMessageManager.toRichMessage(userId, friendIds[i]);
                        }                    
                        AnalyticsTracker.logEvent(AnalyticsEvent.RichMediaSendFriend);
                        onActionFriend(activity, fragment, finishListener, userId, richMsg);
                    }
                };            
                th.start();
            }
        }
    }

    /**
     * Queries the contact URI returned by the picker and walks every row. For each row it turns
     * the LOOKUP_KEY into a vCard URI, copies that vCard to a local file, and calls onActionVCard
     * once per successful copy. One row failing is printed and the loop moves on to the next row.
     */
    private void handleContact(Activity activity, Fragment fragment, final OnFinishListener finishListener, final String userId, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Ln.d("fc_tmp", "RichMediaResultHandler.handleContact() - %s", data.getData()); 
            // managedQuery leaves the cursor's lifecycle to the activity, which is why it is not
            // closed here.
            Cursor contactList = activity.managedQuery(data.getData(), null, null, null, null); 

            // Ensure the cursor contains records before proceeding... 
            if (contactList == null || !contactList.moveToFirst()) {
                return; 
            }

            // Iterate through all returned records
            do { 
                // Obtain the lookup key for the contact that was selected 
                String lookupKey = contactList.getString(contactList.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));

                // Create a URI for the selected contact using its lookup_key 
                Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey); 

                // Create a copy of the vcf file and store it on the device
                try {
                    File newFile = createVCardCopy(getContext(activity, fragment), uri);
                    Ln.d("fc_tmp", "RichMediaResultHandler.handleContact() - vcard copy: %s", newFile);
                    if (newFile != null) {
                        AnalyticsTracker.logEvent(AnalyticsEvent.RichMediaSendContact);
                        onActionVCard(activity, fragment, finishListener, userId, newFile.getAbsolutePath());                        
                    }
                }  catch (final Exception ex) {
                    ex.printStackTrace();
                }            
            }        
            while (contactList.moveToNext()); 
        }
    }

    /**
     * Opens the vCard read-only and copies it into the file-download media path. The copy is named
     * with a random UUID plus the vCard extension, so repeated shares never collide. It returns
     * null if the copy reports failure or any step throws, which is why handleContact checks for
     * null before calling the hook.
     */
    private File createVCardCopy(Activity activity, Uri uri) {
        File newFile = null;


        try {
            AssetFileDescriptor fd = activity.getContentResolver().openAssetFileDescriptor(uri, "r");
            FileInputStream fis = fd.createInputStream();            
            String fileName = StringUtils.randomUuid() + "." + AwsContentType.Vcard.getExtension();
            String path = MediaUtil.getMediaPath(SCDownloadType.File, fileName);
            newFile = new File(path);

            // A false result drops the File reference, so callers receive null even if a partial
            // file was written.
            if (!FileUtils.copyStreamToFile(fis, newFile))
                newFile = null;         
        }
        catch (Exception e) {
            e.printStackTrace();
            newFile = null;                    
        }

        return newFile;

    }

    /**
     * Reads the controller event from the "fc_extra_data_controller_event" extra. ShareLocation
     * passes its Location and Address to onActionLocation. SharePlace logs every bundle entry and
     * passes the event's SimplePlace to onActionPlace. Any other type calls no hook. The location
     * analytics event is logged for every non-null event, including types that reached no hook.
     */
    private void handleLocation(final Activity activity, final Fragment fragment, final OnFinishListener finishListener, final String userId, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            SCBaseControllerEvent evt = (SCBaseControllerEvent) data.getParcelableExtra("fc_extra_data_controller_event");
            if (evt == null) {
                Ln.d("fc_tmp", "* * * Waring: RichMediaResultHandler.handleLocation() - event is null!");
                return;
            }

            switch (evt.getEventType()) {
            case ShareLocation:
                onActionLocation(activity, fragment, finishListener, userId, ((SCShareLocationEvent) evt).getLocation(), ((SCShareLocationEvent) evt).getAddress());
                break;
            case SharePlace:
                Ln.d("fc_tmp", "RichMediaResultHandler.handleLocation() - bundle %s", evt.getData());
                Ln.d("fc_tmp", "RichMediaResultHandler.handleLocation() - bundle size: %d", evt.getData().size());
                for (String key : evt.getData().keySet()) {                    
                    Ln.d("fc_tmp", "RichMediaResultHandler.handleLocation() - SharePlace: %s / %s", key, evt.getData().get(key));
                }

                // For a place event, getLocation returns the SimplePlace that onActionPlace
                // expects, not a Location.
                onActionPlace(activity, fragment, finishListener, userId, ((SCSharePlaceEvent) evt).getLocation());				
                break;
            default:
                break;
            }       
            AnalyticsTracker.logEvent(AnalyticsEvent.RichMediaSendLocation);
        }
    }

    /**
     * Accepts only a ShareAudio controller event; a null event or any other type is logged and
     * dropped. The recorded file path comes from the event itself, not from the Intent's data URI.
     */
    private void handleRecordAudio(Activity activity, Fragment fragment, final OnFinishListener finishListener, final String userId, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            SCBaseControllerEvent evt = (SCBaseControllerEvent) data.getParcelableExtra("fc_extra_data_controller_event");
            if (evt == null || evt.getEventType() != SCControllerEventType.ShareAudio) {
                Ln.d("fc_tmp", "* * * Waring: RichMediaResultHandler.handleRecordAudio() - BadEvent: %s", evt);
                return; 
            }
            String filePath = ((SCShareAudioEvent) evt).getFile(); 
            Ln.d("fc_tmp", "RichMediaResultHandler.onActivityResult() - RECORD_AUDIO: %s", filePath);
            AnalyticsTracker.logEvent(AnalyticsEvent.RichMediaSendVoiceMail);
            onActionAudio(activity, fragment, finishListener, userId, filePath);
        }
    }

    /**
     * A capture with no data URI is ignored. Otherwise the content URI is resolved to a local file
     * path before it is handed to the video hook.
     */
    private void handleTakeVideo(Activity activity, Fragment fragment, final OnFinishListener finishListener, final String userId, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Ln.d("fc_tmp", "AcitvityResult : TAKE_VIDEO : %s", data.getDataString());
            Uri uri = data.getData();
            if (uri != null) {
                String videoPath = MediaUtil.getLocalVideoPath(getContext(activity, fragment), uri);
                Ln.d("fc_tmp", "RichMediaResultHandler.onActivityResult() - TAKE_VIDEO: %s / %s", uri, videoPath);
                AnalyticsTracker.logEvent(AnalyticsEvent.RichMediaSendVideo);
                onActionVideo(activity, fragment, finishListener, userId, videoPath);
            }
        }        
    }

    /**
     * Resolves the picked content URI to a local file path through MediaUtil and forwards whatever
     * path comes back.
     */
    private void handlePickImage(Activity activity, Fragment fragment, final OnFinishListener finishListener, final String userId, int resultCode, Intent data) throws FileNotFoundException {
        if (resultCode == Activity.RESULT_OK) {
            String imagePath = MediaUtil.getLocalImagePath(getContext(activity, fragment), data.getData());                    
            AnalyticsTracker.logEvent(AnalyticsEvent.RichMediaSendPhoto);
            onActionImage(activity, fragment, finishListener, userId, imagePath);
        }
    }

    /**
     * Sends the resolved path through the video hook and logs the video analytics event.
     */
    private void handlePickVideo(Activity activity, Fragment fragment, final OnFinishListener finishListener, final String userId, int resultCode, Intent data) throws FileNotFoundException {
        if (resultCode == Activity.RESULT_OK) {
            String videoPath = MediaUtil.getLocalImagePath(getContext(activity, fragment), data.getData()); 
            AnalyticsTracker.logEvent(AnalyticsEvent.RichMediaSendVideo);
            onActionVideo(activity, fragment, finishListener, userId, videoPath);
        }        
    }

    /**
     * Does not read the result Intent; it expects the capture at the fixed temporary name in the
     * image media path. The capture is moved to a unique name made of a UUID with its dashes
     * removed plus ".jpg", which is 32 hex characters plus the extension. A second capture
     * therefore cannot overwrite the first, and the temporary name is freed for the next shot.
     */
    private void handleTakePhoto(Activity activity, Fragment fragment, final OnFinishListener finishListener, final String userId, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {          
            String imageName = UUID.randomUUID().toString().replace("-", "") + ".jpg";
            String orgPath = MediaUtil.getMediaPath(SCDownloadType.Image, ".c2call_tmp_picture.png", true); 
            String targetPath = MediaUtil.getMediaPath(SCDownloadType.Image, imageName, true);

            FileUtils.moveFile(orgPath, targetPath);
            Ln.d("fc_tmp", "ActivityResult: TAKE_PHOTO: %s", targetPath);
            AnalyticsTracker.logEvent(AnalyticsEvent.RichMediaSendPhoto);
            onActionImage(activity, fragment, finishListener, userId, targetPath);
        }
    }

    /**
     * Nothing in this class calls this listener; it is only handed to the onAction hooks, which
     * can report the send object they build.
     */
    public interface OnFinishListener {
        void onRichMediaSelectionFinished(SCBaseRichMessageSendObject result);
    }
}
