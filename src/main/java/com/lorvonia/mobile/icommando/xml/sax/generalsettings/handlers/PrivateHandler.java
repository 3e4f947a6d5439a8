/*
 * Handles Private elements. setAttributes parses type and speed and records the type and PRIVATE
 * breed in the shared context, which CombatPositionHandler reads. endElement sets the speed on the
 * first unique private template whose type matches.
 */
package com.lorvonia.mobile.icommando.xml.sax.generalsettings.handlers;

import com.lorvonia.mobile.icommando.model.ActorTemplate;
import com.lorvonia.mobile.icommando.xml.sax.generalsettings.Context;
import com.lorvonia.mobile.icommando.xml.sax.parser.Attributes;
import com.lorvonia.mobile.icommando.xml.sax.parser.ElementHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Private tag handler class will handle tag and will fill information into actor template speed field 
 * 
 *
 */
public class PrivateHandler implements ElementHandler {
	private List<String> tagList = new ArrayList<String>();
	private Context context;
	
	private String type;
	private float speed;
	
	public PrivateHandler(Context context){
		tagList.add("Private");
		this.context = context;
	}
	
	@Override
	public void endElement(ElementHandler handler, String elementValue) {
		// If no template matches, every speed stays unchanged.
		for (ActorTemplate a : context.level.getUniquePrivates()){
			if (a.getType().equals(type)){
				a.setSpeed(speed);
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
		// A missing or non-numeric speed makes parseFloat throw, so the context is not updated for
		// that element.
		speed = Float.parseFloat(attributes.getValue("speed"));
		context.actorType = type;
		context.actorBreed = ActorTemplate.Breed.PRIVATE;
	}

	@Override
	public void setCurrentWorkingTag(String tag) {
	}
}
