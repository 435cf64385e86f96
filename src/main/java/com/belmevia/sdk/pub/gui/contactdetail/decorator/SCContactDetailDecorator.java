/*
 * Fills in a contact detail screen from the data and views held by an IContactDetailController.
 * decorate refreshes the contact's manager, then runs the picture, number table, label, button,
 * edit mode, favorite and optional price steps in a fixed order, and aborts the remaining steps
 * when any of them throws. The number tables are rebuilt from scratch, so any step that works on
 * their rows must run after onDecorateNumberVisibilities. Prices are looked up in a
 * SimpleAsyncTask and written into the rows by a Runnable posted to the controller's handler.
 * Subclasses can override any single step.
 */
package com.belmevia.sdk.pub.gui.contactdetail.decorator;

import android.view.View;
import android.widget.ImageView;
import android.widget.QuickContactBadge;
import android.widget.TableLayout;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.lifecycle.ConnectionGuard;
import com.belmevia.sdk.lib.phone.PhoneNumberConverter;
import com.belmevia.sdk.lib.service.C2CallServiceMediator;
import com.belmevia.sdk.lib.util.ContactExtra;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.lib.util.ViewAlphas;
import com.belmevia.sdk.lib.util.cache.FriendIndex;
import com.belmevia.sdk.pub.common.SCCurrency;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.common.SCPhoneNumberType;
import com.belmevia.sdk.pub.db.data.IBaseFriendData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCFriendExtraData;
import com.belmevia.sdk.pub.db.data.SCPhoneData;
import com.belmevia.sdk.pub.db.datamanager.FavoriteManager;
import com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController;
import com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailNumberRow;
import com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailViewHodler;
import com.belmevia.sdk.pub.gui.contactdetail.controller.SCContactDetailNumberRow;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;
import com.belmevia.sdk.pub.storage.SCBitmapManager;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.belmevia.sdk.pub.video.VideoManager;

import java.util.ArrayList;
import java.util.Collection;

/**
 * <p>
 * The default implementation for the {@link IContactDetailDecorator}. If you
 * want to display you contact detail view in a specific manner, override this
 * class
 * </p>
 * 
 * 
 */
public class SCContactDetailDecorator extends
		SCBaseDecorator<IContactDetailController> implements
		IContactDetailDecorator {

	/**
	 * Puts each number into the form used for the price lookup in getPriceInfos.
	 */
	private final PhoneNumberConverter _numberConverter = PhoneNumberConverter.getDefault();
	
	/*--------------------------------------------------------------
	 * implement interface IDecorator
	 *--------------------------------------------------------------*/
	@Override
	public void decorate(IContactDetailController ctlr) {
		// The default call rebuilds the extra number table as well and also loads prices.
		decorate(ctlr, true, true);
	}

	/**
	 * Synchronized so that two decorate calls on this instance cannot run at the same time and
	 * interleave their table rebuilds. Nothing happens unless the controller has both data and a
	 * view holder.
	 */
	protected synchronized void decorate(IContactDetailController ctlr, boolean showExtraNumbers, boolean decoratePriceInfo){
		if(ctlr.getData() != null && ctlr.getViewHolder() != null){
			try{

				// Refreshes the manager first so the steps below read its current state (local
				// flag, status, favorite, extra data).
				ctlr.getData().getManager().refresh();

				onDecoratePicture(ctlr);
				// Must run before onDecorateModus and onDecoratePriceInfo, because it removes and
				// recreates the number rows those steps update.
				onDecorateNumberVisibilities(ctlr, showExtraNumbers);
				onDecorateLabels(ctlr);
				onDecorateButtonStates(ctlr);
				onDecorateModus(ctlr);
				onDecorateFavorite(ctlr);
				
				if(decoratePriceInfo){
					onDecoratePriceInfo(ctlr);
				}
				
			}
			catch(Exception ex ){
				// Any exception skips the steps after the failing one; the view is left partly
				// decorated.
				ex.printStackTrace();
			}
		}
	}

	/*--------------------------------------------------------------
	 * implement interface ContactDetailDecorator
	 *--------------------------------------------------------------*/

	@Override
	public void onDecoratePriceInfo(final IContactDetailController ctlr){
		
		Ln.d("fc_tmp", "SCContactDetailDecorator.onDecoratePriceInfo()");
		
		// Prices are fetched only when the contact has phone numbers and
		// ConnectionGuard.showOfflineToast returns false.
		if(ctlr.getData().getManager().hasPhoneNumbers() && !ConnectionGuard.showOfflineToast(ctlr.getContext(), null)){
			new SimpleAsyncTask<Boolean>(ctlr.getContext(), -1L, null, null){
					
				@Override
				protected Boolean doInBackground(Void... params) {
					
					Boolean ret = false;
					
					try{

						// Both profile and extra data may be null; a null source yields a null
						// NumberStruct, which onDecoratePriceInfos ignores.
						final SCFriendData data = ctlr.getData();
						final SCFriendExtraData extraData = ctlr.getExtraData();

						Ln.d("fc_tmp", "SCContactDetailDecorator.onDecoratePriceInfo() - profile: %s, extra: %s", data, extraData);

						// The whole price update is skipped when the profile table is absent, even
						// if an extra table exists.
						if(ctlr.getViewHolder().getItemTableProfileNumbers() != null){

							NumberStruct<String> priceInfos = data != null ? getPriceInfos(ctlr, data.getPhoneNumbers()) : null;
							NumberStruct<String> priceInfosExtra = extraData != null ? getPriceInfos(ctlr, extraData.getPhoneNumbers()) : null; 

							final NumberStruct<String> priceInfosProfile = priceInfos;
							final NumberStruct<String> priceInfosE = priceInfosExtra;
							
							// Row updates are posted to the controller's handler, so the price
							// text is set on that handler's thread rather than inside the task.
							ctlr.getHandler().post(new Runnable(){

								@Override
								public void run() {
									try{
										onDecoratePriceInfos(ctlr, priceInfosProfile, ctlr.getViewHolder().getItemTableProfileNumbers());
										// The extra table may be null, for example when decorate
										// ran without extra numbers; onDecoratePriceInfos then
										// does nothing.
										onDecoratePriceInfos(ctlr, priceInfosE, ctlr.getViewHolder().getItemTableExtraNumbers());
									}
									catch(Exception ex){
										Ln.e("fc_error", "* * * Error: SCContactDetailDecorator.onDecoratePriceInfo() - Failed to update priceinfo -- %s", ex);
									}								}
								
							});
						}

						// The result is true once the update has been posted, which is before the
						// posted Runnable has run.
						ret = true;
						
					}
					catch(Exception ex){
						ex.printStackTrace();
					}
					
					return ret;
				}

			}.execute();
			
		}
	}
	
	@Override
	public void onDecoratePriceInfos(IContactDetailController ctlr, NumberStruct<String> priceInfos, TableLayout parent){

		Ln.d("fc_tmp", "SCContactDetailDecorator.onDecoratePriceInfos()");
		
		// Does nothing when the table, the prices or the controller is null.
		if(parent != null && priceInfos != null && ctlr != null){

			try{

				Ln.d("fc_tmp", "SCContactDetailDecorator.onDecoratePriceInfos() - work: %s, mobile: %s, home: %s, other: %s"
						, priceInfos.work
						, priceInfos.mobile
						, priceInfos.home
						, priceInfos.other);

				
				// Each row is matched to a price by its number type. Children that are not
				// IContactDetailNumberRow are skipped, and so are types outside the four known
				// ones.
				for(int i = 0; i < parent.getChildCount(); ++i){
					View v = parent.getChildAt(i);
					if(v instanceof IContactDetailNumberRow){
						IContactDetailNumberRow row = (IContactDetailNumberRow) v;

						SCPhoneNumberType type = row.getType();
						switch(type){
						case Work:
							row.setPriceInfo(priceInfos.work);
							break;
						case Mobile:
							row.setPriceInfo(priceInfos.mobile);
							break;
						case Home:
							row.setPriceInfo(priceInfos.home);
							break;
						case Other:
							row.setPriceInfo(priceInfos.other);
							break;
						default:
							break;
						}
					}

				}

			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Builds one price string per number type. Empty numbers are skipped, and a type with no
	 * number stays null. If two numbers share a type, the later one overwrites the earlier, so a
	 * table showing both would give both rows the last price.
	 */
	private NumberStruct<String> getPriceInfos(IContactDetailController ctlr, Collection<SCPhoneData> numbers){

		String work = null;
		String mobile = null;
		String home = null;
		String other = null;

		for(SCPhoneData pd : numbers){
			
			if(!StringUtils.isEmpty(pd.getNumber())){
				
				String num = pd.getNumber();
				// Numbers are formatted before the lookup so the price service receives the form
				// that _numberConverter produces.
				num = _numberConverter.format(num, true);
				
				String price = getPriceInfo(ctlr, num);
				
				SCPhoneNumberType type = SCPhoneNumberType.create(pd.getNumberType());

				switch(type){
				case Work:
					work = price;
					break;
				case Mobile:
					mobile = price;
					break;
				case Home:
					home = price;
					break;
				case Other:
					other = price;
					break;
				default:
					break;
				}
			}
		}

		return new NumberStruct<String>(work, mobile, home, other);
	}
	
	/**
	 * Returns null when the number is empty, when there is no context, or when the price service
	 * gives an empty answer.
	 */
	private String getPriceInfo(IContactDetailController ctlr, String number){
		String ret = null;
		if(!StringUtils.isEmpty(number) && ctlr.getContext() != null){
			// VAT inclusion and currency come from the shared data providers, so the price follows
			// the user's current settings.
			boolean vat = C2CallServiceMediator.getInstance().getDataProviders().getVatProvider().getData().isVat();
			SCCurrency currency = C2CallServiceMediator.getInstance().getDataProviders().getCurrencyProvider().getData().getCurrency();
			ret = 	C2CallServiceMediator.getInstance().getPriceOfNumberString(
									number
									, currency
									, vat
									, ctlr.getContext().getString(R.string.sc_priceinfo_unit_minute));
			
			// Wraps a non-empty price in parentheses, for example "1.20" becomes "(1.20)".
			ret = StringUtils.isEmpty(ret) ? null : "(" + ret + ")";
		}
		
		return ret;
	}
	
	@Override
	public void onDecorateFavorite(IContactDetailController ctlr) {
		if(ctlr.getData() != null){
			
			// The contact counts as a favorite if either its manager or FavoriteManager, looked up
			// by contact id, says so.
			boolean active = ctlr.getData().getManager().isFavorite() || FavoriteManager.isFavorite(ctlr.getData().getId());
			int resId = active ? R.drawable.sc_rating_important : R.drawable.sc_rating_not_important;
			
			setImageResource(ctlr.getViewHolder().getItemIconFavorite(), resId);
		}
	}
	
	@Override
	public void onDecorateModus(IContactDetailController ctlr) {

		Ln.d("fc_tmp", "DefaultContactDetailDecorator.onDecorateModus()");
		
		// Only rows in the extra number table are switched to editing; rows in the profile table
		// are left as they are.
		final TableLayout extra = ctlr.getViewHolder().getItemTableExtraNumbers();
		
		if(extra != null){
			Ln.d("fc_tmp", "DefaultContactDetailDecorator.onDecorateModus() - child count: %d", extra.getChildCount());
			
			for(int i = 0; i < extra.getChildCount(); ++i){
				View child = extra.getChildAt(i);
				
				// Only SCContactDetailNumberRow children have setEditing; any other child view is
				// left unchanged.
				if(child instanceof SCContactDetailNumberRow){
					SCContactDetailNumberRow nr = (SCContactDetailNumberRow) child;
					nr.setEditing(ctlr.isEditing());
				}
			}
		}
	}
	
	@Override
	public void onDecorateNumberVisibilities(IContactDetailController ctlr, boolean showExtraNumbers) {
		
		TableLayout profile = ctlr.getViewHolder().getItemTableProfileNumbers();
		
		if(profile != null){
			onDecorateTableNumbers(ctlr, profile, ctlr.getData());
				
			// The extra table is rebuilt only when the profile table exists and showExtraNumbers
			// is true. Otherwise the extra table keeps its earlier rows.
			if(showExtraNumbers){
				TableLayout extra = ctlr.getViewHolder().getItemTableExtraNumbers();
				onDecorateTableNumbers(ctlr, extra, ctlr.getExtraData());
			}
		}
	}

	@Override
	public void onDecorateTableNumbers(IContactDetailController ctlr, TableLayout table, IBaseFriendData data) {
		
		if(table != null){
			// All rows are removed first, so calling decorate again does not duplicate rows. If
			// data or its number list is null, the table stays empty.
			table.removeAllViews();
			
			if(data != null){
				if(data.getPhoneNumbers() != null){
					// Iterates over a copy, so the loop does not walk the data object's own
					// collection while rows are being built.
					Collection<SCPhoneData> collection = new ArrayList<SCPhoneData>();
					collection.addAll(data.getPhoneNumbers());
					Ln.d("fc_tmp", "SCContactDetailDecorator.onDecorateTableNumbers() - data: %s, number count: %d", data, collection.size());
					
					for(SCPhoneData pd : collection){

						SCPhoneNumberType type = SCPhoneNumberType.create(pd.getNumberType());
						// Each row is bound to the data's manager, so an edit made in the row goes
						// to the profile or extra data it was built from.
						SCContactDetailNumberRow numberRow = new SCContactDetailNumberRow(ctlr, data.getManager(), type, pd.getNumber());
						table.addView(numberRow);
						Ln.d("fc_tmp", "SCContactDetailDecorator.onDecorateTableNumbers() - add number: %s (%s)", pd.getNumber(), type);
					}
					
				}
			}
		}
	}
	
	@Override
	public void onDecoratePicture(IContactDetailController ctlr) {
		if(ctlr.getData() != null && ctlr.getViewHolder().getItemPicture() != null){

			final ImageView picture = ctlr.getViewHolder().getItemPicture();

			String url = ContactExtra.getContactImageUrl(ctlr.getData(), true);
			Ln.d("fc_tmp", "ViewContactDetailmainSection.refreshPicture() - %s", url);
			
			// A remote picture is requested only for non-local contacts that have an image URL,
			// and the result is delivered to the controller's remote picture listener. In every
			// other case the default image is shown.
			if(url != null && !ctlr.getData().getManager().isLocal()){
				SCBitmapManager.instance().getRemoteBitmap(url, ctlr.getRemotePictureListener(), ctlr.getData());
			}
			else{
				
				// Posted to the handler so the image is changed on that handler's thread.
				ctlr.getHandler().post(new Runnable() {
					
					@Override
					public void run() {
						// A QuickContactBadge resets to its own default image; any other ImageView
						// gets the sc_contact_detail_picture drawable.
						if(picture instanceof QuickContactBadge){
							((QuickContactBadge) picture).setImageToDefault();
						}
						else{
							picture.setImageResource(R.drawable.sc_contact_detail_picture);
						}
					}
				});
			}
		}
	}

	@Override
	public void onDecorateLabels(IContactDetailController ctlr) {
		
		if(ctlr.getData() != null){
			
			Ln.d("fc_tmp", "DefaultContactDetailMeditor() - onDecorateLabels()");
			String displayName = ctlr.getData().getDisplayName();
			
			setText(ctlr.getViewHolder().getItemTextUserName(), displayName);
			// A null email is shown as an empty string, so old text is replaced rather than left
			// behind.
			setText(ctlr.getViewHolder().getItemTextEmail(), StringUtils.nullToEmpty(ctlr.getData().getEmail()));
			
			Ln.d("fc_tmp", "DefaultContactDetailMeditor() - onDecorateLabels() - email: %s / %s", ctlr.getData().getEmail(), ctlr.getViewHolder().getItemTextEmail());
			
			onDecorateStatus(ctlr);
			hidePrices(ctlr, true);
		}
	}
	
	/**
	 * The status text turns green when the contact is online and gray otherwise.
	 */
	private void onDecorateStatus(IContactDetailController ctlr){

		SCFriendData data = ctlr.getData();
		SCOnlineStatus status = data.getManager().getStatus();
		
		if(data != null && status != null){ 
			setText(ctlr.getViewHolder().getItemTextOnlineStatus(), status.toString());
		}

		int vis = data != null ? View.VISIBLE : View.GONE;
		int color = status.isOnline() 
				? ctlr.getContext().getResources().getColor(R.color.sc_bright_green)
				: ctlr.getContext().getResources().getColor(R.color.sc_bright_gray);
		
		setTextColor(ctlr.getViewHolder().getItemTextOnlineStatus(), color);
		setVisibility(ctlr.getViewHolder().getItemTextOnlineStatus(), vis);
		
	}
	
	private void hidePrices(IContactDetailController ctlr, boolean refresh){
		hideProfilePrices(ctlr, refresh);
	}
	
	private void hideProfilePrices(IContactDetailController ctlr, boolean refresh){
	}

	@Override
	public void onDecorateButtonStates(IContactDetailController ctlr) {
		// init button activations
		// init the button states
		if (ctlr.getData() != null) {
			// Order matters here: onDecorateSaveButton runs after onDecorateAddNumberButton and
			// overwrites the save button visibility that the add-number step sets.
			onDecorateCallAndMsgButtons(ctlr);
			onDecorateInviteButton(ctlr);
			onDecoratePhoneCallButtons(ctlr);
			onDecorateAddNumberButton(ctlr);
			onDecorateSaveButton(ctlr);
		}
		
	}
	
	@Override
	public void onDecorateSaveButton(IContactDetailController ctlr) {
		
		// The save button is shown only for non-local contacts while editing.
		if(ctlr.getData().getManager().isLocal() || !ctlr.isEditing()){
			setVisibility(ctlr.getViewHolder().getItemButtonSave(), View.GONE);
		}
		else{
			setVisibility(ctlr.getViewHolder().getItemButtonSave(), View.VISIBLE);
		}
		
	}
	
	@Override
	public void onDecorateAddNumberButton(IContactDetailController ctlr) {
	
		// Local contacts never get the add-number section.
		if(ctlr.getData() == null || ctlr.getData().getManager().isLocal()){
			setVisibility(ctlr.getViewHolder().getItemSectionAddNumber(), View.GONE);
		}
		else{
			SCFriendExtraData extra = ctlr.getData().getManager().getExtraData();
			//nothing loaded yet
			if(extra == null){
				setVisibility(ctlr.getViewHolder().getItemSectionAddNumber(), View.VISIBLE);
			}
			//extra data loaded
			else{
				// Counts the enum values minus one as the number of slots. For example, an enum
				// with five values gives four slots, and the section hides once four number types
				// are already set.
				int total = SCPhoneNumberType.values().length - 1;	//Note: exclude NONE
				boolean full = extra.getManager().getPhoneNumberMask().size() >= total;
				boolean local = ctlr.getData().getManager().isLocal();
				boolean hide =  full || local;
			
				setVisibility(ctlr.getViewHolder().getItemSectionAddNumber(), hide ? View.GONE : View.VISIBLE);
				setVisibility(ctlr.getViewHolder().getItemButtonSave(), hide ? View.GONE : View.VISIBLE);
			}
		}		
	}
	
	@Override
	public void onDecoratePhoneCallButtons(IContactDetailController ctlr) {
		onDecorateProfileCallButtons(ctlr);
	}

	@Override
	public void onDecorateProfileCallButtons(IContactDetailController ctlr) {
	}

	
	@Override
	public void onDecorateInviteButton(IContactDetailController ctlr) {
		// update invite button
		final String email = ctlr.getData().getEmail();
		final boolean isRegisteredEmail = FriendIndex.getInstance().hasEmail(email);
		final boolean hasEmail = !StringUtils.isEmpty(ctlr.getData().getEmail());
		// The invite button is shown only for a local contact whose email is non-empty and is not
		// in FriendIndex.
		boolean vis = !isRegisteredEmail && hasEmail && ctlr.getData().getManager().isLocal();
		setVisibility(ctlr.getViewHolder().getItemButtonInvite(), 
				vis ? View.VISIBLE : View.GONE);

	}

	@Override
	public void onDecorateCallAndMsgButtons(IContactDetailController ctlr) {
		// update video and call msg button
		final SCFriendData data = ctlr.getData();
		final View vbtVideoCall = ctlr.getViewHolder().getItemButtonVideoCall();
		final View vbtCall = ctlr.getViewHolder().getItemButtonCall();
		final View vbtMsg = ctlr.getViewHolder().getItemButtonMessage();

		// Local contacts get INVISIBLE buttons, which keep their layout space.
		if (ctlr.getData().getManager().isLocal()) {
			setVisibility(vbtVideoCall, View.INVISIBLE);
			setVisibility(vbtCall, View.INVISIBLE);
			setVisibility(vbtMsg, View.INVISIBLE);
		} else if (data != null ) {
			// The video button is shown only when VideoManager reports video available. The call
			// and message buttons are always shown for non-local contacts with data.
			setVisibility(vbtVideoCall, VideoManager.isVideoAvailable());
			setVisibility(vbtCall, true);
			setVisibility(vbtMsg, true);
			
			// Alpha marks each button's state: message follows only whether the contact is
			// confirmed, while call and video also need isUserCallEnabled or
			// isUserVideoCallEnabled to be true.
			ViewAlphas.setViewAlpha(vbtVideoCall, data.isConfirmed() && isUserVideoCallEnabled(ctlr));
			ViewAlphas.setViewAlpha(vbtCall, data.isConfirmed() && isUserCallEnabled(ctlr));
			ViewAlphas.setViewAlpha(vbtMsg, data.isConfirmed());
			
			// The call icon is changed only when the call button is an ImageView.
			if(vbtCall instanceof ImageView){
				ImageView buttonCall = (ImageView) vbtCall;
				setImageResource(buttonCall, getCallIcon(ctlr, data.getManager().getStatus()));
			}
		}
		else{
			setVisibility(vbtVideoCall, false);
			setVisibility(vbtCall, false);
			setVisibility(vbtMsg, false);
		}
	}
	
	/**
	 * Protected so a subclass can choose other icons. Available status gives
	 * sc_device_access_call, any other status gives sc_std_btn_icon_push_src.
	 */
	protected int getCallIcon(IContactDetailController ctlr, SCOnlineStatus status){
		int ret = status.isAvailable() ? R.drawable.sc_device_access_call : R.drawable.sc_std_btn_icon_push_src;
		return ret;
	}

	private boolean isUserCallEnabled(IContactDetailController ctlr) {
		boolean phoneEnabled = true;
		return phoneEnabled;
	}

	private boolean isUserVideoCallEnabled(IContactDetailController ctlr) {
		boolean isVideoPhoneEnabled = false;

		final SCOnlineStatus status = ctlr.getData().getManager().getStatus();
		// Video needs the contact to be online with a status other than Forward. VideoManager must
		// also report video available, and isUserCallEnabled must return true.
		isVideoPhoneEnabled = (status.isOnline() && status != SCOnlineStatus.Forward);
		isVideoPhoneEnabled &= VideoManager.isVideoAvailable();
		isVideoPhoneEnabled &= isUserCallEnabled(ctlr);

		return isVideoPhoneEnabled;
	}

}
