/*
 * Touch event subtype that carries only an x and y position.
 */
package com.lorvonia.mobile.icommando.engine;

public class FireEvent extends TouchEvent {
	public FireEvent(float x, float y) {
		super(x, y);
	}
}
