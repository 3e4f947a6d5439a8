/*
 * Builds boss routes. setAttributes stores type and usageCount and marks the Context's current
 * route as a BOSS route of that type, so nested CombatPosition elements pick these up. endElement
 * wraps the route nodes collected in the Context into a Route and appends it to the boss route
 * list.
 */
package com.lorvonia.mobile.icommando.xml.sax.level.handlers;

import com.lorvonia.mobile.icommando.model.ActorTemplate;
import com.lorvonia.mobile.icommando.model.level.route.Route;
import com.lorvonia.mobile.icommando.xml.sax.level.Context;
import com.lorvonia.mobile.icommando.xml.sax.parser.Attributes;
import com.lorvonia.mobile.icommando.xml.sax.parser.ElementHandler;

import java.util.ArrayList;
import java.util.List;

public class BossRouteHandler implements ElementHandler {

	private ArrayList<String> tagList;
	private Context context;
	private String type;
	private Integer usageCount;

	public BossRouteHandler(Context context) {
		tagList = new ArrayList<String>();
		tagList.add("BossRoute");
		this.context = context;
	}

	public void setCurrentWorkingTag(String localName) {
	}

	public void endElement(ElementHandler parent, String input) {
		Route bossRoute = new Route();
		bossRoute.setType(type);
		bossRoute.setUsageCount(usageCount);
		// The node list must be taken before the reset; resetRouteNodeList installs a new list, so
		// this Route keeps the nodes and the next route starts empty.
		bossRoute.setRouteNodes(context.getRouteNodeList());
		context.resetRouteNodeList();
		context.addToBossRouteList(bossRoute);
	}

	public List<String> getTags() {
		return tagList;
	}

	public void setAttributes(Attributes attrs) {
		type = attrs.getValue("type");
		usageCount = Integer.parseInt(attrs.getValue("usageCount"));
		// These markers are not cleared in endElement, so they stay in force until another route
		// sets them.
		context.setCurrentRouteActorBreed(ActorTemplate.Breed.BOSS);
		context.setCurrentRouteNodeType(type);
	}
}
