/*
 * Turns each Obstacle element into an Obstacle with a position and an image. The values are parsed
 * from attributes when the element opens, and the Obstacle is added to the context's obstacle list
 * when it closes.
 */
package com.lorvonia.mobile.icommando.xml.sax.level.handlers;

import com.lorvonia.mobile.icommando.model.level.Obstacle;
import com.lorvonia.mobile.icommando.xml.sax.level.Context;
import com.lorvonia.mobile.icommando.xml.sax.parser.Attributes;
import com.lorvonia.mobile.icommando.xml.sax.parser.ElementHandler;

import java.util.ArrayList;
import java.util.List;

public class ObstacleHandler implements ElementHandler {
	private ArrayList<String> tagList = new ArrayList<String>();
	private Context context;
	
	private String image;
	private Float x;
	private Float y;
	
	public ObstacleHandler(Context context) {
		tagList.add("Obstacle");
		this.context = context;
	}

	@Override
	public void endElement(ElementHandler parent, String characters) {
		Obstacle o = new Obstacle();
		o.setX(x);
		o.setY(y);
		o.setImage(image);
		context.getObstacles().add(o);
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
		// x and y are required, since a missing value makes Float.parseFloat throw. A missing
		// image is simply stored as null. All three fields are overwritten on every call.
		x = Float.parseFloat(attributes.getValue("x"));
		y = Float.parseFloat( attributes.getValue("y"));
		image = attributes.getValue("image");
	}

}
