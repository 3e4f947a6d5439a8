/*
 * Handles the PrivateRoute element. On attributes it puts the route's type attribute and the
 * PRIVATE breed into the shared context. DyingCombatPositionHandler reads these when each dying
 * position ends, so those positions join a private template. The end and working-tag callbacks do
 * nothing.
 */
package com.lorvonia.mobile.icommando.xml.sax.dyingcombatpositions.handlers;

import com.lorvonia.mobile.icommando.model.ActorTemplate;
import com.lorvonia.mobile.icommando.xml.sax.dyingcombatpositions.Context;
import com.lorvonia.mobile.icommando.xml.sax.parser.Attributes;
import com.lorvonia.mobile.icommando.xml.sax.parser.ElementHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Class will handle all private tags - it will save current settings (used in child handlers, parse info using attributes)
 * 
 */
public class PrivateRouteHandler implements ElementHandler {
	private List<String> tagList = new ArrayList<String>();
	private Context context;
	private String type;	
	
	public PrivateRouteHandler(Context context){
		this.context = context;
		tagList.add("PrivateRoute");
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
		// Each PrivateRoute sets the breed again, which replaces any BOSS breed left by an earlier
		// BossRoute.
		context.setCurrentRouteActorBreed(ActorTemplate.Breed.PRIVATE);
	}

	@Override
	public void setCurrentWorkingTag(String tag) {
	}	
}
