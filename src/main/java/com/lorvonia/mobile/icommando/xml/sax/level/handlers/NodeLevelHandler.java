/*
 * Builds one NodeLevel object per NodeLevel element and appends it to the shared context's enemy
 * shoot scaling list. The parser is expected to call setAttributes when the element opens and
 * endElement when it closes. Attribute values are held in this handler's fields between those two
 * calls. Only attributes that are present reach the NodeLevel, so absent ones keep whatever
 * default NodeLevel gives them.
 */
package com.lorvonia.mobile.icommando.xml.sax.level.handlers;

import com.lorvonia.mobile.icommando.model.level.levelConfig.NodeLevel;
import com.lorvonia.mobile.icommando.xml.sax.level.Context;
import com.lorvonia.mobile.icommando.xml.sax.parser.Attributes;
import com.lorvonia.mobile.icommando.xml.sax.parser.ElementHandler;

import java.util.ArrayList;
import java.util.List;

public class NodeLevelHandler implements ElementHandler {
	private ArrayList<String> tagList = new ArrayList<String>();
	private Context context;
	/**
	 * All six level fields are boxed so that null can mean the attribute was absent. endElement
	 * clears each one after use.
	 */
	private Integer screenYLevel;
	private Float scaleLevel;
	private Integer accuracyShotLevel;
	private Integer percentageDropLevel;
	private Integer accuracyShotLevelBoss;
	private Integer percentageDropLevelBoss;
	
	public NodeLevelHandler(Context context) {
		tagList.add("NodeLevel");
		this.context = context;
	}

	@Override
	public void endElement(ElementHandler parent, String characters) {
		// Each non-null field is copied and then set back to null. This keeps a value from one
		// NodeLevel element from carrying into a later element that omits that attribute.
		NodeLevel nodeLevel = new NodeLevel();
		if (screenYLevel != null) {
			nodeLevel.setScreenYLevel(screenYLevel);
			screenYLevel = null;
		}
		if (scaleLevel != null) {
			nodeLevel.setScaleLevel(scaleLevel);
			scaleLevel = null;
		}
		if (accuracyShotLevel != null) {
			nodeLevel.setAccuracyShotLevel(accuracyShotLevel);
			accuracyShotLevel = null;
		}
		if (percentageDropLevel != null) {
			nodeLevel.setPercentageDropLevel(percentageDropLevel);
			percentageDropLevel = null;
		}
		if (accuracyShotLevelBoss != null) {
			nodeLevel.setAccuracyShotLevelBoss(accuracyShotLevelBoss);
			accuracyShotLevelBoss = null;
		}
		if (percentageDropLevelBoss != null) {
			nodeLevel.setPercentageDropLevelBoss(percentageDropLevelBoss);
			percentageDropLevelBoss = null;
		}
		context.addToEnemyShootScalingList(nodeLevel);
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
		// A missing attribute leaves its field untouched. A present but non-numeric value makes
		// Integer.parseInt or Float.parseFloat throw NumberFormatException, which is not caught
		// here.
		if (attributes.getValue("screenYLevel") != null) {
			screenYLevel = Integer.parseInt(attributes.getValue("screenYLevel"));
		}
		if (attributes.getValue("scaleLevel") != null) {
			scaleLevel= Float.parseFloat(attributes.getValue("scaleLevel"));
		}
		if (attributes.getValue("accuracyShotLevel") != null) {
			accuracyShotLevel = Integer.parseInt(attributes.getValue("accuracyShotLevel"));
		}
		if (attributes.getValue("percentageDropLevel") != null) {
			percentageDropLevel = Integer.parseInt(attributes.getValue("percentageDropLevel"));
		}
		if (attributes.getValue("accuracyShotLevelBoss") != null) {
			accuracyShotLevelBoss = Integer.parseInt(attributes.getValue("accuracyShotLevelBoss"));
		}
		if (attributes.getValue("percentageDropLevelBoss") != null) {
			percentageDropLevelBoss = Integer.parseInt(attributes.getValue("percentageDropLevelBoss"));
		}
	}
}
