/*
 * Turns each RouteNode element into a RouteNode and appends it to the context's route node list.
 * Each node gets integer x and y, an optional repeat count, and the combat positions the context
 * gathered while the element was open.
 */
package com.lorvonia.mobile.icommando.xml.sax.level.handlers;

import com.lorvonia.mobile.icommando.model.level.route.RouteNode;
import com.lorvonia.mobile.icommando.xml.sax.level.Context;
import com.lorvonia.mobile.icommando.xml.sax.parser.Attributes;
import com.lorvonia.mobile.icommando.xml.sax.parser.ElementHandler;

import java.util.ArrayList;
import java.util.List;

public class RouteNodeHandler implements ElementHandler {
	private ArrayList<String> tagList = new ArrayList<String>();
	private Context context;
	private Integer repeat;
	private Integer x;
	private Integer y;
	
	public RouteNodeHandler(Context context) {
		tagList.add("RouteNode");
		this.context = context;
	}

	@Override
	public void endElement(ElementHandler parent, String characters) {
		RouteNode rn = new RouteNode();
		rn.x = x;
		rn.y = y;
		// repeat is optional and is cleared after use. A node without the attribute therefore
		// keeps RouteNode's default rather than the previous node's count.
		if (repeat != null) {
			rn.repeat = repeat;
			repeat = null;
		}
		// The positions are read before the reset, so each node gets only the positions collected
		// for it.
		rn.combatPositions = context.getCombatPositionList();
		context.resetCombatPositionList();
		context.addToRouteNodeList(rn);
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
		if (attributes.getValue("repeat") != null) {
			repeat = Integer.parseInt(attributes.getValue("repeat"));
		}
		y = Integer.parseInt( attributes.getValue("y") );
		x = Integer.parseInt( attributes.getValue("x") );
	}

}
