/*
 * Base for selection-commit events. Each stores a key String and an array of id Strings in the
 * base Bundle, and the subclass supplies the concrete event type.
 */
package com.belmevia.sdk.pub.gui.core.events;

import android.os.Parcel;

import com.belmevia.sdk.pub.gui.core.common.SCListModus;

public abstract class SCSelectionCommitEvent extends SCBaseControllerEvent {
	
	public SCSelectionCommitEvent(Parcel in) {
		super(in);
		getData().setClassLoader(SCListModus.class.getClassLoader());
	}
	
	public SCSelectionCommitEvent(SCControllerEventType type, String key, String[] ids) {
		super(type);
		setSelection(key, ids);
	}
	
	
	
	/**
	 * Both values are written together, so the key and selection stay paired, and a later call
	 * replaces both.
	 */
	public void setSelection(String key, String[] selection) {
		getData().putString(KEY_SELECTION_KEY, key);
		getData().putSerializable(KEY_SELECTION_DATA, selection);
	}
	
	public String[] getSelection() {
		return getData().getStringArray(KEY_SELECTION_DATA);
	}
	
	public String getKey() {
		return getData().getString(KEY_SELECTION_KEY);
	}

	
	public final static String KEY_SELECTION_KEY = "fc_data_selection_key";
	public final static String KEY_SELECTION_DATA = "fc_data_selection";
	
	
}
