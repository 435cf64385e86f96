/*
 * Finds a country's flag drawable by building a field name from the country code and reading its
 * id from R.drawable through reflection. It then sizes the drawable and attaches it as the left
 * compound drawable of a TextView. A missing resource leaves id 0, which is treated as no flag.
 */
package com.belmevia.sdk.lib.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.util.SCCountry;

import java.lang.reflect.Field;

public final class FlagDrawables {

	/**
	 * Scales width by the same ratio as height to keep the aspect ratio, so intrinsic 32x24 at
	 * height 48 gives bounds 64x48; a null drawable is ignored.
	 */
	public static void setDrawableHeight(final Drawable drawable, int height){
		if(null != drawable){
			int iHeight = height;
			float ratio = (float) height / (float) drawable.getIntrinsicHeight();
			float width = ((float)drawable.getIntrinsicWidth() * ratio);
			int iWidth = Math.round(width);
			drawable.setBounds(0, 0, iWidth, iHeight);
		}
	}

	/**
	 * The field name is "sc_flag" followed by country.getCode(); a missing field or a failed read
	 * leaves 0.
	 */
	private static int getFlagResId(SCCountry country) {
		String strFlagRes = null;
		int resId = 0;
		if(country != null)
		{
			strFlagRes = "sc_flag" + country.getCode();
			try {
				Field field = R.drawable.class.getField(strFlagRes);
				resId = field.getInt(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		return resId;
	}

	/**
	 * With no drawable, any compound drawables already on the view are cleared and false is
	 * returned; otherwise the flag is shown at the left with the small inner padding, vertically
	 * centered.
	 */
	public static boolean setFlagToTextView(Context context, TextView view, SCCountry country, int padding)
	{
		boolean bResult = false;
		if(view != null)
		{
			Drawable drawable = getFlagDrawable(context, country, padding);
			if(drawable == null)
				view.setCompoundDrawables(null, null, null, null);
			else{
				// setCompoundDrawables draws nothing useful without explicit bounds, so they are
				// set here at the drawable's intrinsic size.
				FlagDrawables.setDrawableHeight(drawable, drawable.getIntrinsicHeight());

				view.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.std_inner_padding_small));
				view.setCompoundDrawables(drawable, null, null, null);
				view.setGravity(Gravity.CENTER_VERTICAL);
				bResult = true;
			}
		}
		return bResult;
	}

	public static Drawable getFlagDrawable(Context context, SCCountry country, int padding) {
		Ln.d("sc_tmp", "DrawableExtra.getFlagDrawable() - conutry: %s", country);
		int flagResId = padding;
		if(country != null){
			flagResId = getFlagResId(country);
		}

		// An id of 0 means no resource was found, and null is returned.
		if(flagResId == 0)
			return null;

		return context.getResources().getDrawable(flagResId);
	}

}
