package com.lorvonia.mobile.icommando.engine.texture;

import java.util.HashMap;
import java.util.Map;

/**
 * Frame counts of the combat positions a level loaded, keyed "actorType-poseType".
 */
public class CombatPositionProperties {

	private Map<String, Integer> framesCounts = new HashMap<String, Integer>();

	void setFramesCount(String key, int count) {
		framesCounts.put(key, count);
	}

	/**
	 * A key that was not loaded has 0 frames.
	 */
	public int getFramesCount(String key) {
		Integer count = framesCounts.get(key);
		return count == null ? 0 : count;
	}
}
