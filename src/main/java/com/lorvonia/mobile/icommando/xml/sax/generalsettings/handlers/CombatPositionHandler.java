/*
 * Fills head, body and leg values into an existing combat position of an actor template.
 * setAttributes parses the type and the three integers. endElement picks the bosses or privates
 * list by the breed the Boss or Private handler last left in the context. It then updates the
 * matching-type position on the template of the context's actor type.
 */
package com.lorvonia.mobile.icommando.xml.sax.generalsettings.handlers;

import com.lorvonia.mobile.icommando.model.ActorTemplate;
import com.lorvonia.mobile.icommando.model.level.route.CombatPositionType;
import com.lorvonia.mobile.icommando.xml.sax.generalsettings.Context;
import com.lorvonia.mobile.icommando.xml.sax.parser.Attributes;
import com.lorvonia.mobile.icommando.xml.sax.parser.ElementHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Combat position handler class will set head, body and leg values on the matching combat position of the current actor
 * 
 *
 */
public class CombatPositionHandler implements ElementHandler {
	private List<String> tagList = new ArrayList<String>();
	private Context context;
	
	private String type;
	private int head;
	private int body;
	private int leg;

	public CombatPositionHandler(Context context){
		tagList.add("CombatPosition");
		this.context = context;
	}
	
	@Override
	public void endElement(ElementHandler handler, String elementValue) {
		// A Boss or Private element must come first to set actorBreed; while it is still null,
		// this call throws NullPointerException.
		if (context.actorBreed.equals(ActorTemplate.Breed.BOSS)){
			setCombatPositionValues(context.level.getUniqueBosses()); 
		} else {
			setCombatPositionValues(context.level.getUniquePrivates());
		}
	}

	private void setCombatPositionValues(List<ActorTemplate> listOfActors) {
		for (ActorTemplate actor : listOfActors){
			if (actor.getType().equals(context.actorType)){
				List<CombatPositionType> positions = actor.getUniquePositions();
				for (CombatPositionType combatPositionType : positions){
					if (combatPositionType.getType().equals(type)){
						combatPositionType.setHead(head);
						combatPositionType.setBody(body);
						combatPositionType.setLeg(leg);
						break;
					}
				}
				// The outer break stops at the first template of the matching type, even if it has
				// no position of this type. Values with no match are dropped.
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
		head = Integer.parseInt(attributes.getValue("head"));
		body = Integer.parseInt(attributes.getValue("body"));
		leg = Integer.parseInt(attributes.getValue("leg"));
	}

	@Override
	public void setCurrentWorkingTag(String tag) {
	}
}
