package com.lorvonia.mobile.icommando.engine.handler;

import android.view.MotionEvent;

import com.lorvonia.mobile.icommando.engine.Hotspot;

/**
 * Receives the touches on the game view, each with the first registered hotspot that holds it.
 */
public interface InputHandler {
	void onHotspotTouched(Hotspot hotspot, MotionEvent event);
}
