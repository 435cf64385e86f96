/*
 * Dims or restores a view by setting it to full or roughly half opacity. Which property changes
 * depends on the API level and the view type.
 */
package com.belmevia.sdk.lib.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

public final class ViewAlphas {
	@SuppressLint("NewApi")
	public static void setViewAlpha(View view, boolean bright) {
		int alpha = bright ? 255 : 127;
		
		if(null != view) {
			// Before Honeycomb only drawables can be faded: an ImageView's image and background,
			// or another view's background. A view without these stays unchanged.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// View alpha ranges from 0 to 1
				view.setAlpha(alpha / 255f);
			}	
			else {
				if(view instanceof ImageView) {
					ImageView imageView = (ImageView)view;
					if(null != imageView) {
						if(null != imageView.getDrawable()) {
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								imageView.setImageAlpha(alpha);
							}
							else {
								imageView.setAlpha(alpha);
							}
						}
						if(null != imageView.getBackground()) {
							imageView.getBackground().setAlpha(alpha);
						}
					}
				}
				else if(null != view.getBackground()) {
					view.getBackground().setAlpha(alpha);
				}
			}
		}
	}
	
}
