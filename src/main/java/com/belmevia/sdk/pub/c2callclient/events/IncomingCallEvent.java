/*
 * Describes an incoming call in one of two shapes: a ringing call with caller id and time, or a
 * hang-up. An EnumSet records which values were actually supplied, so a listener first asks
 * isValid for CallerId, Time, To or HungUp before reading the matching getter. The destination is
 * added later through setTo, which also marks it valid, and the video flag through setUseVideo,
 * which the set does not track.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import java.util.EnumSet;

/**
 * An incoming call rings, or an incoming call was hung up. Like CallEvent it records which fields
 * were set; readers check isValid before trusting a getter.
 */
public final class IncomingCallEvent extends SCEvent {

	public static enum ValidContent {
		CallerId, Time, To, HungUp
	}

	private final EnumSet<ValidContent> valid = EnumSet.noneOf(ValidContent.class);
	private String callerId;
	private String fixedName;
	private String to;
	private long time;
	private boolean useVideo;
	private boolean remoteCanceled;

	/**
	 * A ringing call from callerId, rung at time.
	 */
	public IncomingCallEvent(long time, String callerId, SCEventSource source) {
		super(C2CallEventType.IncomingCall, source);
		this.time = time;
		this.callerId = callerId;
		valid.add(ValidContent.Time);
		valid.add(ValidContent.CallerId);
	}

	/**
	 * The call was hung up; remoteCanceled tells that the caller cancelled before it was answered.
	 */
	public IncomingCallEvent(boolean hungUp, boolean remoteCanceled, SCEventSource source) {
		super(C2CallEventType.IncomingCall, source);
		this.remoteCanceled = remoteCanceled;
		// HungUp is recorded only when hungUp is true; with false no content is valid, and in both
		// cases callerId stays null and time stays 0.
		if (hungUp) {
			valid.add(ValidContent.HungUp);
		}
	}

	public final boolean isValid(ValidContent content) {
		return valid.contains(content);
	}

	public final String getCallerId() {
		return callerId;
	}

	/**
	 * A display name given with the call, or null when the caller's name must be looked up.
	 */
	public final String getFixedName() {
		return fixedName;
	}

	public final long getTime() {
		return time;
	}

	public final void setTo(String to) {
		this.to = to;
		valid.add(ValidContent.To);
	}

	public final String getTo() {
		return to;
	}

	/**
	 * Not tracked in the valid set; the flag stays false unless set here.
	 */
	public final void setUseVideo(boolean useVideo) {
		this.useVideo = useVideo;
	}

	public final boolean useVideo() {
		return useVideo;
	}

	public final boolean isRemoteCanceled() {
		return remoteCanceled;
	}
}
