/*
 * Styles one select-contact row after the base friend-row decoration. The checkbox mirrors the
 * controller's selection. The row background is normal when selected and disabled when not, and
 * the reverse in inverse mode. The online-status line is reused to show the contact's email. It is
 * hidden when the email equals the display name, and it is marked when the email already belongs
 * to a friend.
 */
package com.belmevia.sdk.pub.gui.selectcontactlist.decorator;

import android.view.View;
import android.widget.CompoundButton;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.cache.FriendIndex;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.friendlistitem.decorator.core.SCBaseFriendListItemDecorator;
import com.belmevia.sdk.pub.gui.selectcontactlist.controller.ISelectContactItemController;

public class SCSelectContactItemDecorator extends
		SCBaseFriendListItemDecorator<ISelectContactItemController>
{
	/**
	 * When true, the selected and unselected backgrounds swap.
	 */
	private boolean _inverseMode = false;
	
	public SCSelectContactItemDecorator(boolean inverseMode){
		_inverseMode = inverseMode;
	}
	
	public SCSelectContactItemDecorator() {
		this(false);
	}

	@Override
	public void decorate(ISelectContactItemController controller) {
		Ln.d("fc_tmp", "SCSelectContactItemDecorator.decorate()");
		super.decorate(controller);
		// This runs after super.decorate, so the base decoration happens even for invalid input,
		// while the steps below need context, data and view holder.
		if (controller == null
				|| controller.getContext(false) == null || controller.getData() == null
				|| controller.getViewHolder() == null)
		{
			Ln.e("fc_error",
					"* * * Error: SelectContactItemDecorator.decorate() - invalid data: %s",
					controller);
			return;
		}

		this.decorateCheckbox(controller);
		this.decorateSelection(controller);
	}

	@Override
	protected void onDecortateOnlineStatus(ISelectContactItemController controller) {
		String text = controller.getData().getEmail();
		// A missing email becomes "-", which is then compared with the display name and looked up
		// in the friend index.
		if (text == null)
			text = "-";

		if(text.equals(controller.getData().getDisplayName()))
		{
			setVisibility(controller.getViewHolder().getItemOnlineStatus(), false);
		}
		else{
			setVisibility(controller.getViewHolder().getItemOnlineStatus(), true);
		}
		// An email already in FriendIndex gets the localized already-friends text appended in
		// parentheses after it.
		final boolean exists = FriendIndex.getInstance().hasEmail(text);
		if(exists)
			text +=  " (" + controller.getContext().getString(R.string.sc_invite_addressbook_already_friends) + ")";
		setText(controller.getViewHolder().getItemOnlineStatus(), text);
	}

	
	@Override
	protected int getOnlineStatusVisibility(SCFriendData data){
		// The null-safe comparison hides the line when email and display name are equal, including
		// when both are null.
		if(StringUtils.equalsNullSafe(data.getEmail(), data.getDisplayName())){
			return View.GONE;
		}
		else{
			return View.VISIBLE;
		}
	}
	
	void decorateCheckbox(ISelectContactItemController controller) {
		CompoundButton checkbox = controller.getViewHolder().getItemCheckBox();
		boolean checked = controller.isSelected();
		setChecked(checkbox, checked);
	}

	
	void decorateSelection(ISelectContactItemController controller) {
		if (controller.getViewHolder() != null) {
			int background = getSelectedBackground(controller);				
			setVisibility(controller.getViewHolder().getItemCheckBox(), true);
			setBackgroundResource(controller.getViewHolder().getMainView(), background);
		}
	}
	
	
	protected int getSelectedBackground(ISelectContactItemController controller){
		// The XOR flips the result in inverse mode. With inverse false and selected true the
		// result is true, giving the normal drawable. With inverse true and selected true the
		// result is false, giving the disabled drawable.
		boolean sel = _inverseMode ^ controller.isSelected();
		Ln.d("fc_tmp", "SelectContactItemDecorator.getSelectedBackground() - %b / %b -> %b",
						_inverseMode, controller.isSelected(), sel);
		return sel ? R.drawable.sc_std_listitem_normal_src : R.drawable.sc_std_listitem_disabled_src; 
	}
	
	protected int getUnselectedBackground(ISelectContactItemController controller){
		// Rows whose data manager status is ActiveGroup get the highlight background, and all
		// others get the plain one. Null data also gets the plain background.
		return controller.getData() != null && controller.getData().getManager().getStatus() == SCOnlineStatus.ActiveGroup
				? R.drawable.sc_std_listitem_highlight_background
				: R.drawable.sc_std_listitem_background;
		
	}

}
