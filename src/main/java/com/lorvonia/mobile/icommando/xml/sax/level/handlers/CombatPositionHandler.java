/*
 * Builds CombatPosition objects and shares equal CombatPositionType instances between them.
 * setAttributes stores the optional duration and the type. endElement combines them with the
 * current route's type and breed from the Context, runs init, and then deduplicates. The type is
 * looked up among the types already seen for the same route node type, in the boss map or the
 * private map. Every position is appended to the Context's combat position list, either with its
 * own new type or with an equal one already registered.
 */
package com.lorvonia.mobile.icommando.xml.sax.level.handlers;

import com.lorvonia.mobile.icommando.model.ActorTemplate;
import com.lorvonia.mobile.icommando.model.level.route.CombatPosition;
import com.lorvonia.mobile.icommando.model.level.route.CombatPositionType;
import com.lorvonia.mobile.icommando.xml.sax.level.Context;
import com.lorvonia.mobile.icommando.xml.sax.parser.Attributes;
import com.lorvonia.mobile.icommando.xml.sax.parser.ElementHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CombatPositionHandler implements ElementHandler {

	private ArrayList<String> tagList;
	private Context context;

	/**
	 * Nullable; reset to null after use so that an element without a duration attribute does not
	 * inherit the previous element's value.
	 */
	private Integer duration;
	private String type;

	public CombatPositionHandler(Context context) {
		tagList = new ArrayList<String>();
		tagList.add("CombatPosition");
		this.context = context;
	}

	public void setCurrentWorkingTag(String localName) {
	}

	public void endElement(ElementHandler parent, String input) {
		CombatPosition newCombatPosition = new CombatPosition();
		CombatPositionType combatPositionType = newCombatPosition.getCombatPositionType();
		combatPositionType.setType(type);
		combatPositionType.setActorType(context.getCurrentRouteNodeType());
		combatPositionType.setActorBreed(context.getCurrentRouteActorBreed());
		// init runs before the dedup lookup, so the equals comparison sees the fully set-up type.
		combatPositionType.init();
		if (duration != null) {
			newCombatPosition.setDuration(duration);
			duration = null;
		}
		// The constant is on the left, so a null current breed takes the else branch to the
		// private map rather than throwing.
		if (ActorTemplate.Breed.BOSS.equals(context.getCurrentRouteActorBreed())) {
			addCombatPosition(newCombatPosition, context.getUniqueBossesCombatPositions());
		} else {
			addCombatPosition(newCombatPosition, context.getUniquePrivateCombatPositions());
		}
	}

	public List<String> getTags() {
		return tagList;
	}

	/**
	 * Adds the CombatPositionType of newCombatPosition to uniqueCombatPositionTypes (under the current route node type)
	 * if no equal CombatPositionType is registered there yet; otherwise makes newCombatPosition's combatPositionType
	 * field reference the existing equal instance. In both cases newCombatPosition is added to the context's list.
	 */
	private void addCombatPosition(CombatPosition newCombatPosition, Map<String, List<CombatPositionType>> uniqueCombatPositionTypes) {
		CombatPositionType existingCombatPositionType;
		String currentRouteNodeType = context.getCurrentRouteNodeType();
		CombatPositionType newCombatPositionType = newCombatPosition.getCombatPositionType();
		// Example: the first type "cover" under route type "A" finds no key, so the list ["cover"]
		// is stored. A later equal "cover" under "A" reuses that instance. An equal "cover" under
		// "B" goes into a separate list, so instances are shared only within one route node type.
		if (uniqueCombatPositionTypes.containsKey(currentRouteNodeType)) {
			List<CombatPositionType> existingCombatPositionTypeList = 
				uniqueCombatPositionTypes.get(currentRouteNodeType);
			existingCombatPositionType = getCombatPositionType(newCombatPositionType, existingCombatPositionTypeList);
			if (existingCombatPositionType != null) {
				newCombatPosition.setCombatPositionType(existingCombatPositionType);
				context.addToCombatPositionList(newCombatPosition);
			} else {
				// no matching type, add a new one to the list
				existingCombatPositionTypeList.add(newCombatPositionType);
				context.addToCombatPositionList(newCombatPosition);
			}
		} else {
			List<CombatPositionType> existingCombatPositionTypeList = new ArrayList<CombatPositionType>();
			existingCombatPositionTypeList.add(newCombatPositionType);
			uniqueCombatPositionTypes.put(currentRouteNodeType, existingCombatPositionTypeList);
			context.addToCombatPositionList(newCombatPosition);
		}
	}

	/**
	 * Returns the combat position type in existingCombatPositionTypes that is equal to newCombatPositionType,
	 * or null if there is none.
	 */
	public CombatPositionType getCombatPositionType(CombatPositionType newCombatPositionType, List<CombatPositionType> existingCombatPositionTypes) {
		CombatPositionType existingCombatPositionType;
		// Linear scan using CombatPositionType.equals; the first equal entry wins, and since only
		// non-matching types are ever added, at most one can match.
		for (Iterator<CombatPositionType> iterator = existingCombatPositionTypes.iterator(); iterator.hasNext();) {
			existingCombatPositionType = iterator.next();
			if (existingCombatPositionType.equals(newCombatPositionType)) {
				return existingCombatPositionType;
			}
		}
		return null;
	}

	public void setAttributes(Attributes attrs) {
		if (attrs.getValue("duration") != null) {
			// The attribute is read twice; a non-numeric value throws NumberFormatException and
			// ends the parse.
			duration = Integer.parseInt(attrs.getValue("duration"));
		}
		type = attrs.getValue("type");
	}
}
