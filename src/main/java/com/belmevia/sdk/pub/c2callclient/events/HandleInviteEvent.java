/*
 * Pairs the user's answer, Confirm or Reject, with the SortableContact the invite belongs to,
 * inside a HandleInvite event whose source the caller picks.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.lib.common.SortableContact;

/**
 * The user confirmed or rejected an open friend invite.
 */
public final class HandleInviteEvent extends SCEvent {

	/**
	 * The two possible answers to an invite; listeners read the chosen one through getAction.
	 */
	public static enum ActionType {
		Confirm,
		Reject
	}

	private final ActionType action;
	private final SortableContact invite;

	public HandleInviteEvent(ActionType action, SortableContact invite, SCEventSource source) {
		super(C2CallEventType.HandleInvite, source);
		this.action = action;
		this.invite = invite;
	}

	public final ActionType getAction() {
		return action;
	}

	public final SortableContact getInvite() {
		return invite;
	}
}
