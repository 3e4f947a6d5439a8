/*
 * Carries an accelerometer reading on three axes, plus shared tuning constants and public
 * reference fields for x, y and the sign of z that other code fills in.
 */
package com.lorvonia.mobile.icommando.engine;

public class AccelerometerEvent extends Event {
	public static final float HORIZONTAL_ACCELERATION_FACTOR = 3.50f;
	public static final float VERTICAL_ACCELERATION_FACTOR = 3.50f;
	public static final float ACCELERATION_THRESHOLD = 8.00f;
	public static final float ACCELERATION_LIMIT_FACTOR = 11.00f;

	public float accelReferenceX;
	public float accelReferenceY;
	public float zSignReference;

	public AccelerometerEvent(float x, float y, float z) {
		super(x, y, z);
	}
}
