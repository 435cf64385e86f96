/*
 * Overlay for one video-call slot that shows the participant's name and can fade it in briefly.
 * setData stores the region, posts the name to the label and optionally calls showInfo; the info
 * button calls showInfo too. showInfo fades the label in at once, and after three seconds a timer
 * posts the matching fade-out. All UI changes go through a Handler, because timer callbacks run on
 * the timer's own thread.
 */
package com.belmevia.sdk.pub.gui.custom;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.ui.update.TextSetter;
import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.common.SCVideoCallRegion;

import java.util.Timer;
import java.util.TimerTask;

public class ViewVideoCallSlotContext extends RelativeLayout {

	private TextView _labelName;
	private ImageButton _buttonInfo;
	private SCVideoCallRegion _data;
	/**
	 * Created with the view, so it posts to the looper of the constructing thread, normally the
	 * main thread.
	 */
	private final Handler _handler = new Handler();
	/**
	 * Replaced on each showInfo; cancelling the old timer drops its pending hide, so repeated
	 * calls restart the three-second window.
	 */
	private Timer _showInfoTimer = null;

	public ViewVideoCallSlotContext(Context context) {
		super(context);
	}

	public ViewVideoCallSlotContext(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewVideoCallSlotContext(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initChildren();
	}

	/**
	 * Looked up after inflation; a missing id leaves the field null, and later null checks skip
	 * that child.
	 */
	private void initChildren() {

		_buttonInfo = (ImageButton) findViewById(R.id.view_videocall_slot_context_btn_info);
		_labelName = (TextView) findViewById(R.id.view_videocall_slot_context_label_name);

		initActionListeners();
	}

	private void initActionListeners() {

		if (_buttonInfo != null) {
			_buttonInfo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showInfo();
				}

			});
		}
	}

	public void showInfo() {
		
		Ln.d("fc_video", "------ showInfo: %s", _data);
		// Without data nothing is shown and any running timer is left as is.
		if (_data == null)
			return;
		if (_showInfoTimer != null)
			_showInfoTimer.cancel();
		_showInfoTimer = new Timer();
		_handler.post(new ShowInfo(true));
		_showInfoTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				Ln.d("fc_video", "------ showInfoTimer.run()");
				_handler.post(new ShowInfo(false));
			}
		}, 3000);

	}

	public void setData(SCVideoCallRegion data, boolean showInfo) {
		_data = data;
		updateData();
		if(showInfo)
			showInfo();
	}

	private void updateData() {
		
		// A null region or null info gives an empty name, so the label is cleared.
		String name  = _data != null && _data.info != null ?  StringUtils.toStringOrEmpty(_data.info.name) : "";
		if(_labelName != null) {
			_handler.post(new TextSetter(_labelName, name));
		}
	}

	private class ShowInfo implements Runnable {

		private final boolean _show;
		
		public ShowInfo(boolean show) {
			_show = show;
		}
		@Override
		public void run() {
			Ln.d("fc_video", "------ ShowInfo.run()..... %b", _show);
			if ( _labelName != null) {
				AlphaAnimation animation;
				if(_show)
					animation = new AlphaAnimation(0.0f, 1.0f);
				else 
					animation = new AlphaAnimation(1.0f, 0.0f);
				animation.setDuration(500);
				animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						Ln.d("fc_video", "------ ShowInfo end.....");			
						// Visibility is applied when the animation ends, so a hiding label stays
						// visible during its fade and only then becomes GONE.
						int vis = _show ? VISIBLE : GONE;
						_labelName.setVisibility(vis);
					}
				});
				// Made visible before animating so a fade-in is seen even when the label was GONE.
				_labelName.setVisibility(VISIBLE);
				_labelName.startAnimation(animation);
			}
			
		}
		
	}
}
