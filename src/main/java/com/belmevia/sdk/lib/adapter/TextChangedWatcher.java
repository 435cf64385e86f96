/*
 * Turns EditText edits into a single callback that gets the edited field and its whole new text as
 * a String. Only onTextChanged forwards anything; the before and after hooks do nothing.
 */
package com.belmevia.sdk.lib.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class TextChangedWatcher implements TextWatcher {
    private final OnTextChangedListener listener;
    private final EditText editText;
    public TextChangedWatcher(final EditText editText, final OnTextChangedListener listener) {
        this.editText = editText;
        this.listener = listener;

    }
    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // The field is passed along with the text, so one listener can serve several EditText
        // instances.
        listener.onTextChanged(editText, s.toString());

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public final void afterTextChanged(Editable s) {

    }

    public interface OnTextChangedListener {
        public void onTextChanged(final EditText edit, final String text);
    }

}
