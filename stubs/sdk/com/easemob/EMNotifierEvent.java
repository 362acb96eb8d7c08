package com.easemob;

/**
 * Plain stand-in for the Easemob chat SDK 2.x (not served by any registry): one delivery, a chat
 * message (EventNewMessage) or a command message the server pushes (EventNewCMDMessage), with
 * the EMMessage as its data.
 */
public class EMNotifierEvent {

	public enum Event {
		EventNewMessage, EventNewCMDMessage
	}

	private final Event event;
	private final Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
