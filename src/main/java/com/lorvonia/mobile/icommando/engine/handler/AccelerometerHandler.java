package com.lorvonia.mobile.icommando.engine.handler;

/**
 * Receives the accelerometer's readings on the three device axes.
 */
public interface AccelerometerHandler {
	void onChanged(float x, float y, float z);
}
