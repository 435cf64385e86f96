/*
 * Fills one chat overview row from its board event. decorate runs the base decoration, then sets
 * the message text and the time, and the overridden header hooks put the conversation partner
 * where the author would go. Each step reads the model's data and writes to the view holder,
 * returning early when a view is missing, so one decorator works for layouts with and without a
 * message view.
 */
package com.quanovan.android.neveralonemessenger;

import android.graphics.Typeface;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.util.cache.PhoneNameMap;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemBaseController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemBaseViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.IBoardListItemTextViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.decorator.SCBoardListItemBaseDecorator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Decorates one row of the chat overview, one row per conversation partner showing the latest
 * message: the partner's name and picture, the message (bold while not read, as in
 * NAMBoardAdapter), its status icon and its time (today "hh:mm a", else "dd/MM/yyyy").
 * The same decorator serves text, rich and call items.
 */
public class ChatOverviewItemDecorator extends SCBoardListItemBaseDecorator<IBoardListItemBaseController<IBoardListItemBaseViewHolder>, IBoardListItemBaseViewHolder> {

	public ChatOverviewItemDecorator() {
		// The footer would repeat the time, which goes to the time view instead.
		super(true, false);
	}

	@Override
	public void decorate(IBoardListItemBaseController<IBoardListItemBaseViewHolder> model) {
		super.decorate(model);
		if (model == null || model.getData() == null || model.getViewHolder() == null) {
			Ln.e("fc_error", "* * * Error: ChatOverviewItemDecorator.decorate() - invalid data: %s", model);
			return;
		}
		// An exception in either step is printed, not thrown, so one bad row does not stop the
		// list from binding.
		try {
			onDecorateMessage(model);
			onDecorateTime(model);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The header names the conversation partner, not the author of the latest message.
	 */
	@Override
	public void onDecorateHeaderAndFooter(IBoardListItemBaseController<IBoardListItemBaseViewHolder> model) {
		super.onDecorateHeaderAndFooter(model);
		// The name is cut to 35 characters by StringUtils.shorten.
		setText(model.getViewHolder().getItemHeaderView(), StringUtils.shorten(getPartnerName(model.getData()), 35));
	}

	/**
	 * A partner known only by phone number shows the contact's name in the header and the number
	 * beside it; otherwise the extra view stays hidden.
	 */
	@Override
	public void onDecorateHeaderExtra(IBoardListItemBaseController<IBoardListItemBaseViewHolder> model) {
		String number = model.getData().getUserid();
		// PhoneNameMap is asked only for phone numbers; any other id goes straight to the hidden
		// branch.
		String name = StringUtils.isPhoneNumber(number) ? PhoneNameMap.getInstance().get(number) : null;
		// A lookup that returns the number itself adds nothing, so the extra view stays hidden in
		// that case too.
		if (name != null && !name.equals(number)) {
			setText(model.getViewHolder().getItemHeaderView(), name);
			setText(model.getViewHolder().getItemHeaderExtraView(), number);
			setVisibility(model.getViewHolder().getItemHeaderExtraView(), true);
		}
		else {
			setVisibility(model.getViewHolder().getItemHeaderExtraView(), false);
		}
	}

	/**
	 * The latest message's text; a rich message shows its kind (e.g. "Image"). Only text and rich
	 * items have a message view.
	 */
	public void onDecorateMessage(IBoardListItemBaseController<IBoardListItemBaseViewHolder> model) {
		if (!(model.getViewHolder() instanceof IBoardListItemTextViewHolder))
			return;
		TextView textView = ((IBoardListItemTextViewHolder) model.getViewHolder()).getTextView();
		if (textView == null)
			return;

		SCRichMessageType richMessageType = model.getData().getManager().getRichMessageType();
		// A rich message shows its enum constant's name; a plain one shows its stored text.
		String text = richMessageType != null ? richMessageType.name()
				: model.getData().getManager().getMessageText();
		setText(textView, text);
		setVisibility(textView, true);
		// status 4 = read
		textView.setTypeface(null, model.getData().getStatus() != 4 ? Typeface.BOLD : Typeface.NORMAL);
	}

	public void onDecorateTime(IBoardListItemBaseController<IBoardListItemBaseViewHolder> model) {
		TextView timeView = model.getViewHolder().getItemTime();
		if (timeView == null)
			return;

		Date date = new Date(model.getData().getTimestamp());
		Calendar today = Calendar.getInstance();
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		// Both year and day of year are compared in the default time zone, so the same day a year
		// earlier is not today.
		boolean isToday = today.get(Calendar.YEAR) == day.get(Calendar.YEAR)
				&& today.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);

		// "hh" is the 12-hour clock, so 14:05 today shows as 02:05 PM in an English locale; any
		// other day shows as two-digit day and month and four-digit year.
		SimpleDateFormat sdf = new SimpleDateFormat(isToday ? "hh:mm a" : "dd/MM/yyyy");
		setText(timeView, sdf.format(date));
	}

	/**
	 * A phone number partner by its number, a friend or group by its display name, "" when the
	 * friend is not known.
	 */
	private String getPartnerName(SCBoardEventData data) {
		// A phone number id is shown as it is; the header-extra hook may then replace it with the
		// contact's name.
		if (StringUtils.isPhoneNumber(data.getUserid()))
			return data.getUserid();
		if (data.getFriend() == null)
			return "";
		return data.getFriend().getManager().getDisplayName();
	}
}
