/*
 * Base input event with volatile coordinates and a consumed flag that starts as true.
 */
package com.lorvonia.mobile.icommando.engine;

public class Event {
	public volatile float x, y, z;
	public volatile boolean consumed = true;

	public Event(float x, float y) {
		this.x = x;
		this.y = y;
		this.z = 0.00f;
	}

	public Event(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
