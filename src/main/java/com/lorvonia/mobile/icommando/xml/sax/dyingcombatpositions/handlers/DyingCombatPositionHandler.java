/*
 * Turns each DyingCombatPosition element into a CombatPositionType and appends it to the unique
 * positions of the actor template that the current route names. setAttributes keeps the element's
 * type attribute. endElement combines that type with the actor type and breed that a route handler
 * left in the shared context, so a route handler must run first for the position to reach the
 * right template.
 */
package com.lorvonia.mobile.icommando.xml.sax.dyingcombatpositions.handlers;

import com.lorvonia.mobile.icommando.model.ActorTemplate;
import com.lorvonia.mobile.icommando.model.level.route.CombatPosition;
import com.lorvonia.mobile.icommando.model.level.route.CombatPositionType;
import com.lorvonia.mobile.icommando.xml.sax.dyingcombatpositions.Context;
import com.lorvonia.mobile.icommando.xml.sax.parser.Attributes;
import com.lorvonia.mobile.icommando.xml.sax.parser.ElementHandler;

import java.util.ArrayList;
import java.util.List;

public class DyingCombatPositionHandler implements ElementHandler {
	private List<String> tagList = new ArrayList<String>();
	private Context context;
	private String type;
	
	public DyingCombatPositionHandler(Context context){
		this.context = context;
		tagList.add("DyingCombatPosition");
	}
	
	@Override
	public void endElement(ElementHandler handler, String elementValue) {	
		// The new CombatPosition is used only to get its CombatPositionType, and init runs after
		// the type, breed and actor type setters.
		CombatPosition newCombatPosition = new CombatPosition();
		CombatPositionType combatPositionType = newCombatPosition.getCombatPositionType();
		combatPositionType.setType(type);
		combatPositionType.setActorBreed(context.getCurrentRouteActorBreed());
		combatPositionType.setActorType(context.getCurrentActorType());
		
		combatPositionType.init();
		
		// The BOSS breed goes to the unique bosses list; any other breed, including PRIVATE, goes
		// to the unique privates list.
		if (ActorTemplate.Breed.BOSS.equals(context.getCurrentRouteActorBreed())){
			addCombatPosition(newCombatPosition,context.level.getUniqueBosses());
		} else {
			addCombatPosition(newCombatPosition,context.level.getUniquePrivates());
		}
	}

	private void addCombatPosition(CombatPosition newCombatPosition, List<ActorTemplate> actors) {
		// Only the first template whose type equals the context's actor type gets the position; if
		// none matches, the position is silently dropped.
		for (ActorTemplate actorTemplate : actors){
			if (actorTemplate.getType().equals(context.getCurrentActorType())){
				actorTemplate.getUniquePositions().add(newCombatPosition.getCombatPositionType());
				break;
			}
		}
	}

	@Override
	public List<String> getTags() {
		return tagList;
	}

	@Override
	public void setAttributes(Attributes attributes) {
		type = attributes.getValue("type");
	}

	@Override
	public void setCurrentWorkingTag(String tag) {
	
	}	
}
