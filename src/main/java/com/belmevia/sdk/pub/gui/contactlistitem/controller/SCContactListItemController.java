/*
 * Controller for one row of a contact list that binds the row's view holder, adds a click listener
 * to its details button and turns user input into navigation. A main-view click or a picture click
 * opens the contact detail screen, and a long click shows a choice dialog built by the SDK dialog
 * factory. The details button opens the group or the contact detail screen, depending on whether
 * the data's manager reports a group. The board and group-detail actions go through the request
 * listener as events and run only when a listener is set, while the detail screens are started
 * directly through the SDK start control.
 */
package com.belmevia.sdk.pub.gui.contactlistitem.controller;

import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.ContactExtra;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureListItemController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.events.SCOpenBoardEvent;
import com.belmevia.sdk.pub.gui.core.events.SCOpenContactDetailEvent;
import com.belmevia.sdk.pub.gui.core.events.SCOpenGroupDetailEvent;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;

public class SCContactListItemController extends SCBasePictureListItemController<SCFriendData, IContactListItemViewHolder>
        implements IContactListItemController {

    public SCContactListItemController(View view, SCViewDescription vd, SCFriendData data) {
        super(view, vd, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    /**
     * Detach ends this controller's life: the controller is first removed as the view's
     * attach-state listener, so it gets no more callbacks, and then onDestroy releases it.
     */
    @Override
    public void onViewDetachedFromWindow(View v) {
        v.removeOnAttachStateChangeListener(this);
        onDestroy();
    }

    @Override
    public void onMainViewClick(View view) {
        Ln.d("fc_tmp", "SCContactDListItemController.onMainViewClick()");
        openDetail();
    }

    @Override
    public void onMainViewLongClick(View view) {
        Ln.d("fc_tmp", "SCContactDListItemController.onMainViewLongClick()");
        onShowContextDialog();
    }

    /**
     * Does nothing when no request listener is set. Otherwise it passes the URL to the listener in
     * an open-board event.
     */
    public void showBoard(String url){
        if(getRequestListener() != null){
            getRequestListener().onControllerEvent(new SCOpenBoardEvent(url));
        }
    }

    @Override
    public void onPictureViewClick(View view) {
        Ln.d("fc_tmp", "SCContactDListItemController.onPictureviewClick()");
        openDetail();
    }

    /**
     * Chooses by the data's manager. A group opens the group detail screen by the data's id, and
     * anything else opens the contact detail screen with the whole data object.
     */
    @Override
    public void onButtonDetailsClick(View view) {
        if (getData().getManager().isGroup()) {
            onShowGroupDetailDetail(view);
        } else {
            onShowContactDetail(view);
        }
    }

    @Override
    public boolean openDetail() {
        onShowContactDetail(getView());
        return true;
    }

    /**
     * Sends nothing when no request listener is set. The event carries only the data's id and user
     * type.
     */
    private void onFireOpenContactDetailEvent() {
        if (getRequestListener() != null) {
            getRequestListener().onControllerEvent(
                    new SCOpenContactDetailEvent(getData().getId(), getData().getUserType()));
        }
    }

    /**
     * Nothing starts when no request listener is set. Otherwise doInBackground builds the friend
     * caller group from the data's id, and onSuccess wraps the result in a group detail event for
     * the listener.
     */
    protected void onFireGroupDetailEvent(){
        if(getRequestListener() != null){
            new SimpleAsyncTask<SCFriendGroup>(getContext()){

                @Override
                protected SCFriendGroup doInBackground(Void... params) {
                    return ContactExtra.createFriendCallerGroup(getData().getId());
                }

                @Override
                protected void onSuccess(SCFriendGroup result) {
                    getRequestListener().onControllerEvent(new SCOpenGroupDetailEvent(result));
                }
            }.execute();
        }
    }


    /**
     * Starts the group detail layout as an activity, with the group identified by the data's id.
     */
    private void onShowGroupDetailDetail(final View view) {
        C2CallSdk
                .startControl()
                .openGroupDetail(getContext(), getView(), R.layout.sc_group_detail,
                        getData().getId(), StartType.Activity);
    }


    /**
     * Starts the contact detail layout as an activity and passes the whole data object, not just
     * its id.
     */
    private void onShowContactDetail(final View view) {
        Ln.d("fc_tmp", "SCContactDListItemController.onShowContactDetail() - name: %s, email: %s, type: %d",
                getData().getDisplayName(),
                getData().getEmail(),
                getData().getUserType()
                );
        C2CallSdk
                .startControl()
                .openContactDetail(getContext(), getView(), R.layout.sc_contact_detail, getData(), StartType.Activity);
    }

    @Override
    protected IContactListItemViewHolder onCreateViewHolder(final View baseView, final SCViewDescription vd) {
        return new SCContactListItemViewHolder(baseView, vd);
    }

    /**
     * Base binding runs first. Then the details button gets its click listener, which routes to
     * onButtonDetailsClick.
     */
    @Override
    protected void onBindViewHolder(IContactListItemViewHolder holder) {
        Ln.d("fc_tmp", "SCContactDListItemController.onBindViewHolder()");
        super.onBindViewHolder(holder);
        onBindButtonDetails(holder);
    }

    private void onBindButtonDetails(IContactListItemViewHolder holder){
        bindClickListener(holder.getItemButtonDetails(), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onButtonDetailsClick(view);
            }
        });
    }

    /**
     * Subclasses may override this to supply another dialog. Returning null means a long click
     * shows nothing, because onShowContextDialog checks for null before showing.
     */
    protected SCChoiceDialog onCreateContextDialog() {
        return C2CallSdk.dialogFactory().createContactListItemDialog(this);
    }


    protected void onShowContextDialog() {
        SCChoiceDialog dlg = onCreateContextDialog();
        if (dlg != null) {
            dlg.show();
        }
    }

}
