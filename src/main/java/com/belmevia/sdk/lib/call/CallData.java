/*
 * Holds one call's fields plus an EnumSet of the fields set since the last reset, so listeners can
 * ask isChanged about one field. Each setter writes its field and marks it in the set. reset
 * restores defaults and clears the marks. toString builds a multi-line, tab-separated dump.
 */
package com.belmevia.sdk.lib.call;

import com.belmevia.sdk.lib.util.StringUtils;
import com.belmevia.sdk.pub.common.SCCallStatus;

import java.util.EnumSet;

/**
 * Holds call specific data.
 * 
 *
 */
public final class CallData {
	public enum CallField {
		Interlocutor,
		Time,
		Duration,
		Credits,
		Status,
		Direction
	}
	
	/**
	 * Marks accumulate across setter calls until reset. Setting the same value again still marks
	 * the field.
	 */
	private EnumSet<CallField> changedFields = EnumSet.noneOf(CallField.class);
	
	private String interlocutor;
	private long time;
	private long duration;
	private String credits;
	private SCCallStatus status;
	private Direction direction;
	private boolean hidden = false;
	
	/**
	 * After this, isChanged returns false for every field until a setter runs again. Strings
	 * become empty rather than null.
	 */
	public final void reset() {
		interlocutor = "";
		status = SCCallStatus.None;
		time = 0;
		duration = 0;
		credits = "";
		changedFields.clear();
	}
	
	/**
	 * Returns true only if that field's setter has run since construction or the last reset.
	 */
	public final boolean isChanged(CallField field) {
		return 	changedFields == null ? false : changedFields.contains(field);
	}
	
	public final void setTime(long time) {
		this.time = time;	
		changedFields.add(CallField.Time);
	}
	
	public final void setCredits(String credits) {
		this.credits = credits;	
		changedFields.add(CallField.Credits);
	}
	
	public final void setStatus(SCCallStatus status) {
		this.status = status;	
		changedFields.add(CallField.Status);
	}
	
	public final SCCallStatus getStatus() {
		return status;
	}
	
	public final void setDuration(long duration) {
		this.duration = duration;	
		changedFields.add(CallField.Duration);
	}
	
	public final long getDuration() {
		return duration;
	}
	
	public final void setInterlocutor(String interlocutor) {
		this.interlocutor = interlocutor;	
		changedFields.add(CallField.Interlocutor);
	}
	
	/**
	 * Marks the call as hidden.
	 * 
	 * @param hidden
	 */
	public final void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	
	
	@Override
	public final String toString() {
		final StringBuilder buf = new StringBuilder();
		
		buf.append("Direction:\t\t");
		buf.append(StringUtils.toStringOrEmpty(direction));
		buf.append("\n");

		buf.append("Interlocutor:\t\t");
		buf.append(StringUtils.nullToEmpty(interlocutor));
		buf.append("\n");
		
		buf.append("Status:\t\t");
		buf.append(StringUtils.toStringOrEmpty(status));
		buf.append("\n");
		
		buf.append("Time:\t\t");
		// Long.toString never returns null, so this appends the number as is.
		buf.append(StringUtils.nullToEmpty(Long.toString(time)));
		buf.append("\n");
		
		buf.append("Duration:\t\t");
		buf.append(StringUtils.nullToEmpty(Long.toString(duration)));

		// The Duration line has no trailing newline.
		return buf.toString();
	}
}
