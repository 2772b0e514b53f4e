/*
 * Marks where one event's survey sessions begin in a mixed display list.
 */
package com.dralatix.quickstart.model;

/** The list header above the survey sessions of one event. */
public class Header {

	public final String eventId;

	public Header(String eventId) {
		this.eventId = eventId;
	}
}
