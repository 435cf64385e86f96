/*
 * Describes a call-state change for the SDK event system and records in an EnumSet which fields
 * were actually set, so hasField tells a supplied value from a default. Instances come from the
 * status constructor or forContact, both chaining to the private constructor that tags the event
 * as a Call event with the given source.
 */
package com.belmevia.sdk.lib.sip.event;

import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCCallStatus;

import java.util.EnumSet;

public final class CallEvent extends SCEvent {

	private CallEvent(SCEventSource source) {
		super(C2CallEventType.Call, source);
	}

	public final boolean hasField(CallField field) {
		return fields == null ? false : fields.contains(field);
	}

	public final String getCredits() {
		return credits;
	}

	public final SCCallStatus getStatus() {
		return status;
	}

	public final String getContact() {
		return contact;
	}

	public final long getTime() {
		return time;
	}

	public final void setDuration(long d) {
		duration = d;
		// Adds Duration to fields, so even setDuration(0) makes hasField(Duration) true.
		fields.add(CallField.Duration);
	}

	public final long getDuration() {
		return duration;
	}

	/**
	 * groupCallFull has no CallField entry, so hasField cannot tell whether it was set.
	 */
	public final void setGroupCallFull(boolean v) {
		this.groupCallFull = v;
	}

	public final boolean isGroupCallFull() {
		return groupCallFull;
	}

	@Override
	public final String toString() {
		return (new StringBuilder("CallEvent:\n\tContact: ")).append(contact)
				.append("\n\tCredits: ").append(credits)
				.append("\n\tDuration: ").append(duration)
				.append("\n\tStatus: ").append(status).append("\n\tTime: ")
				.append(time).append("\n").toString();
	}

	private boolean groupCallFull = false;
	private String contact;
	private long time;
	private long duration;
	private String credits;
	private SCCallStatus status;
	/**
	 * Initialised before any constructor body runs, so the factory and the status constructor can
	 * add to it.
	 */
	private EnumSet<CallField> fields = EnumSet.noneOf(CallField.class);

	public static enum CallField {
		Contact, Time, Duration, Credits, Status;
		private CallField() {
		}
	}

	/**
	 * Only Contact is set; status stays null and hasField(Status) is false.
	 */
	public static CallEvent forContact(String contact, SCEventSource source) {
		CallEvent event = new CallEvent(source);
		event.contact = contact;
		event.fields.add(CallField.Contact);
		return event;
	}

	public CallEvent(SCCallStatus status, SCEventSource source) {
		this(source);
		this.status = status;
		this.fields.add(CallField.Status);
	}

}
