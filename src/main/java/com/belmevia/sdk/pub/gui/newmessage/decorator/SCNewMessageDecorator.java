/*
 * Applies data to the new-message screen's views, taking both the views and the state it reads
 * from the controller. decorate sets name, recipient, share container and SMS header together, and
 * the other public methods each refresh one part as input changes. Some updates are applied at
 * once through base-class helpers. The share visibility and price text are instead posted to the
 * controller's handler, so they run later on that handler's thread.
 */
package com.belmevia.sdk.pub.gui.newmessage.decorator;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.SmsSender;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.util.ViewAlphas;
import com.belmevia.sdk.pub.common.SCMoneyAmount;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;
import com.belmevia.sdk.pub.gui.newmessage.controller.INewMessageController;
import com.belmevia.sdk.pub.gui.newmessage.controller.INewMessageViewHolder;
import com.belmevia.sdk.pub.richmessage.SCMediaSendObject;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;
import com.belmevia.sdk.thirdparty.aws.FacebookManager;
import com.belmevia.sdk.lib.ui.update.VisibilitySetter;

public class SCNewMessageDecorator extends SCBaseDecorator<INewMessageController>
		implements INewMessageDecorator{

	/////////////////////////////////////////////////////////////////////////
	// Public Methods
	/////////////////////////////////////////////////////////////////////////

	@Override
	public void decorate(INewMessageController controller) {
		// Only the full decorate call checks for a missing controller or view holder; the
		// single-part methods call controller.getViewHolder() without this check.
		if (controller == null || controller.getViewHolder() == null)
			return;

		// The send button, character count, price info and thumbnail are not refreshed here;
		// callers invoke their own decorate methods for them.
		onDecorateName(controller);
		onDecorateTo(controller);
		onDecorateContainerShare(controller);
		onDecorateSmsHeader(controller);
	}

	@Override
	public void decorateSendButton(INewMessageController controller) {
		onDecorateSendButton(controller);
	}

	@Override
	public void decorateContainerShare(INewMessageController controller) {
		onDecorateContainerShare(controller);
	}

	@Override
	public void decorateSmsCharCount(INewMessageController controller) {
		onDecorateSmsCharCount(controller);
	}

	@Override
	public void decoratePriceInfo(INewMessageController controller) {
		onDecoratePriceInfo(controller);
	}


	@Override
	public void decorateRichMessageThumb(INewMessageController controller, Bitmap thumb) {
		onDecorateRichMessageThumb(controller, thumb);
	}

	/////////////////////////////////////////////////////////////////////////
	// Implementation
	/////////////////////////////////////////////////////////////////////////

	protected void onDecorateRichMessageThumb(INewMessageController controller, Bitmap thumb) {
		ImageView view = controller.getViewHolder().getImagePreview();
		if (view != null){
			// A null bitmap shows the generic attachment drawable, and a missing preview view
			// leaves the screen unchanged.
			if (thumb != null)
				setImageBitmap(view, thumb);
			else
				setImageResource(view, R.drawable.sc_content_new_attachment);
		}

	}

	protected void onDecorateSendButton(INewMessageController controller) {
		INewMessageViewHolder holder = controller.getViewHolder();
		View button = holder.getItemButtonSend();
		if (button != null) {
			// Sending is enabled when the trimmed text is non-empty or an attachment send object
			// exists. For example, text of only spaces with no send object gives false.
			boolean showSend = !StringUtils.isEmpty(getText(holder.getItemEditMessage()).trim());
			showSend = showSend || controller.getSendObject() != null;

			ViewAlphas.setViewAlpha(button, showSend);
		}
	}

	protected void onDecorateSmsCharCount(INewMessageController controller) {
		INewMessageViewHolder holder = controller.getViewHolder();

		if (controller.isSms()){
			final String smsText = getText(holder.getItemEditMessage()).trim();
			int charPerSms = SmsSender.charsPerSms(smsText);
			int smsParts = SmsSender.countSmsParts(smsText);
			// This is only the StringBuilder's starting capacity. It sums the numeric values, not
			// their digit counts, and the builder grows as needed.
			int len = smsText.length() + 1 + charPerSms + 2 + smsParts + 1 + 3;
			StringBuilder builder = new StringBuilder(len);
			// The result has the form "length/charsPerSms  parts SMS". For example, if charsPerSms
			// returns 160 and countSmsParts returns 1 for "Hello", the label reads "5/160  1 SMS".
			builder.append(smsText.length()).append("/").append(charPerSms)
					.append("  ").append(smsParts).append(" SMS");

			setText(holder.getItemTextCharCount(), builder.toString());
		}
	}

	protected void onDecorateContainerShare(INewMessageController controller) {
		// With no data the container is hidden directly; every other branch posts a
		// VisibilitySetter to the controller's handler.
		if (controller.getData() == null){
			setVisibility(controller.getViewHolder().getItemContainerShare(), false);
		} else {
			View view = controller.getViewHolder().getItemContainerShare();

			if (view != null){
				
				// Without a valid Facebook session the container is always hidden, whatever is
				// being sent.
				if(!FacebookManager.getInstance().isSessionValid2()){
					controller.getHandler().post(new VisibilitySetter(view, View.GONE));
				} else {
					if (controller.getSendObject() == null){
						controller.getHandler().post(new VisibilitySetter(view, View.VISIBLE));
					} else {
						
						int visibility = View.GONE;
						
						// Plain text with no send object shows the share option. With a send
						// object, only type 3 media in the Image bucket shows it, and every other
						// type hides it.
						switch (controller.getSendObject().type) {
						// media send object: share only images
						case 3:
							SCMediaSendObject mediaSendObject = (SCMediaSendObject)controller.getSendObject();
							visibility = mediaSendObject.bucket == AwsBucket.Image ? View.VISIBLE : View.GONE;
							break;
						default:
							visibility = View.GONE;
							break;
						}
						
						controller.getHandler().post(new VisibilitySetter(view, visibility));
					}
				}
			}
		}
	}

	private void onDecoratePriceInfo(INewMessageController controller) {
		final TextView labelPriceInfo = controller.getViewHolder().getItemTextPriceInfo();
		if (labelPriceInfo != null){
			final SCMoneyAmount amount = controller.getPriceInfo();
			// A null price leaves the label's current text untouched. Both values are final so the
			// posted runnable can capture them.
			if (amount != null){
				controller.getHandler().post(new Runnable() {

					@Override
					public void run() {
						String text = amount.toCompactString() + "/SMS";
						labelPriceInfo.setText(text);
					}
				});

			}

		}
	}

	private void onDecorateName(INewMessageController controller) {
		if (controller.getData() == null){
			setText(controller.getViewHolder().getItemTextName(), "");
		} else {
			setVisibility(controller.getViewHolder().getItemTextName(), View.VISIBLE);
			TextView textNumber = controller.getViewHolder().getItemTextNumber();
			TextView textName = controller.getViewHolder().getItemTextName();
			String userId = controller.getData().getManager().getDisplayName();
			Ln.d("fc_tmp", "SCNewMessageDecorator.onDecorateName() - %s / %s", userId, textName);
			String name = null;
			String number = null;
			// For a phone-number id, the name comes from the contact resolver and the number is
			// kept for the second line.
			if (StringUtils.isPhoneNumber(userId)){
				name = C2CallSdk.contactResolver().getDisplayNameByUserid(userId, true);
				number = userId;
				// When the resolver returns the number itself as the name, the number line is
				// dropped so the same text is not shown twice.
				if (userId.equals(name))
					number = null;
			} else {
				name = userId;
				number = null;
			}

			setText(textName, StringUtils.nullToEmpty(name));
			// An empty or null resolved name hides the name view instead of showing a blank line.
			setVisibility(textName, !StringUtils.isEmpty(name));

			if (number != null){
				setVisibility(textNumber, true);
				setText(textNumber, StringUtils.nullToEmpty(number));
			} else {
				setVisibility(textNumber, false);
			}
		}
	}

	private void onDecorateTo(INewMessageController controller) {
		if(controller.getData() != null && controller.getViewHolder().getItemTextTo() != null) {
			int imgResId = controller.getData().getManager().isPhoneNumberContact() ?
					R.drawable.sc_std_icon_sms_normal_src : R.drawable.sc_std_icon_msg_normal_src;
		}
	}

	protected void onDecorateSmsHeader(INewMessageController controller) {
		// The SMS header is shown exactly when the controller reports an SMS conversation, and
		// hidden otherwise.
		setVisibility(controller.getViewHolder().getItemContainerSmsHeader(), controller.isSms());
	}
}
