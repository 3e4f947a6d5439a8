/*
 * Handles the BossRoute element. When its attributes arrive, it stores the route's type attribute
 * and the BOSS breed in the shared context. DyingCombatPositionHandler reads both back when a
 * dying position ends, so those positions go to a boss template. The end and working-tag callbacks
 * do nothing.
 */
package com.lorvonia.mobile.icommando.xml.sax.dyingcombatpositions.handlers;

import com.lorvonia.mobile.icommando.model.ActorTemplate;
import com.lorvonia.mobile.icommando.xml.sax.dyingcombatpositions.Context;
import com.lorvonia.mobile.icommando.xml.sax.parser.Attributes;
import com.lorvonia.mobile.icommando.xml.sax.parser.ElementHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Boss route tag dying combat position xml handler class
 * 
 *
 */
public class BossRouteHandler implements ElementHandler {
	/**
	 * Holds the one tag name this handler answers to, and getTags returns this same list.
	 */
	private List<String> tagList = new ArrayList<String>();
	private Context context;
	private String type;
	
	public BossRouteHandler(Context context){
		this.context = context;
		tagList.add("BossRoute");
	}
	
	@Override
	public void endElement(ElementHandler handler, String elementValue) {
	}

	@Override
	public List<String> getTags() {
		return tagList;
	}

	@Override
	public void setAttributes(Attributes attributes) {
		type = attributes.getValue("type");
		context.setCurrentActorType(type);
		context.setCurrentRouteActorBreed(ActorTemplate.Breed.BOSS);
	}

	@Override
	public void setCurrentWorkingTag(String tag) {
		
	}	
}
