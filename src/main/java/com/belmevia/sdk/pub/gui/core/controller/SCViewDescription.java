package com.belmevia.sdk.pub.gui.core.controller;

import android.util.Pair;
import android.view.View;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * Utility class used to find sub-views in referenced parent view.
 *
 */
public class SCViewDescription implements Serializable {
	

	private static final long serialVersionUID = 3361976400850566519L;

	/**
	 * Internal data structure
	 */
	private final Map<Integer, Pair<Integer, Integer>> _data = new TreeMap<Integer, Pair<Integer, Integer>>();
	
	/**
	 * Each array must hold a slot key followed by two resource ids, for example {VD_PICTURE, 0,
	 * R.id.picture}.
	 */
	public SCViewDescription(int[]... d) {
		add(d);
	}
	
	public void add(SCViewDescription other) {
		// Entries from the other description replace any local entry with the same key.
		for(Map.Entry<Integer, Pair<Integer, Integer>> e : other._data.entrySet()) {
			add(e.getKey(), e.getValue());
		}
	}

	public void add(int[]... d) {
		for(int[] pair : d) {
			// Elements beyond the third are ignored, and an array that is too short is rejected
			// before it is added.
			if(pair.length < 3) {
				throw new IllegalArgumentException("Each description element must consist of 3 integers");
			}
			add(pair[0], pair[1], pair[2]);
		}
	}
	

	public void add(int viewIndex, Pair<Integer, Integer> value) {
		_data.put(viewIndex, value);
	}
	
	public int getResource(int key) {
		Pair<Integer, Integer> p = _data.get(key);
		// Returns the inner resource id, or 0 when the key is unknown.
		return (p != null) ? p.second : 0;
	}
	
	public void add(int viewIndex, int id0, int id1) {
		add(viewIndex, new Pair<Integer, Integer>(id0, id1));
	}
	
    public Pair<Integer, Integer> remove(int index) {
        return _data.remove(index);
    }


	public boolean contains(int key) {
		return _data.containsKey(key);
	}

	/**
	 * Clears the description map.
	 */
	public void clear() {
		_data.clear();
	}
	

	
	/**
	 * 
	 * Finds and returns sub-view via path description in the referenced map, that is described by resource ids.
	 * First resource id (optional, could be 0 to search the parent view itself) is that of the first level view met in parent view.
	 * Second resource id is that of the view searched inside the first level view; if it is 0, null is returned.
	 * 
	 * @param convertView parent view to search in
	 * @param id is key of the item in the description map
	 * @return the found view or null
	 */
	public View getView(View convertView, int id) {
		if(convertView == null)
			return null;
		Pair<Integer, Integer> pair = _data.get(id);
		if(pair == null) {
			return null;
		}
		else {
			int resA = pair.first;
			int resB = pair.second;
			View view = null;
			// A zero outer id means the search starts at the parent view itself.
			if(resA != 0)
				view = convertView.findViewById(resA);
			else
				view = convertView;
			if(view == null)
				return null;
			
			// A zero inner id always yields null, even when the outer view was found.
			if(resB == 0) 
				return null;
			
			view = view.findViewById(resB);
			return view;
		}
	}

	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder("ViewDescription [_data=");
		for(Map.Entry<Integer, Pair<Integer, Integer>> e : _data.entrySet()) {
			// Only the inner resource id is printed, in hex.
			String secValue = Integer.toHexString(e.getValue().second).toString();
			result.append(e.getKey()).append("->(").append(secValue).append("); ");
		}
		result.append("]");
		return result.toString();
	}


}
