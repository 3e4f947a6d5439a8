/*
 * Creates one Private enemy per Private element, carrying its spawnDelay attribute, and appends it
 * to the context's enemies list when the element closes.
 */
package com.lorvonia.mobile.icommando.xml.sax.level.handlers;

import com.lorvonia.mobile.icommando.model.level.levelConfig.Private;
import com.lorvonia.mobile.icommando.xml.sax.level.Context;
import com.lorvonia.mobile.icommando.xml.sax.parser.Attributes;
import com.lorvonia.mobile.icommando.xml.sax.parser.ElementHandler;

import java.util.ArrayList;
import java.util.List;

public class PrivateHandler implements ElementHandler {
	private ArrayList<String> tagList = new ArrayList<String>();
	private Context context;
	/**
	 * This is a primitive int, so it reads 0 until setAttributes first runs; each later call
	 * replaces it.
	 */
	private int spawnDelay;
	
	public PrivateHandler(Context context) {
		tagList.add("Private");
		this.context = context;
	}

	@Override
	public void endElement(ElementHandler parent, String characters) {
		Private enemy = new Private();
		enemy.setSpawnDelay(spawnDelay);
		context.addToEnemiesList(enemy);
	}

	@Override
	public List<String> getTags() {
		return tagList;
	}

	@Override
	public void setCurrentWorkingTag(String currentTag) {
	}

	@Override
	public void setAttributes(Attributes attributes) {
		// spawnDelay is required: a missing or non-numeric value throws NumberFormatException.
		spawnDelay = Integer.parseInt( attributes.getValue("spawnDelay") );
	}

}
