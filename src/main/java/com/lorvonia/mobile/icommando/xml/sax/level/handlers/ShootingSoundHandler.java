/*
 * Builds a Sound from each ShootingSound element and adds it to the context's shooting sound list
 * when the element closes. The Sound carries the element's id, normalised by convert, and its
 * required probability.
 */
package com.lorvonia.mobile.icommando.xml.sax.level.handlers;

import com.lorvonia.mobile.icommando.model.level.levelConfig.Sound;
import com.lorvonia.mobile.icommando.xml.sax.level.Context;
import com.lorvonia.mobile.icommando.xml.sax.parser.Attributes;
import com.lorvonia.mobile.icommando.xml.sax.parser.ElementHandler;

import java.util.ArrayList;
import java.util.List;

public class ShootingSoundHandler implements ElementHandler {
	private ArrayList<String> tagList = new ArrayList<String>();
	private Context context;
	private String id;
	private Integer probability;
	
	public ShootingSoundHandler(Context context) {
		tagList.add("ShootingSound");
		this.context = context;
	}

	@Override
	public void endElement(ElementHandler parent, String characters) {
		Sound shootingSound = new Sound();
		shootingSound.id = id;
		shootingSound.probability = probability;
		context.addToShootingSoundList(shootingSound);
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
		id = attributes.getValue("id");
		// A missing id attribute makes convert throw NullPointerException at toLowerCase.
		id = convert(id);
		// A missing or non-numeric probability throws NumberFormatException.
		probability = Integer.parseInt( attributes.getValue("probability") );
	}
	
	/**
	 * Lower-cases the id, maps spaces, hyphens and underscores to '_', keeps letters and digits,
	 * and drops every other character. For example, "Gun Shot-2!" becomes "gun_shot_2".
	 */
	public static String convert(String soundId) {
	    char[] chars = soundId.toLowerCase().toCharArray();
	    StringBuilder sb = new StringBuilder();
	    for (char c : chars) {
	        if (c == ' ' || c == '-' || c == '_') {
	        	sb.append('_');
	        } else if (Character.isLetterOrDigit(c)) {
	            sb.append(c);
	        }
	    }
		return sb.toString();
	}
}
