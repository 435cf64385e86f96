package com.belmevia.sdk.pub.gui.contactinvite.controller;

import android.view.View;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.connectivity.InputResultListener;
import com.belmevia.sdk.lib.util.cache.FriendIndex;
import com.belmevia.sdk.lib.util.InputDialogs;
import com.belmevia.sdk.pub.common.SCInvitation;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCFinishEvent;
import com.belmevia.sdk.pub.gui.selectcontacts.controller.SCSelectContactsController;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.pub.util.StringPair;

/**
 * Contact selection screen that sends an invitation to each selected contact once the selection is
 * committed.
 */
public class SCContactInviteController extends SCSelectContactsController implements IContactInviteController {

    public SCContactInviteController(View view, SCViewDescription vd, IFilterProvider<SCFriendData, String> filterProvider, String sortBy) {
        super(view, vd, filterProvider, sortBy);
    }

    public SCContactInviteController(View view, SCViewDescription vd, IFilterProvider<SCFriendData, String> filterProvider, StringPair sortBy) {
        super(view, vd, filterProvider, sortBy);
    }

    @Override
    protected void onPostCommitSelection() {

        Ln.d("fc_tmp", "SCContactInviteController.onPostCommitSelection()");
        // The committed selection goes straight into the invite flow, so committing always opens
        // the message dialog first.
        onInvite(getSelection().toArray(new String[]{}));
    }



    /**
     * Asks for an invitation text, prefilled with the default text, before any invitation is sent.
     */
    protected void onInvite(final String[] contacts){

        final String title = getContext().getString(R.string.sc_invite_title);
        final String defText = getContext().getString(R.string.sc_invite_default_text);

        InputDialogs.showInputDialog(getContext(), title, defText, new InputResultListener() {
            @Override
            public void onInputResult(boolean success, String text) {

                // The success flag is not checked, so the invitations start with whatever text the
                // dialog returns.
                onStartInviteThread(contacts, text);

            }
        });

    }


    /**
     * Sends the invitations off the UI thread; the first exception stops the loop, so contacts
     * after it get no invitation.
     */
    private void onStartInviteThread(final String[] contacts, final String message){
        new SimpleAsyncTask<Boolean>(getContext()){

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    for (String contact : contacts) {
                        // Contacts already indexed by email as friends are skipped and get no
                        // second invitation.
                        if(FriendIndex.getInstance().hasEmail(contact)){
                            // This message has a placeholder but no argument, so the contact is
                            // not logged.
                            Ln.d("fc_tmp", "SCContactInviteController.onInvite() - %s is already friend -> skip");
                            continue;
                        }
                        SCInvitation invitation = new SCInvitation(null, null, contact, message);
                        Ln.d("fc_tmp", "SCContactInviteController.onInvite() - %s...", contact);
                        // Invitations go out one at a time in selection order.
                        C2CallServiceMediator.getInstance().inviteFriend(invitation, false);
                        Ln.d("fc_tmp", "SCContactInviteController.onInvite() - %s... - done", contact);
                    }
                    return true;
                } catch (Exception e){
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onSuccess(Boolean result) {
                Ln.d("fc_tmp", "SCContactInviteController.onInvite() - success");
                // Refreshes the friend list so newly invited contacts show up, then tells the user
                // and closes the screen.
                C2CallServiceMediator.getInstance().refreshFriends();
                Toast.makeText(SCContactInviteController.this.getContext(), R.string.sc_msg_batch_invite_success, Toast.LENGTH_SHORT).show();
                fireEvent(new SCFinishEvent());
            }


        }.execute();

    }


    @Override
    public void onSubmit(String[] contacts) {
        // Only the null case is handled here: it closes the screen. A non-null array does nothing
        // in this method.
        if (contacts == null) {
            Ln.d("fc_tmp",
                    "SCContactInviteController.onCreateGroup() - no member selected -> do nothing");
            fireEvent(new SCFinishEvent());
        }
    }


}
