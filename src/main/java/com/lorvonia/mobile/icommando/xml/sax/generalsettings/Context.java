/*
 * Shared parse state for the general settings handlers: the last actor type and breed, a
 * boss-applied flag, and the level they fill.
 */
package com.lorvonia.mobile.icommando.xml.sax.generalsettings;

import com.lorvonia.mobile.icommando.model.ActorTemplate;
import com.lorvonia.mobile.icommando.model.level.Level;

/**
 * Contextual class will manage shared parameters between handlers
 * 
 *
 */
public class Context {
	public String actorType;
	public ActorTemplate.Breed actorBreed;
	
	public boolean bossIsRead = false;
	
	public Level level;
	
	public Context(Level level){
		this.level = level;
	}
}
