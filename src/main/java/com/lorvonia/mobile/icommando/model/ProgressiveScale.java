package com.lorvonia.mobile.icommando.model;

import com.lorvonia.mobile.icommando.graphics.Point;
import com.lorvonia.mobile.icommando.model.level.Level;
import com.lorvonia.mobile.icommando.model.level.levelConfig.NodeLevel;

/**
 * This scaling strategy applies a scale value starting from the initial scale
 * value and progressively changes to the final scale value when the position
 * reaches the destination node.
 */
public class ProgressiveScale implements ScaleStrategy {

	/**
	 * The same array is returned and overwritten on every call.
	 */
	private float[] scales = new float[2];

	public float scaleX = 1f;
	public float scaleY = 1f;

	private Level level;

	public ProgressiveScale(Level level) {
		this.level = level;
	}

	@Override
	public float[] scale(Point startPosition, Point destPosition,
			Point nextPosition) {
		// When start and destination share a Y, the previous scaleX/scaleY are returned unchanged.
		float yNodeDistance = Math.abs(destPosition.y - startPosition.y);

		if (yNodeDistance != 0) {

			float yDistanceFromCurrentNode = Math.abs(nextPosition.y
					- startPosition.y);

			/*
			 * Get the scale of the node levels for the start and destination
			 * positions
			 */
			float currentNodeScale = getScaleForNodeLevel(startPosition.y);
			float nextNodeScale = getScaleForNodeLevel(destPosition.y);

			float scaleDifference = nextNodeScale - currentNodeScale;

			// The scale is interpolated by vertical progress. For example, scales 0.5 and 1.0 at
			// the halfway point give 0.5 + 0.5 × 0.5 = 0.75. A ratio above 1 is not clamped.
			float scaleGrowth = (yDistanceFromCurrentNode / yNodeDistance)
					* scaleDifference;

			scaleX = currentNodeScale + scaleGrowth;

			scaleY = currentNodeScale + scaleGrowth;
		}

		scales[0] = scaleX;
		scales[1] = scaleY;
		return scales;
	}

	private float getScaleForNodeLevel(float y) {
		// The first node level in list order whose screen Y is at or below y wins, so levels must
		// be listed by ascending screen Y. A y beyond every level throws.
		for (NodeLevel nodeLevel : level.getLevelConfig().getNodeLevels()) {
			if (y <= nodeLevel.getScreenYLevel()) {
				return nodeLevel.getScaleLevel();
			}
		}

		throw new IllegalStateException(
				"Invalid private position. Check the xml configuration file!");
	}

}
