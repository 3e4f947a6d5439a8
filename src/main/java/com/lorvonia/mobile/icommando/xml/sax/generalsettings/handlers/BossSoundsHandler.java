/*
 * Builds a BossSounds object from a Sounds element's attributes, converting each named attribute
 * with ShootingSoundHandler.convert. When the element ends, it stores the object on the level's
 * boss config. The store only happens while the shared bossIsRead flag is still false.
 */
package com.lorvonia.mobile.icommando.xml.sax.generalsettings.handlers;

import com.lorvonia.mobile.icommando.model.level.levelConfig.BossSounds;
import com.lorvonia.mobile.icommando.xml.sax.generalsettings.Context;
import com.lorvonia.mobile.icommando.xml.sax.level.handlers.ShootingSoundHandler;
import com.lorvonia.mobile.icommando.xml.sax.parser.Attributes;
import com.lorvonia.mobile.icommando.xml.sax.parser.ElementHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Boss sounds handler class will handle tag and will fill information into bossSounds object
 * 
 *
 */
public class BossSoundsHandler implements ElementHandler {
	private List<String> tagList = new ArrayList<String>();
	private Context context;
	
	private BossSounds bossSounds;
	
	public BossSoundsHandler(Context context){
		tagList.add("Sounds");
		this.context = context;
	}

	@Override
	public void endElement(ElementHandler handler, String elementValue) {
		// The check looks only at bossIsRead and not at the level number. So every Sounds element
		// that ends before a matching Boss sets the flag overwrites the one before it, and the
		// last one wins.
		if (!context.bossIsRead){
			context.level.getLevelConfig().getBoss().bossSounds = bossSounds;
		}
	}

	@Override
	public List<String> getTags() {
		return tagList;
	}

	@Override
	public void setAttributes(Attributes attributes) {
		// A new object is made for each element, so a BossSounds already stored is not changed by
		// later Sounds elements.
		bossSounds = new BossSounds();
		
		bossSounds.shooting = ShootingSoundHandler.convert(attributes.getValue("shooting"));
		bossSounds.longShooting = ShootingSoundHandler.convert(attributes.getValue("longShooting"));
		bossSounds.dyingVertical = ShootingSoundHandler.convert(attributes.getValue("dyingVertical"));
		bossSounds.dyingKneeling = ShootingSoundHandler.convert(attributes.getValue("dyingKneeling"));
		bossSounds.dyingLayedDown = ShootingSoundHandler.convert(attributes.getValue("dyingLayedDown"));
		bossSounds.talking = ShootingSoundHandler.convert(attributes.getValue("talking"));
		
		bossSounds.hurt = ShootingSoundHandler.convert(attributes.getValue("hurt"));
	}

	@Override
	public void setCurrentWorkingTag(String tag) {
		
	}
}
