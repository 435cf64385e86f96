/*
 * Sets video-call view icons and texts through the base decorator's image and text setters. Button
 * icons follow the speakerphone state and the global capture silence state, and the quality icon
 * follows an integer level. Statistics are formatted from a display configuration on the caller's
 * thread. They are then written to the view holder by a runnable posted to the controller's
 * handler.
 */
package com.belmevia.sdk.pub.gui.videocall.decorator;

import com.telnevex.sip.audio.Capture;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.display.DisplayConfig;
import com.belmevia.sdk.lib.util.SpeakerUtils;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;
import com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallController;
import com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallViewHolder;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class SCVideoCallDecorator extends SCBaseDecorator<IVideoCallController> implements IVideoCallDecorator{
	
	/**
	 * Formats with at least one integer digit and exactly two decimals, so 3.14159 becomes "3.14"
	 * and 0.5 becomes "0.50".
	 */
	private final NumberFormat _formatter = new DecimalFormat("#0.00");

	/**
	 * Empty override, so a generic decorate call changes no views.
	 */
	@Override
	public void decorate(IVideoCallController controller) {
	}

	@Override
	public void decorateButtonStates(IVideoCallController controller) {
		// The speaker icon shows "on" when speakerphone is reported on for the controller's
		// context, and shows muted otherwise.
		final int resSpeaker = SpeakerUtils.isSpeakerphoneOn2(controller.getContext()) 
				? R.drawable.sc_device_access_volume_on 
				: R.drawable.sc_device_access_volume_muted;
		
		// The mic icon takes the muted variant only while capture is globally silenced.
		final int resMic = !Capture.isGlobalSilence() 
				? R.drawable.sc_device_access_mic
				: R.drawable.sc_device_access_mic_muted
				;
		setImageResource(controller.getViewHolder().getItemButtonSpeaker(), resSpeaker);
		setImageResource(controller.getViewHolder().getItemButtonMic(), resMic);
	}

	@Override
	public void decorateConnectionQuality(IVideoCallController controller, int f) {
		 Ln.d("fc_vstat", "DefaultVideoCallDecorator.decorateConnectionQuality() - %d", f);
		// Returns before choosing a resource when no view holder is attached.
		if(controller.getViewHolder() == null)
			 return;
		
		int res = 0;
		// Levels 0 to 3 map to their own icons. Any other value, negatives included, falls back to
		// the level-3 icon, so f = 7 looks the same as f = 3.
		switch(f){
		case 0:
			res = R.drawable.sc_icom_connection_quality0;
			break;
		case 1:
			res = R.drawable.sc_icon_connection_quality1;
			break;
		case 2:
			res = R.drawable.sc_icon_connection_quality2;
			break;
		case 3:
			res = R.drawable.sc_icon_connection_quality3;
			break;
		default:
			res = R.drawable.sc_icon_connection_quality3;
		}
		
        
        setImageResource(controller.getViewHolder().getItemImageQuality(), res);
		

	}
    
	@Override
	public void decorateCallStatistics(final IVideoCallController controller, final DisplayConfig config){
		 // A missing config, controller or view holder skips the update without any output.
		 if(config == null || controller == null || controller.getViewHolder() == null)
			 return;

		 
		 // Saturation and hue are divided by 1024 and labelled kB, so a saturation of 2048 shows
		 // as "2.00kB".
		 final float txStat = config.getSaturation() / 1024f;
		 final float rxStat = config.getHue() / 1024f;
		 final String connection = config.getMode().toString();
         // Brightness and contrast are joined with a slash, so 24.0 and 30.5 give "24.00 / 30.50".
         final String fps = _formatter.format(config.getBrightness()) + " / " + _formatter.format(config.getContrast());
         final String dataRate = _formatter.format(txStat) + "kB / " + _formatter.format(rxStat) + "kB";
         final String lostPackts = _formatter.format(config.getGamma());
         // Builds "WxH / WxH" from the main resolution followed by the preview resolution.
         final String resolution = config.getResolution().width  + "x" +config.getResolution().height + " / "+config.getPreviewResolution().width  + "x" +config.getPreviewResolution().height;
         final String encodingTime = config.getScale()+" ms/frame";

		// All strings are built before posting, so the runnable only writes views on the handler's
		// thread.
		controller.getHandler().post(new Runnable() {			
			@Override
			public void run() {
				final IVideoCallViewHolder viewHolder = controller.getViewHolder();
				// The holder is fetched again when the runnable runs, because it can become null
				// after posting. Texts are filled only while the info container is visible.
				if (viewHolder != null && isVisible(controller.getViewHolder().getItemContainerInfo())) {
				       setText(viewHolder.getItemTextConnection(), connection);
				       setText(viewHolder.getItemTextDataRate(), dataRate);
				       setText(viewHolder.getItemTextFPS(), fps);
				       setText(viewHolder.getItemTextLostPackets(), lostPackts);
				       setText(viewHolder.getItemTextResolution(), resolution);
				       setText(viewHolder.getItemTextEncodingTime(), encodingTime);
				}
			}
		});
	}

	
}
