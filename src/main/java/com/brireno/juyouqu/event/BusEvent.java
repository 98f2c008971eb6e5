/*
 * Holds an Event type plus an optional payload object that is passed along with it.
 */
package com.brireno.juyouqu.event;

public class BusEvent {

	public Event event;

	public Object object;

	public BusEvent(Event event) {
		this.event = event;
	}

	public BusEvent(Event event, Object object) {
		this.event = event;
		this.object = object;
	}
}
