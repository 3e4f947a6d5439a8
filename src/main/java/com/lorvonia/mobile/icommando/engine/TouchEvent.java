/*
 * Two-dimensional event, with z set to zero, that also holds a hotspot type field.
 */
package com.lorvonia.mobile.icommando.engine;

public class TouchEvent extends Event {
	public Hotspot.HotspotType hotspot;

	public TouchEvent(float x, float y) {
		super(x, y);
	}
}
