package com.lorvonia.mobile.icommando.engine;

public class TouchEvent extends Event {
	/**
	 * Stays null until it is assigned after construction.
	 */
	public Hotspot.HotspotType hotspot;

	public TouchEvent(float x_, float y_) {
		super(x_, y_);
	}
}
