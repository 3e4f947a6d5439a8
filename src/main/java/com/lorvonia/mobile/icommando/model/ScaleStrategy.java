package com.lorvonia.mobile.icommando.model;

import com.lorvonia.mobile.icommando.graphics.Point;

/**
 * Defines the scale contract.
 */
public interface ScaleStrategy {

	/**
	 * Scale.
	 * 
	 * @param startPosition
	 *            the start position
	 * @param destPosition
	 *            the dest screenPosition
	 * @param currentPosition
	 *            the current screenPosition
	 * @return the scale factors for x and y
	 */
	float[] scale(Point startPosition, Point destPosition,
			Point currentPosition);
}
