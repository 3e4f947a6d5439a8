/*
 * Turns a Boss element into a new Boss model object. setAttributes reads spawnDelay when the
 * element opens, and endElement builds the Boss and replaces the Context's boss with it.
 */
package com.lorvonia.mobile.icommando.xml.sax.level.handlers;

import com.lorvonia.mobile.icommando.model.level.levelConfig.Boss;
import com.lorvonia.mobile.icommando.xml.sax.level.Context;
import com.lorvonia.mobile.icommando.xml.sax.parser.Attributes;
import com.lorvonia.mobile.icommando.xml.sax.parser.ElementHandler;

import java.util.ArrayList;
import java.util.List;

public class BossHandler implements ElementHandler {

	private ArrayList<String> tagList;
	private Context context;
	/**
	 * Holds the value between setAttributes and endElement; each Boss element overwrites it.
	 */
	private Integer spawnDelay;

	public BossHandler(Context context) {
		tagList = new ArrayList<String>();
		tagList.add("Boss");
		this.context = context;
	}
	
	public void setCurrentWorkingTag(String currentTag) {
	}

	public void endElement(ElementHandler parent, String input) {
		Boss boss = new Boss();
		boss.setSpawnDelay(spawnDelay);
		context.setBoss(boss);
	}

	public List<String> getTags() {
		return tagList;
	}

	public void setAttributes(Attributes attrs) {
		// A missing or non-numeric spawnDelay makes Integer.parseInt throw NumberFormatException,
		// which ends the parse.
		spawnDelay = Integer.parseInt(attrs.getValue("spawnDelay"));
	}
}
