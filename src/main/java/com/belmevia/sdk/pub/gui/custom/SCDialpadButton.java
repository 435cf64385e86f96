/*
 * Dial pad key that inflates a layout with a number label, a letters label and an underline, then
 * styles them from XML attributes. init inflates the layout, finds the children, and applies the
 * attributes only when an AttributeSet is given. createBackground derives a pressed and focused
 * color from the base color and leaves the idle state transparent. When an image attribute is set,
 * the inflated children are removed and a single ImageView tinted with the number color takes
 * their place.
 */
package com.belmevia.sdk.pub.gui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.gui.core.decorator.SCBaseDecorator;

public class SCDialpadButton extends LinearLayout {

    /**
     * Found in the inflated sc_dialpad_button layout by onInitChildren.
     */
    private TextView _txtNumber;
    private TextView _txtLetters;
    private View _viewUnderline;

    /**
     * Set only in initAttributes, so a button built with just a Context keeps Java defaults and
     * gets no custom background.
     */
    private String _letters;
    private String _text;

    private Drawable _image;

    private int _baseColor;
    private int _numberColor;
    private int _lettersColor;
    private float _numberSize;
    private float _lettersSize;
    private boolean _showLetters;


    public SCDialpadButton(Context context) {
        super(context);
        init(null);
    }

    public SCDialpadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SCDialpadButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Inflation must come before onInitChildren, since findViewById needs the inflated children,
     * and the attributes come last because they write into those children.
     */
    protected void init(AttributeSet attrs) {
        setGravity(Gravity.CENTER);
        inflate(getContext(), R.layout.sc_dialpad_button, this);
        onInitChildren();
        if(attrs != null){
            initAttributes(attrs);
        }
    }

    /**
     * Keeps the base color's red, green and blue and adds 85 to its alpha; a base alpha of 64
     * gives a pressed and focused alpha of 149.
     */
    private Drawable createBackground(int baseColor){
        int alpha = (baseColor >> 24) & 0xFF;
        alpha += 85;
        final int rgb = Color.argb(alpha, (baseColor >> 16) & 0xFF, (baseColor >> 8) & 0xFF, baseColor & 0xFF);
        Ln.d("fc_tmp", "SCDialpadButton.createBackground() - baseColor: %s, pressedColor: %s", Integer.toString(baseColor, 16), Integer.toString(rgb));

        // The first matching state set wins and the empty set matches every state, so the
        // transparent entry has to be added last.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed},
                new ColorDrawable(rgb));
        states.addState(new int[] {android.R.attr.state_focused},
                new ColorDrawable(rgb));
        states.addState(new int[] { },
                new ColorDrawable(0));

        return states;
    }

    private void onInitChildren(){
        _txtNumber = (TextView)findViewById(R.id.sc_dialpad_button_txt_number);
        _txtLetters = (TextView)findViewById(R.id.sc_dialpad_button_txt_letters);
        _viewUnderline = findViewById(R.id.sc_dialpad_button_underline);
    }

    private void initAttributes(AttributeSet attrs){
        // Reads through the theme with no default style; the TypedArray is recycled in finally
        // even if reading throws.
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SCDialpadButton, 0, 0);
        try {

            // Letters are shown unless the attribute is false; colors and sizes fall back to the
            // library's color and dimension resources.
            _showLetters = a.getBoolean(R.styleable.SCDialpadButton_showLetters, true);
            _baseColor = a.getColor(R.styleable.SCDialpadButton_baseColor, getResources().getColor(R.color.sc_dialpad_base_color));
            _lettersColor = a.getColor(R.styleable.SCDialpadButton_baseColor, getResources().getColor(R.color.sc_dialpad_letters_color));
            _numberColor = a.getColor(R.styleable.SCDialpadButton_textColor, getResources().getColor(R.color.sc_dialpad_text_color));
            _letters = a.getString(R.styleable.SCDialpadButton_letters);
            _text = a.getString(R.styleable.SCDialpadButton_text);
            _numberSize = a.getDimension(R.styleable.SCDialpadButton_textSize, getResources().getDimension(R.dimen.sc_dialpad_text_size));
            _lettersSize = a.getDimension(R.styleable.SCDialpadButton_letterSize, getResources().getDimension(R.dimen.sc_dialpad_letters_size));
            _image = a.getDrawable(R.styleable.SCDialpadButton_image);

            setBackgroundDrawable(createBackground(_baseColor));

            SCBaseDecorator.setVisibility(_txtLetters, _showLetters);
            SCBaseDecorator.setTextColor(_txtLetters, _lettersColor);
            SCBaseDecorator.setTextColor(_txtNumber, _numberColor);
            // The underline takes the base color, the same color the pressed background starts
            // from.
            SCBaseDecorator.setBackgroundColor(_viewUnderline, _baseColor);
            SCBaseDecorator.setText(_txtNumber, _text);
            SCBaseDecorator.setText(_txtLetters, _letters);
            SCBaseDecorator.setTextSize(_txtNumber, _numberSize);
            SCBaseDecorator.setTextSize(_txtLetters, _lettersSize);

            // Setting an image removes the number label, letters label and underline from the
            // layout; SRC_ATOP tints the image with the number color while keeping its transparent
            // areas.
            if(_image != null){
                removeAllViews();
                ImageView iv = new ImageView(getContext());
                iv.setImageDrawable(_image);
                iv.setColorFilter(_numberColor, PorterDuff.Mode.SRC_ATOP);
                addView(iv, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }

        } finally {
            a.recycle();
        }

    }
}
