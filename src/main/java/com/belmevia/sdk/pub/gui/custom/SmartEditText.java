/*
 * Edit text that shrinks its font so the text fits its width. Each change to non-empty text resets
 * the size to a dimension resource, then lowers it until it fits or reaches a floor. Empty text
 * keeps the current size. In edit mode nothing runs.
 */
package com.belmevia.sdk.pub.gui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.belmevia.sdk.R;

public class SmartEditText extends EditText {

	private final float _minSize = 20f;
	
    public SmartEditText(Context context) {
            super(context);
    }

    public SmartEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
    }

    public SmartEditText(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
    }

    
    @Override
    protected void onTextChanged(CharSequence text, int start,
    		int lengthBefore, int lengthAfter) {
    	if(!isInEditMode()) {
    		if(text.length() == 0) {
    			super.onTextChanged(text, start, lengthBefore, lengthAfter);
    		}else {
    			setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.view_dialpad_number_max_height));
    			float fac = 0.98f;
    			float ts = getTextSize();
    			// shrink the text until it fits into the available width
    			while( ts > _minSize && (getPaint().measureText(text.toString()) > getWidth()  - getPaddingLeft() - getPaddingRight())) {
    				ts *= fac;
    				setTextSize(TypedValue.COMPLEX_UNIT_PX,ts);
    			} 
    			super.onTextChanged(text, start, lengthBefore, lengthAfter);
    		}
    	}
    }
}
