/*
 * Handles Boss elements. setAttributes records the type and enemyRank and marks the context's
 * breed as BOSS. endElement copies the rank into the level's boss config only when the number
 * after the type's first character equals the current level number and no boss has been applied
 * yet.
 */
package com.lorvonia.mobile.icommando.xml.sax.generalsettings.handlers;

import com.lorvonia.mobile.icommando.model.ActorTemplate;
import com.lorvonia.mobile.icommando.xml.sax.generalsettings.Context;
import com.lorvonia.mobile.icommando.xml.sax.parser.Attributes;
import com.lorvonia.mobile.icommando.xml.sax.parser.ElementHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Boss settings handler class will handle basic boss information for every level (core attributes as an enemy rank) 
 * 
 *
 */
public class BossHandler implements ElementHandler{
	private List<String> tagList = new ArrayList<String>();
	private Context context;
	
	private int enemyRank;
	private String type;
	
	public BossHandler(Context context){
		tagList.add("Boss");
		this.context = context;
	}

	@Override
	public void endElement(ElementHandler handler, String elementValue) {
		// The bossIsRead flag makes the first matching Boss win. BossSoundsHandler also checks
		// this flag.
		if (context.level.getLevelNumber() == getBossLevelNumber() && !context.bossIsRead){
			context.level.getLevelConfig().getBoss().enemyRank = enemyRank;
			context.bossIsRead = true;
		}
	}

	public int getBossLevelNumber() {
		// Drops the first character and parses the rest, so type "B3" gives 3. A non-numeric
		// remainder throws NumberFormatException.
		return Integer.parseInt(type.substring(1));
	}

	@Override
	public List<String> getTags() {
		return tagList;
	}

	@Override
	public void setAttributes(Attributes attributes) {
		type = attributes.getValue("type");
		context.actorType = type;
		context.actorBreed = ActorTemplate.Breed.BOSS;
		
		enemyRank = Integer.parseInt(attributes.getValue("enemyRank"));
	}

	@Override
	public void setCurrentWorkingTag(String tag) {
		
	}
}
