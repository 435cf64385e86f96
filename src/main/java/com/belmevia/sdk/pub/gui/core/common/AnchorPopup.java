/*
 * Popup window that places itself next to an anchor view. Its placement depends on which quarter
 * of the screen holds the anchor's right and bottom edges. On the left half it opens to the
 * anchor's right, and on the right half to its left; in the bottom half the bottoms are aligned.
 * Each placement computes a point from the anchor's window location and the popup's width and
 * height, then pulls the point back inside the screen.
 */
package com.belmevia.sdk.pub.gui.core.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.util.DeviceInfo;
import com.belmevia.sdk.pub.util.Dimension;

@SuppressLint("ViewConstructor")
public class AnchorPopup extends PopupWindow {
	
	/**
	 * Only the top-right placement reads this; there it puts the popup below the anchor, right
	 * edges aligned, instead of to its left.
	 */
	public boolean _preferVertical = false;
	
	public AnchorPopup(View view, int width, int height, boolean preferVertical) {
		super(view, width, height);
		_preferVertical = preferVertical;
		// onCreated runs inside the constructor, so a subclass override runs before that
		// subclass's own field initializers.
		onCreated();
		
	}
	
	public AnchorPopup(View view, boolean preferVertical){
		super(view);
		_preferVertical = preferVertical;
		onCreated();
	}	
	
	public AnchorPopup(View view, int width, int height){
		this(view, width, height, false);
	}
	
	public AnchorPopup(View view){
		this(view, false);
	}
		
	protected void onCreated(){
		setOutsideTouchable(true);
		
		setFocusable(true); 
		// The popup is shown so the user can operate the soft keyboard while it is open, whether
		// or not it is focusable.
		setInputMethodMode(INPUT_METHOD_NEEDED);
	
		setBackgroundDrawable(getContentView().getResources().getDrawable(R.drawable.sc_std_dialog_background_shape));
	}
	
	public void setPrefereVertical(boolean p){
		_preferVertical = p;
	}

	
	public void showAtAutoLocation(View anchor){
		// With no anchor, the popup is centred on the decor view of the content view's context,
		// which must be an Activity or the cast fails.
		if(anchor == null){
			showAtLocation(((Activity)getContentView().getContext()).getWindow().getDecorView(), 
						   Gravity.CENTER, 					   
						   0, 
						   0);			
		} else {
			final View parent = ((Activity)anchor.getContext()).getWindow().getDecorView();
			final Point pt = getAutoLocation(anchor);
			showAtLocation(parent, 
					       Gravity.NO_GRAVITY, 					   
					       pt.x, 
					       pt.y);
		}

	}
	
	protected Point getAutoLocation(View anchor){
		Point pt = null;
		if(anchor == null){
			throw new IllegalArgumentException("anchor mast not be null!");
		} else {
			final Dimension screenDim = DeviceInfo.getScreenDimension(anchor.getContext());
			final int[] loc = new int[2];
			anchor.getLocationInWindow(loc);


			final int  bottom = loc[1] + anchor.getHeight();
			final int  right = loc[0] + anchor.getWidth();
			final int  halfWidth = screenDim.width / 2;
			final int  halfHeight = screenDim.height / 2;

			
			// The test uses the anchor's right and bottom edges. On a 1080x1920 screen, an anchor
			// at (100,200) sized 200x100 has right 300 < 540 and bottom 300 < 960, so the top-left
			// placement is chosen.
			if(right < halfWidth){
				if(bottom < halfHeight)
					pt = getLocationForTopLeftAnchor(anchor);
				else
					pt = getLocationForBottomLeftAnchor(anchor);
			} else {
				if(bottom < halfHeight)
					pt = getLocationForTopRightAnchor(anchor);
				else
					pt = getLocationForBottomRightAnchor(anchor);
				
			}
		}		
		return pt;
	}
	
	
	 protected Point getLocationForTopLeftAnchor(View anchor) {
		 	Ln.d("fc_tmp", "AnchorPopup.getLocationForTopLeftAnchor()");
		 
			final Dimension screenDim = DeviceInfo.getScreenDimension(anchor.getContext());
			final int[] loc = new int[2];
			anchor.getLocationInWindow(loc);

			final int l = loc[0] + anchor.getWidth();
			int x = l;
			int y = loc[1];
			// Starts at the anchor's right edge with the tops aligned. With that anchor and a
			// 400x300 popup, x = 300 and y = 200, and neither clamp fires because 700 <= 1080 and
			// 500 <= 1920.
			if(getWidth() + l > screenDim.width){
				x = screenDim.width - getWidth();
			}
			if(getHeight() + y > screenDim.height){
				y = screenDim.height - getHeight();
			}
			
			// After the right and bottom clamps, a popup larger than the screen would get a
			// negative coordinate; taking the max with 0 pins it to the top or left edge.
			x = Math.max(0,  x);
			y = Math.max(0,  y);
			final Point p = new Point(x, y);
			
			return p;
	    }


	 protected Point getLocationForTopRightAnchor(View anchor) {
		 	Ln.d("fc_tmp", "AnchorPopup.getLocationForTopRightAnchor()");
		 	final Dimension screenDim = DeviceInfo.getScreenDimension(anchor.getContext());
			final int[] loc = new int[2];
			anchor.getLocationInWindow(loc);

			// Example: anchor at x 800 with width 200 and a popup 400 wide gives x = 400 normally,
			// or 600 with _preferVertical, where the right edges line up.
			final int l = _preferVertical ? loc[0] - getWidth() + anchor.getWidth() :  loc[0] - getWidth();
			final int t = _preferVertical ? loc[1] + anchor.getHeight() : loc[1];
			int x = l;
			int y = t;
			if(getWidth() + l > screenDim.width){
				x = screenDim.width - getWidth();
			}
			if(getHeight() + y > screenDim.height){
				y = screenDim.height - getHeight();
			}
			
			x = Math.max(0,  x);
			y = Math.max(0,  y);

			final Point p = new Point(x, y);
			return p;

		 	
	 }
	 
	 protected Point getLocationForBottomLeftAnchor(View anchor) {
		 	Ln.d("fc_tmp", "AnchorPopup.getLocationForBottomLeftAnchor()");
			final Dimension screenDim = DeviceInfo.getScreenDimension(anchor.getContext());
			final int[] loc = new int[2];
			anchor.getLocationInWindow(loc);
			
			final int l = loc[0] + anchor.getWidth();
			final int t = loc[1] + anchor.getHeight();
			int x = l;
			// Bottoms aligned: y is the anchor's bottom minus the popup height.
			int y = t - getHeight();
			if(getWidth() + l > screenDim.width){
				x = screenDim.width - getWidth();
			}
			if(getHeight() + y > screenDim.height){
				y = screenDim.height - getHeight();
			}
			x = Math.max(0,  x);
			y = Math.max(0,  y);
			final Point p = new Point(x, y);
			return p;


	 }
	 
	 protected Point getLocationForBottomRightAnchor(View anchor) {
		 	Ln.d("fc_tmp", "AnchorPopup.getLocationForBottomRightAnchor()");
			final Dimension screenDim = DeviceInfo.getScreenDimension(anchor.getContext());
			final int[] loc = new int[2];
			anchor.getLocationInWindow(loc);

			// Placed left of the anchor. x goes negative when the popup is wider than the space on
			// the left, and is then raised to 0.
			final int l = loc[0] - getWidth() ;
			final int t = loc[1] + anchor.getHeight();
			int x = l;
			int y = t - getHeight();
			if(getWidth() + l > screenDim.width){
				x = screenDim.width - getWidth();
			}
			if(getHeight() + y > screenDim.height){
				y = screenDim.height - getHeight();
			}
			x = Math.max(0,  x);
			y = Math.max(0,  y);

			final Point p = new Point(x, y);
			return p;

	}
	
}
