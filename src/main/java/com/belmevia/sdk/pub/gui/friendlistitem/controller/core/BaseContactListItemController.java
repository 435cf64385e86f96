/*
 * Controller for one contact row in a list, bound to an SCFriendData item. On bind it runs the
 * base picture binding and then wires the row's details button. Taps on the main view or the
 * picture open the contact detail activity with the item's id and user type. The details button
 * opens a group detail screen for groups and a contact popup otherwise. When the row's view
 * detaches from the window, the controller unregisters itself as attach listener and tears itself
 * down through onDestroy.
 */
package com.belmevia.sdk.pub.gui.friendlistitem.controller.core;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.selection.SelectionMode;
import com.belmevia.sdk.lib.util.ContactExtra;
import com.belmevia.sdk.pub.activities.SCContactDetailFragmentActivity;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureListItemController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemViewHolder;

public abstract class BaseContactListItemController<V extends IFriendListItemViewHolder>
        extends SCBasePictureListItemController<SCFriendData, V>
        implements IBaseContactListItemController<V> {


    private SelectionMode _modus;

	public BaseContactListItemController(View parent, SCViewDescription vd, SCFriendData data) {
		super(parent, vd, data);
	}

    @Override
    public void onCreate(Activity activty, SCActivityResultDispatcher dispatcher) {
        super.onCreate(activty, (SCActivityResultDispatcher) dispatcher);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        Ln.d("fc_tmp", "DefaultContactListItemMediator.onViewAttachedToWindow() - %s", v);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        Ln.d("fc_tmp", "DefaultContactListItemMediator.onViewDetachedFromWindow() - %s", v);
        // Unregistering first stops further attach callbacks from reaching a controller that is
        // being destroyed.
        v.removeOnAttachStateChangeListener(this);
        onDestroy();

    }

    @Override
    public void onMainViewClick(View v){
        Ln.d("fc_tmp", "DefaultContactListItemMediator.onMainViewClick()");
        // Opens the same detail activity as a tap on the picture.
        showBoard(getData().getId());
    }



    public void showBoard(String userId){
        Intent intent = new Intent(getContext(), SCContactDetailFragmentActivity.class);
        // Both extras are read from the bound data: the id under sc_extra_userids and the user
        // type under sc_extra_user_type.
        intent.putExtra("sc_extra_userids", getData().getId());
        intent.putExtra("sc_extra_user_type", getData().getUserType());
        getContext().startActivity(intent);
    }

    @Override
    public void onPictureViewClick(View v){
        Ln.d("fc_tmp", "DefaultContactListItemMediator.onPictureviewClick()");

        Intent intent = new Intent(getContext(), SCContactDetailFragmentActivity.class);
        intent.putExtra("sc_extra_userids", getData().getId());
        intent.putExtra("sc_extra_user_type", getData().getUserType());
        getContext().startActivity(intent);
    };


    @Override
    public void onButtonDetailsClick(View v){
        // Group or contact is decided by the data's manager, not by the user type field.
        if (getData().getManager().isGroup()){
            onShowGroupDetailDetail(v);
        }
        else {
            onShowContactDetail(v);
        }
    }


    private void onShowGroupDetailDetail(View v){
        // Opens the sc_group_detail layout for this group id, anchored to the row view, with
        // StartType.Auto.
        C2CallSdk.startControl().openGroupDetail(getContext(), getView(), R.layout.sc_group_detail, getData().getId(), StartType.Auto);
    }

    private void onShowContactDetail(View v){
        // Shows the sc_contact_detail popup for this contact, anchored to the row view.
        ContactExtra.showContactPopup(getContext(), R.layout.sc_contact_detail, (SCFriendData) getData(), getView());
    }

    @Override
    protected void onBindViewHolder(V vh){
        Ln.d("fc_tmp", "DefaultContactListItemMediator.onBindViewHolder()");
        // Base binding runs first, then the details button gets its listener.
        super.onBindViewHolder(vh);;
        onBindButtonDetails(vh);

    }

    private void onBindButtonDetails(IFriendListItemViewHolder vh) {
        // The listener calls onButtonDetailsClick, so a subclass that overrides that method
        // changes what the button does.
        bindClickListener(vh.getItemButtonDetails(),  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonDetailsClick(v);
            }
        });

    }
}
