/*
 * Fills an offerwall row from its controller's offer: type icon, name, title, reward text, the
 * visibility of the free label, and the remote picture. The picture comes from the bitmap
 * manager's cache when it is there. Otherwise the row image is cleared and a remote load is
 * requested with the controller's listener.
 */
package com.belmevia.sdk.pub.gui.offerwallitem.decorator;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.f.offers.core.Offer;
import com.belmevia.sdk.lib.f.offers.core.OfferType;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;
import com.belmevia.sdk.pub.gui.offerwallitem.controller.IOfferwallItemController;
import com.belmevia.sdk.pub.storage.SCBitmapManager;

import java.util.EnumSet;

public class SCOfferwallItemDecorator extends SCBaseDecorator<IOfferwallItemController> {

	@Override
	public void decorate(IOfferwallItemController ctrl) {
		// Nothing is touched unless the controller, its view holder and its offer all exist, so a
		// recycled row with no data keeps whatever it showed before.
		if(ctrl != null && ctrl.getViewHolder() != null && ctrl.getData() != null){
			decorateOfferType(ctrl);
			decorateName(ctrl);
			decorateDescription(ctrl);
			decorateReward(ctrl);
			decorateTextFree(ctrl);
			decoratePicture(ctrl);
		}
	}

	private void decorateName(IOfferwallItemController ctrl) {
		setText(ctrl.getViewHolder().getItemTextName(), ctrl.getData().getDisplayName());
	}

	private void decorateDescription(IOfferwallItemController ctrl) {
		setText(ctrl.getViewHolder().getItemTextDescription(), ctrl.getData().getTitle());
	}

	private void decorateReward(IOfferwallItemController ctrl) {
		// String.replace swaps every literal %s in the reward label for the score, so a label such
		// as Earn %s with a score of 50 becomes Earn 50.
		final String value = ctrl.getContext().getString(R.string.sc_offer_label_reward).replace("%s", "" + ctrl.getData().getScore());
		setText(ctrl.getViewHolder().getItemTextReward(), value);
	}

	private void decorateTextFree(IOfferwallItemController ctrl) {
		setVisibility(ctrl.getViewHolder().getItemTextFree(), ctrl.getData().isFree());
	}

	private void decorateOfferType(IOfferwallItemController ctrl) {
		final int iconResId		= getOfferTypeIcon(ctrl.getData());
		final ImageView typeView = ctrl.getViewHolder().getItemImageType();
		if(typeView != null){
			typeView.setImageResource(iconResId);
			typeView.setAdjustViewBounds(true);
		}
	}

	
	private void decoratePicture(IOfferwallItemController ctrl){
		final Offer data = ctrl.getData();
		if(data == null)
			return;
		// The controller's listener is removed from the bitmap manager before a new URL is bound,
		// so a load started earlier for this listener does not stay registered.
		SCBitmapManager.instance().deleteListener(ctrl.getRemotePictureListener());
		final ImageView pView = ctrl.getViewHolder().getItemPicture();
		if(pView != null){
			final String strUrl = data.getString(false);
			if(StringUtils.isEmpty(strUrl)){
				setVisibility(pView, View.INVISIBLE);
			}else if(!StringUtils.isEmpty(strUrl)) {
				setPictureByUrl(ctrl, strUrl);
			}else{
				setVisibility(pView, View.INVISIBLE);
			}
		}
	}
	
	
	private void setPictureByUrl(IOfferwallItemController ctrl, String url){

		final Bitmap cached = SCBitmapManager.instance().getCachedRemoteBitmap(url);
		if(cached != null){
			SCBitmapManager.instance().deleteListener(ctrl.getRemotePictureListener());
			// A cached bitmap is handed straight to the listener, synchronously, with no network
			// request.
			ctrl.getRemotePictureListener().onRemoteBitmapLoaded(cached, url);
		}else{
			// clear the picture until the remote bitmap has been loaded
			ctrl.getViewHolder().getItemPicture().setImageResource(0);
			if(ctrl.getRemotePictureListener() != null)
				SCBitmapManager.instance().getRemoteBitmap(url, ctrl.getRemotePictureListener(), ctrl.getData());
		}
	}


	protected int getOfferTypeIcon(Offer item) {
		final EnumSet<OfferType> flags	= item.getFlags(); 
		// Video wins over Survey, which wins over Download, so flags {Survey, Video} give the
		// video icon and an empty set gives the generic icon.
		final int iconResId		= flags.contains(OfferType.Video) 		? R.drawable.sc_offerwall_icon_type_video_src
								: flags.contains(OfferType.Survey) 		? R.drawable.sc_offerwall_icon_type_survey_src
								: flags.contains(OfferType.Download) 	? R.drawable.sc_offerwall_icon_type_download_src
								: R.drawable.sc_offerwall_icon_type_generic_src;
		return iconResId;
	}


}
