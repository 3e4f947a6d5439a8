/*
 * Looks up, for every combat position of each unique private and boss template in a level, its
 * animation frame count by actor and position type, storing it on the position. The Level getters
 * build those templates on first call.
 */
package com.lorvonia.mobile.icommando.model.level;

import com.lorvonia.mobile.icommando.engine.texture.CombatPositionProperties;
import com.lorvonia.mobile.icommando.model.ActorTemplate;
import com.lorvonia.mobile.icommando.model.level.route.CombatPositionType;

public class CombatPositionsIDLoader {

	public void load(Level level,
			CombatPositionProperties combatPositionProperties) {
		for (ActorTemplate actor : level.getUniquePrivates()) {
			loadIDs(actor, combatPositionProperties);
		}
		for (ActorTemplate actor : level.getUniqueBosses()) {
			loadIDs(actor, combatPositionProperties);
		}

	}

	private void loadIDs(ActorTemplate actor,
			CombatPositionProperties combatPositionProperties) {
		for (CombatPositionType cpt : actor.getUniquePositions()) {
			// Key joins actor type and position type with a hyphen, so type "A" and position "B"
			// give "A-B".
			String uniqueID = actor.getType() + "-" + cpt.getType();
			int framesCount = combatPositionProperties
					.getFramesCount(uniqueID);
			cpt.setNumberOfFrames(framesCount);
			// The same count is also kept as a decimal string under that key.
			cpt.setPropertyAndValue(uniqueID, "" + framesCount);

		}
	}

}
