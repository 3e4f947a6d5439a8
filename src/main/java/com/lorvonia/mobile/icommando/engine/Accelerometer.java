/*
 * Keeps at most one accelerometer listener registered with the system sensor service and passes
 * each reading's three axis values to the handler given last; both methods share the static
 * manager and listener and run under the class lock.
 */
package com.lorvonia.mobile.icommando.engine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.lorvonia.mobile.icommando.engine.handler.AccelerometerHandler;

/**
 * Feeds the device accelerometer's readings to one handler at a time.
 */
public class Accelerometer {

	private static SensorManager sensorManager;
	private static SensorEventListener sensorListener;

	/**
	 * Replaces the handler listened for before. A device without an accelerometer feeds nothing.
	 */
	public static synchronized void startListening(final AccelerometerHandler handler) {
		// Unregisters any earlier listener first, so the previous handler stops getting readings
		// even when no sensor is found below.
		stopListening();
		sensorManager = (SensorManager) Engine.getEngine().activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor == null) {
			return;
		}
		sensorListener = new SensorEventListener() {
			public void onSensorChanged(SensorEvent event) {
				handler.onChanged(event.values[0], event.values[1], event.values[2]);
			}

			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};
		sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	/**
	 * Does nothing when nothing is registered, so repeated calls are harmless; clearing the field
	 * keeps a later call from unregistering the same listener twice.
	 */
	static synchronized void stopListening() {
		if (sensorListener != null) {
			sensorManager.unregisterListener(sensorListener);
			sensorListener = null;
		}
	}
}
