/*
 * Wraps a set of user ids in a NewRelations event; the set is stored and returned as passed, so an
 * id appears at most once.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import java.util.Set;

/**
 * The user ids of the user's new relations.
 */
public final class NewRelationsEvent extends SCEvent {

	private final Set<String> relations;

	public NewRelationsEvent(Set<String> relations, SCEventSource source) {
		super(C2CallEventType.NewRelations, source);
		this.relations = relations;
	}

	public final Set<String> getRelations() {
		return relations;
	}
}
