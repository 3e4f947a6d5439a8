/*
 * Collects GroupSpawn elements: setAttributes stores numberOfEnemies when the element opens, and
 * endElement appends a new GroupSpawn with that count to the Context's list.
 */
package com.lorvonia.mobile.icommando.xml.sax.level.handlers;

import com.lorvonia.mobile.icommando.model.level.levelConfig.GroupSpawn;
import com.lorvonia.mobile.icommando.xml.sax.level.Context;
import com.lorvonia.mobile.icommando.xml.sax.parser.Attributes;
import com.lorvonia.mobile.icommando.xml.sax.parser.ElementHandler;

import java.util.ArrayList;
import java.util.List;

public class GroupSpawnHandler implements ElementHandler {

	private ArrayList<String> tagList;
	private Context context;
	private Integer numberOfEnemies;

	public GroupSpawnHandler(Context context) {
		tagList = new ArrayList<String>();
		tagList.add("GroupSpawn");
		this.context = context;
	}

	public void setCurrentWorkingTag(String localName) {
	}

	public void endElement(ElementHandler parent, String input) {
		GroupSpawn groupSpawn = new GroupSpawn();
		// Each element yields a new GroupSpawn, so repeated elements with the same count produce
		// separate entries.
		groupSpawn.setNumberOfEnemies(numberOfEnemies);
		context.addToGroupSpawnList(groupSpawn);
	}

	public List<String> getTags() {
		return tagList;
	}

	public void setAttributes(Attributes attrs) {
		// A missing or non-numeric count throws NumberFormatException and stops parsing.
		numberOfEnemies = Integer.parseInt(attrs.getValue("numberOfEnemies"));
	}
}
