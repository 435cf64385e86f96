/*
 * Edit text that shows a clear icon in its right-hand compound drawable slot while it has focus
 * and holds text, and empties itself when that icon is tapped. It registers itself with the
 * superclass as its own touch and focus listener and overrides the public setters, so listeners
 * set from outside are stored and called from inside its own handlers instead of replacing it. A
 * TextChangedWatcher reports each text change, and the icon's visibility follows both text and
 * focus.
 */
package com.belmevia.sdk.pub.gui.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.belmevia.lib.xml.StringExtra;
import com.belmevia.sdk.lib.adapter.TextChangedWatcher;

public class ClearableEditText extends EditText implements View.OnFocusChangeListener, View.OnTouchListener, TextChangedWatcher.OnTextChangedListener {
     
    /**
     * Called after a tap on the clear icon has emptied the text.
     */
    public static interface OnClearClickedListener{
        public void onClearClicked();
    }
     
    
    private OnClearClickedListener listener;

    public void setOnClearClickedListener(OnClearClickedListener listener) {
        this.listener = listener;
    }
     
    /**
     * Kept even while hidden; setClearIconVisible puts it or null into the right-hand slot.
     */
    private Drawable _drawableX;
    /**
     * Listeners set from outside, called from this view's own handlers.
     */
    private View.OnTouchListener touchListener;
    private View.OnFocusChangeListener focusChangeListener;
     
    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
     
    private void init() {
        // Get the drawable, that is shown, when something is written into the edittext
        _drawableX = getCompoundDrawables()[2];
        if(_drawableX == null){
            _drawableX = getResources().getDrawable(android.R.drawable.presence_offline);
        }
        // setCompoundDrawables draws using the drawable's own bounds, so without these the icon
        // would have empty bounds.
        _drawableX.setBounds(0, 0, _drawableX.getIntrinsicWidth(), _drawableX.getIntrinsicHeight());

        // Hide Drawable at the beginning
        setClearIconVisible(false);
        // The superclass setters must be used here, because this class's own setters only store
        // the listener.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(new TextChangedWatcher(this, this));

    }
     
    @Override
    public void setOnTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }
 
    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

     
    /**
     * A touch counts as on the icon when x is past width minus right padding minus icon width; for
     * example width 300, padding 10, icon 24 gives x > 266. Inside that strip every event is
     * consumed but only ACTION_UP clears. With the icon hidden or outside the strip, the outside
     * listener decides, and without one false lets the edit text handle the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = true;
        if(getCompoundDrawables()[2] != null){
            boolean clearClicked = event.getX() > getWidth() - getPaddingRight() - _drawableX.getIntrinsicWidth();
            if(clearClicked){
                 if(event.getAction() == MotionEvent.ACTION_UP){
                    setText("");
                    if(listener != null){
                        listener.onClearClicked();
                    }
                 }
            }
            else{
                result = touchListener != null ? touchListener.onTouch(v, event) : false;
            }
        }
        else{
            result = touchListener != null ? touchListener.onTouch(v, event) : false;
        }
        return result;
    }
     
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus shows the icon only for non-empty text; losing focus always hides it.
        if(hasFocus){
            setClearIconVisible(!StringExtra.isNullOrEmpty(getText().toString()));
        } else {
            setClearIconVisible(false);
        }

        if(focusChangeListener != null){
            focusChangeListener.onFocusChange(v, hasFocus);
        }
    }
     

    @Override
    public void onTextChanged(EditText editText, String text) {
        // Text changes only show or hide the icon while focused, which keeps it hidden on
        // unfocused fields.
        if(isFocused()){
            setClearIconVisible(!StringExtra.isNullOrEmpty(text));            
        }

    }
     
    protected void setClearIconVisible(boolean visible){
        Drawable x = visible ? _drawableX : null;
        // The left, top and bottom drawables are passed back unchanged, so only the right slot
        // changes.
        setCompoundDrawables(getCompoundDrawables()[0], 
                getCompoundDrawables()[1], x, getCompoundDrawables()[3]);
    }
 
}
