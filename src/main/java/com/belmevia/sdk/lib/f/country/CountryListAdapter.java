/*
 * Binds SCCountry items to single-line list rows. getView reuses the recycled row or inflates the
 * platform's simple_list_item_1 layout, then shows the country's text (full or short form, chosen
 * by the constructor flag) together with a flag drawable from FlagDrawables.
 */
package com.belmevia.sdk.lib.f.country;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmevia.sdk.lib.adapter.IndexedArrayAdapter;
import com.belmevia.sdk.lib.util.FlagDrawables;
import com.belmevia.sdk.pub.util.SCCountry;

import java.util.List;

public final class CountryListAdapter extends IndexedArrayAdapter<SCCountry> {

	private final int layoutResId;
	private final LayoutInflater inflater;
	private final boolean fullNames;
	
	
	
	public CountryListAdapter(Context context, boolean fullNames, int textViewResourceId, List<SCCountry> objects) {
		super(context, android.R.layout.simple_list_item_1, objects);
		this.fullNames = fullNames;
		this.layoutResId = android.R.layout.simple_list_item_1;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
 
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView view = null;
		if(convertView !=null) {
			// Recycled views came from the same simple_list_item_1 layout, whose root is a
			// TextView, so the cast holds.
			view = (TextView)convertView;
		} else {
	        view = (TextView)inflater.inflate(layoutResId, parent, false);
		}
		
		SCCountry country = getItem(position);
		if(country != null) {
			view.setText(country.toString(fullNames));
			FlagDrawables.setFlagToTextView(getContext(), view, country, 0);
		}
		
		return view;
	}


	
	

}
