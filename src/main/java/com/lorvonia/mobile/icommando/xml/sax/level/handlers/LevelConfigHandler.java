/*
 * Handles a fixed set of text-only elements, each of which sets one LevelConfig property. A table
 * maps each tag name to a PropertyHandler, which parses the element text as an int, a float or a
 * raw string and calls the matching setter. setCurrentWorkingTag records which tag is open.
 * endElement uses that tag to look up the handler and applies the element text to the Context's
 * current LevelConfig. The tag list and the table keys must stay in step.
 */
package com.lorvonia.mobile.icommando.xml.sax.level.handlers;

import com.lorvonia.mobile.icommando.model.level.levelConfig.LevelConfig;
import com.lorvonia.mobile.icommando.xml.sax.level.Context;
import com.lorvonia.mobile.icommando.xml.sax.parser.Attributes;
import com.lorvonia.mobile.icommando.xml.sax.parser.ElementHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LevelConfigHandler implements ElementHandler {

	private ArrayList<String> tagList;
	private Context context;
	private Map<String, PropertyHandler> registeredPropertyHandlers;
	private String currentWorkingTag;

	/**
	 * One implementation per tag; it converts the raw element text and stores it on the given
	 * LevelConfig.
	 */
	interface PropertyHandler {
		public void setProperty(LevelConfig levelConfig, String value);
	}

	public LevelConfigHandler(Context context) {
		tagList = new ArrayList<String>();
		tagList.add("TimeLimit");
		tagList.add("MaximumEnemies");
		tagList.add("BossSpeed");
		tagList.add("BossDamage");
		tagList.add("BossIconImageOnCrosshair");
		tagList.add("BossIconImageOnView");
		tagList.add("BossImageName");
		tagList.add("BossWelcomeMessageImageName");
		tagList.add("BossWelcomeMessageDuration");
		tagList.add("EnemiesWithBoss");
		this.context = context;
		// When adding a property, put it in both tagList and this map. A tag that is listed but
		// has no entry here gives a null lookup in endElement, and calling it throws
		// NullPointerException.
		registeredPropertyHandlers = new HashMap<String, PropertyHandler>();
		// Example: <TimeLimit>90</TimeLimit> sets currentWorkingTag to "TimeLimit" with input
		// "90", which leads to setTimeLimit(90); text such as "90.5" would throw
		// NumberFormatException.
		registeredPropertyHandlers.put("TimeLimit", new PropertyHandler() {
			public void setProperty(LevelConfig levelConfig, String value) {
				levelConfig.setTimeLimit(Integer.parseInt(value));
			}
		});
		registeredPropertyHandlers.put("MaximumEnemies", new PropertyHandler() {
			public void setProperty(LevelConfig levelConfig, String value) {
				levelConfig.setMaximumEnemies(Integer.parseInt(value));
			}
		});
		registeredPropertyHandlers.put("BossSpeed", new PropertyHandler() {
			public void setProperty(LevelConfig levelConfig, String value) {
				// Float.parseFloat accepts both "1.5" and "1"; the integer-typed tags reject
				// decimals.
				levelConfig.setBossSpeed(Float.parseFloat(value));
			}
		});
		registeredPropertyHandlers.put("BossDamage", new PropertyHandler() {
			public void setProperty(LevelConfig levelConfig, String value) {
				levelConfig.setBossDamage(Float.parseFloat(value));
			}
		});
		registeredPropertyHandlers.put("BossIconImageOnCrosshair", new PropertyHandler() {
			public void setProperty(LevelConfig levelConfig, String value) {
				// Image-name properties are stored exactly as read, with no parsing.
				levelConfig.setBossIconImageOnCrosshair(value);
			}
		});
		registeredPropertyHandlers.put("BossIconImageOnView", new PropertyHandler() {
			public void setProperty(LevelConfig levelConfig, String value) {
				levelConfig.setBossIconImageOnView(value);
			}
		});
		registeredPropertyHandlers.put("BossImageName", new PropertyHandler() {
			public void setProperty(LevelConfig levelConfig, String value) {
				levelConfig.setBossImageName(value);
			}
		});
		registeredPropertyHandlers.put("BossWelcomeMessageImageName", new PropertyHandler() {
			public void setProperty(LevelConfig levelConfig, String value) {
				levelConfig.setBossWelcomeMessageImageName(value);
			}
		});
		registeredPropertyHandlers.put("BossWelcomeMessageDuration", new PropertyHandler() {
			public void setProperty(LevelConfig levelConfig, String value) {
				levelConfig.setBossWelcomeMessageDuration(Integer.parseInt(value));
			}
		});
		registeredPropertyHandlers.put("EnemiesWithBoss", new PropertyHandler() {
			public void setProperty(LevelConfig levelConfig, String value) {
				levelConfig.setEnemiesWithBoss(Integer.parseInt(value));
			}
		});
	}

	public void setCurrentWorkingTag(String localName) {
		// endElement depends on this being called with the element's name before the element
		// closes; otherwise the lookup uses a stale tag.
		currentWorkingTag = localName;
	}

	public void endElement(ElementHandler parent, String input) {
		PropertyHandler propertyHandler = registeredPropertyHandlers.get(currentWorkingTag);
		// The LevelConfig is fetched at the moment the element closes, so one swapped in with
		// setLevelConfig receives every later property.
		propertyHandler.setProperty(context.getLevelConfig(), input);
	}

	public List<String> getTags() {
		return tagList;
	}

	/**
	 * Every handled element carries its value as text, so attributes are ignored.
	 */
	public void setAttributes(Attributes attrs) {
	}
}
