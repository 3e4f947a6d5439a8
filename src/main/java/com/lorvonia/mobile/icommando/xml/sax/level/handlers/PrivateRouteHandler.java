/*
 * Builds a Route for each PrivateRoute element from its type and usageCount attributes and from
 * the route nodes the context gathered while the element was open, then adds it to the context's
 * private route list. When the element opens, the PRIVATE breed and the route type are also
 * recorded on the context for other handlers to read.
 */
package com.lorvonia.mobile.icommando.xml.sax.level.handlers;

import com.lorvonia.mobile.icommando.model.ActorTemplate;
import com.lorvonia.mobile.icommando.model.level.route.Route;
import com.lorvonia.mobile.icommando.xml.sax.level.Context;
import com.lorvonia.mobile.icommando.xml.sax.parser.Attributes;
import com.lorvonia.mobile.icommando.xml.sax.parser.ElementHandler;

import java.util.ArrayList;
import java.util.List;

public class PrivateRouteHandler implements ElementHandler {
	private ArrayList<String> tagList = new ArrayList<String>();
	private Context context;
	private String type;
	private Integer usageCount;
	
	public PrivateRouteHandler(Context context) {
		tagList.add("PrivateRoute");
		this.context = context;
	}

	@Override
	public void endElement(ElementHandler parent, String characters) {
		Route privateRoute = new Route();
		privateRoute.setType(type);
		privateRoute.setUsageCount(usageCount);
		// The nodes are fetched before the reset, so this route receives them and the next route
		// starts afresh.
		privateRoute.setRouteNodes(context.getRouteNodeList());
		context.resetRouteNodeList();
		context.addToPrivateRouteList(privateRoute);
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
		type = attributes.getValue("type");
		// A missing or non-numeric usageCount throws here, before the context is updated below.
		usageCount = Integer.parseInt(attributes.getValue("usageCount"));
		
		context.setCurrentRouteActorBreed( ActorTemplate.Breed.PRIVATE );
		context.setCurrentRouteNodeType(type);
	}

}
