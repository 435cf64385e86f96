/*
 * Simple XML target for a history answer. Each Event maps to one SCBoardEventData, and unknown
 * elements are skipped because strict is false.
 */
package com.belmevia.sdk.lib.model.history;

import com.belmevia.sdk.pub.db.data.SCBoardEventData;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The answer of CMD_GETC2HISTORY and CMD_GETMSGHISTORY: any number of Event elements (EventId,
 * EventType, Contact, Timevalue, ...) under one root (History).
 */
@Root(name="History", strict=false)
public class CallHistoryModel {

	/**
	 * required=false lets an answer with no Event leave this field null.
	 */
	@ElementList(entry="Event", inline=true, required=false)
	private List<SCBoardEventData> _entries;

	/**
	 * Never null; an answer without entries gives an empty list.
	 */
	public List<SCBoardEventData> getEntries() {
		return _entries != null ? _entries : new ArrayList<SCBoardEventData>();
	}
}
