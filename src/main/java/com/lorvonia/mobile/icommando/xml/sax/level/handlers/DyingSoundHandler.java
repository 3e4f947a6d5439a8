/*
 * Collects DyingSound elements into the Context's dying sound list. setAttributes reads id and
 * probability, passing id through the same converter the shooting sound handler uses. endElement
 * builds a Sound from them and appends it.
 */
package com.lorvonia.mobile.icommando.xml.sax.level.handlers;

import com.lorvonia.mobile.icommando.model.level.levelConfig.Sound;
import com.lorvonia.mobile.icommando.xml.sax.level.Context;
import com.lorvonia.mobile.icommando.xml.sax.parser.Attributes;
import com.lorvonia.mobile.icommando.xml.sax.parser.ElementHandler;

import java.util.ArrayList;
import java.util.List;

public class DyingSoundHandler implements ElementHandler {

	private ArrayList<String> tagList;
	private Context context;
	private String id;
	private Integer probability;

	public DyingSoundHandler(Context context) {
		tagList = new ArrayList<String>();
		tagList.add("DyingSound");
		this.context = context;
	}

	public void setCurrentWorkingTag(String localName) {
	}

	public void endElement(ElementHandler parent, String input) {
		Sound dyingSound = new Sound();
		// Sound exposes public fields, so they are assigned directly rather than through setters.
		dyingSound.id = id;
		dyingSound.probability = probability;
		context.addToDyingSoundList(dyingSound);
	}

	public List<String> getTags() {
		return tagList;
	}

	public void setAttributes(Attributes attrs) {
		id = attrs.getValue("id");
		// The id is passed through ShootingSoundHandler.convert, so dying and shooting sound ids
		// go through the same conversion step.
		id = ShootingSoundHandler.convert(id);
		// Probability is required: a missing or non-numeric value throws NumberFormatException.
		probability = Integer.parseInt(attrs.getValue("probability"));
	}
}
