/*
 * Null-tolerant helpers that decorators use to change views. Each setter does nothing when the
 * view is null or, for the image and text setters, when it is not the needed widget type, so
 * decorators can pass optional holder views without checking them.
 */
package com.belmevia.sdk.pub.gui.core.decorator;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.IController;

public abstract class SCBaseDecorator<T extends IController<?>> implements IDecorator<T> {
	
	public SCBaseDecorator() {
		
	}
	

	public static void setVisibility(View v, int visibility) {
		if(v != null) {
			v.setVisibility(visibility);
		}
	}

	/**
	 * Hiding uses GONE, so the view also gives up its layout space rather than staying as a blank
	 * INVISIBLE area.
	 */
	public static void setVisibility(View v, boolean visible) {
		if(v != null) {
			if(visible)
				setVisibility(v, View.VISIBLE);
			else 
				setVisibility(v, View.GONE);
		}
	}
	
	/**
	 * A missing view counts as GONE, so isVisible(null) is false.
	 */
	public static int getVisibility(View v) {
		return (v != null) ? v.getVisibility() : View.GONE; 
	}
	
	public static boolean isVisible(View v) {
		return getVisibility(v) == View.VISIBLE;
	}

	
	public static void setEnabled(View v, boolean enabled) {
		if(v != null) {
			v.setEnabled(enabled);
		}
	}
	
	/**
	 * Views that are not ImageView are skipped silently.
	 */
	public static void setImageResource(View v, int resId) {
		if(v != null && v instanceof ImageView) {
			((ImageView)v).setImageResource(resId);
		}
	}
	
	public static void setImageBitmap(View v, Bitmap bmp) {
		if(v != null && v instanceof ImageView) {
			((ImageView)v).setImageBitmap(bmp);
		}
	}
	
	public static void setBackgroundResource(View v, int resId) {
		if(v != null) {
			v.setBackgroundResource(resId);
		}
	}
	
	/**
	 * Only EditText is touched. Disabling also drops focusability and selection so the field
	 * cannot be typed into, and enabling restores focus in touch mode. Unlike the other helpers,
	 * it is an instance method.
	 */
	public void setEditable(TextView tv, boolean editState) {
		
		if(tv != null && tv instanceof EditText) {
			tv.setEnabled(editState);
			tv.setFocusable(editState);
			tv.setFocusableInTouchMode(editState);
			if(!editState)
				tv.setSelected(false);
		}
	}
	
	public static void setText(View v, CharSequence text) {
		if(v != null && v instanceof TextView ) {
			((TextView)v).setText(text);
		}
	}
	
	/**
	 * Ties enabled state to clickability, so a non-clickable view is also shown disabled.
	 */
	public static void setClickable(View v, boolean clickState) {
		if(v != null) {
			v.setClickable(clickState);
			v.setEnabled(clickState);
		}
	}
	
	public static void setTextColor(TextView v, int color) {
		if(v != null && v instanceof TextView) {
			((TextView)v).setTextColor(color);
		}
	}
	
	public static void setTextSize(TextView v, float size) {
		if(v != null && v instanceof TextView) {
			((TextView)v).setTextSize(size);
		}
	}
	
	public static void setBackgroundColor(View v, int color) {
		if(v != null) {
			v.setBackgroundColor(color);
		}
	} 
	
	public static void setChecked(CompoundButton cb, boolean checkState) {
		if(cb != null) {
			cb.setChecked(checkState);
		}
	}

	/**
	 * Returns an empty string, not null, for a missing view.
	 */
	public static String getText(TextView v) {
		return (v != null) ? v.getText().toString() : "";
	}


	public static void setCompoundDrawables(TextView tv, Drawable left, Drawable top, Drawable right, Drawable bottom) {
		if(tv != null) {
			tv.setCompoundDrawables(left, top, right, bottom);
		}
		
	}
}
