/*
 * Builds the rich-message attachment dialog, adding photo, video, location, voice, contact and
 * friend items in that order. Location is added only when the device lists the
 * com.google.android.maps system shared library. The friend item is dropped when
 * sc_msg_no_friendns_hide is true. Photo and video open nested choice dialogs from the SDK dialog
 * factory. Location, voice and contact start activities through the inherited
 * startActivityForResult with request codes 9, 8 and 10. The friend item opens friend selection
 * through the SDK start control.
 */
package com.belmevia.sdk.pub.gui.dialog;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.activities.SCAudioRecordFragmentActivity;
import com.belmevia.sdk.pub.activities.SCShareLocationActivity;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.util.MediaUtil;

import java.util.UUID;

public class DialogBuilderRichMessage {
    public static SCChoiceDialog build (IController<?> controller, boolean sc_msg_no_friendns_hide) {
        SCChoiceDialog.Builder builder = new SCChoiceDialog.Builder(controller.getContext());

        builder.addItem(
                R.string.sc_dlg_rich_message_photo_title,
                R.string.sc_dlg_rich_message_photo_summary,
                R.drawable.sc_device_access_camera,
                new PhotoRunnable(controller));

        builder.addItem(
                R.string.sc_dlg_rich_message_video_title,
                R.string.sc_dlg_rich_message_video_summary,
                R.drawable.sc_device_access_video,
                new VideoRunnable(controller));


        // Location support is detected by scanning the package manager's system shared library
        // names. A null context or a null library list leaves hasMap false, and the loop stops at
        // the first match.
        boolean hasMap = false;
        Context context = controller.getContext();
        if (context != null && !StringUtils.isEmpty("com.google.android.maps")) {
            String[] libs = context.getPackageManager().getSystemSharedLibraryNames();
            if (libs != null) {
                for (String lib : libs) {
                    if ("com.google.android.maps".equals(lib)) {
                        hasMap = true;
                        break;
                    }
                }
            }
        }
        if(hasMap)
        builder.addItem(
                R.string.sc_dlg_rich_message_location_title,
                R.string.sc_dlg_rich_message_location_summary,
                R.drawable.sc_location_place,
                new LocationRunnable(controller));

        builder.addItem(
                R.string.sc_dlg_rich_message_voice_title,
                R.string.sc_dlg_rich_message_voice_summary,
                R.drawable.sc_device_access_mic,
                new VoiceRunnable(controller));

        builder.addItem(
                R.string.sc_dlg_rich_message_contact_title,
                R.string.sc_dlg_rich_message_contact_summary,
                R.drawable.sc_social_person,
                new ContactRunnable(controller));

        // Passing true leaves out the friend item, so the dialog then has four or five items
        // depending on hasMap, instead of five or six.
        if(!sc_msg_no_friendns_hide)
            builder.addItem(
                    R.string.sc_dlg_rich_message_friend_title,
                    R.string.sc_dlg_rich_message_friend_summary,
                    R.drawable.sc_social_add_person,
                    new FriendRunnable(controller));


        return builder.build();
    }

    public static class PhotoRunnable extends BaseItemRunnable<IController<?>> {

        public PhotoRunnable(IController<?> controller) {
            super(controller);
        }

        @Override
        public void run() {
            // A null tag is passed for the nested dialog, and a factory that returns null means
            // nothing is shown.
            SCChoiceDialog dlg = C2CallSdk.dialogFactory().createPhotoDialog(getController(), null);
            if(dlg != null){
                dlg.show();
            }

        }
    }

    public static class VideoRunnable extends BaseItemRunnable<IController<?>> {

        public VideoRunnable(IController<?> controller) {
            super(controller);
        }

        @Override
        public void run() {
            // Same pattern as the photo item, using the factory's video dialog; a null result is
            // skipped.
            SCChoiceDialog dlg = C2CallSdk.dialogFactory().createVideoDialog(getController(), null);
            if(dlg != null){
                dlg.show();
            }
        }
    }

    public static class LocationRunnable extends BaseItemRunnable<IController<?>> {

        public LocationRunnable(IController<?> controller) {
            super(controller);
        }

        @Override
        public void run() {
            startActivityForResult(
                    new Intent(getContext(), SCShareLocationActivity.class),
                    9);
        }
    }

    public static class VoiceRunnable extends BaseItemRunnable<IController<?>> {

        public VoiceRunnable(IController<?> controller) {
            super(controller);
        }

        @Override
        public void run() {
            // The output name is a random UUID with its dashes stripped: 32 hex characters and no
            // extension. MediaUtil turns it into a full path before it is handed to the recorder
            // activity under the sc_etxra_data_audio_record_output_path extra.
            String name = UUID.randomUUID().toString();
            name = name.replace("-", "");
            String path = MediaUtil.getMediaPath(SCDownloadType.Image, name, true);
            Intent i = new Intent(getContext(), SCAudioRecordFragmentActivity.class);
            i.putExtra("sc_etxra_data_audio_record_output_path", path);
            startActivityForResult(i, 8);
        }
    }

    public static class ContactRunnable extends BaseItemRunnable<IController<?>> {

        public ContactRunnable(IController<?> controller) {
            super(controller);
        }

        @Override
        public void run() {
            // Any exception thrown while starting the contact picker is printed and swallowed,
            // leaving the click without effect.
            try{
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(contactPickerIntent, 10);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public static class FriendRunnable extends BaseItemRunnable<IController<?>> {

        public FriendRunnable(IController<?> controller) {
            super(controller);
        }

        @Override
        public void run() {
           // Opens friend selection with StartType.Activity, passing the controller's context and
           // fragment, the sc_select_contacts layout and "contacts" as the string argument.
           // Failures are printed and swallowed.
           try{
                C2CallSdk
                        .startControl()
                        .openSelectFriends(
                                getController().getContext(),
                                getController().getFragment(),
                                null,
                                R.layout.sc_select_contacts,
                                null,
                                "contacts",
                                StartType.Activity);
           }catch(Exception e){
               e.printStackTrace();
           }
        }
    }


}
