/*
 * When a Routes element closes, this handler passes the boss and private route lists gathered in
 * the context to the context's Routes object, then resets both lists. The element carries no
 * attributes, so setAttributes does nothing.
 */
package com.lorvonia.mobile.icommando.xml.sax.level.handlers;

import com.lorvonia.mobile.icommando.xml.sax.level.Context;
import com.lorvonia.mobile.icommando.xml.sax.parser.Attributes;
import com.lorvonia.mobile.icommando.xml.sax.parser.ElementHandler;

import java.util.ArrayList;
import java.util.List;

public class RoutesHandler implements ElementHandler {
	private List<String> tagList = new ArrayList<String>();
	private Context context;
	
	public RoutesHandler(Context context) {
		tagList.add("Routes");
		this.context = context;
	}

	@Override
	public void endElement(ElementHandler parent, String characters) {
		context.getRoutes().setBossRoutes( context.getBossRouteList() );
		context.getRoutes().setPrivateRoutes( context.getPrivateRouteList() );
		// The resets follow the setter calls so that the lists are read first. Reversing the order
		// would pass the lists as they stand after the reset.
		context.resetBossRouteList();
		context.resetPrivateRouteList();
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
		
	}

}
