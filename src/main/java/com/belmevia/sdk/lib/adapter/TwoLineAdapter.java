/*
 * Binds a list of maps to two-line rows with an optional image, and pairs each row with a Runnable
 * from a parallel list. Rows whose text is null or whose image value is 0 hide that view.
 */
package com.belmevia.sdk.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belmevia.sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TwoLineAdapter extends SimpleAdapter {
    private final List<Runnable> items;
    public TwoLineAdapter(Context context, ArrayList<HashMap<String, Object>> data, List<Runnable> items) {
        this(context, R.layout.sc_std_two_line_row, data, items);
    }
    public TwoLineAdapter(Context context, int viewResourceId, ArrayList<HashMap<String, Object>> data, List<Runnable> items) {
        // The map keys "title", "summary" and "image" bind, in order, to the Title, Summary and
        // Image views.
        super(context, data, viewResourceId, new String[]{"title", "summary", "image"}, new int[]{R.id.Title, R.id.Summary, R.id.Image});
        this.items = items;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        return view;
    }

    @Override
    public final Object getItem(final int position) {
        // getItem returns the Runnable at the same index instead of the row's map, or null if
        // there is no list or the index is past its end.
        if (items != null && position <= items.size() - 1 ) {
            return this.items.get(position);
        }
        return null;
    }

    @Override
    public final void setViewImage(ImageView v, int value) {
        // An image value of 0 hides the view. Any other value shows it and is bound as usual.
        if (value == 0) {
            v.setVisibility(View.GONE);
        }
        else {
            v.setVisibility(View.VISIBLE);
            super.setViewImage(v, value);
        }
    }

    @Override
    public final void setViewText(TextView v, String text) {
        // Null text hides the view. Any other text shows it and is bound as usual.
        if (text == null) {
            v.setVisibility(View.GONE);
        }
        else {
            v.setVisibility(View.VISIBLE);
            super.setViewText(v, text);
        }
    }

}
