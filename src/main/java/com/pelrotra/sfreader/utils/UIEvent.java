/*
 * Immutable pair of an event name and an optional payload, which screens receive and handle
 * according to the name.
 */
package com.pelrotra.sfreader.utils;

/**
 * An event posted on the EventBus to the screens: its name (EVT_...) and an optional object that
 * goes with it.
 */
public class UIEvent {

	private final String mEvent;
	private final Object mObject;

	public UIEvent(String event, Object object) {
		mEvent = event;
		mObject = object;
	}

	public String getEvent() {
		return mEvent;
	}

	public Object getObject() {
		return mObject;
	}
}
